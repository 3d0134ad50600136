/*
 * Lets the user pick a point on a map and sends its coordinates back to the calling screen.
 * onCreate wires the confirm button, checks location permission and providers, reads the network
 * provider's last known location, and then asks for the map asynchronously. onMapReady centres the
 * camera on that location, or on a fixed default, at zoom 17 and copies the centre into lat and
 * long. Each time the camera settles on a new target, it re-animates there, stores the
 * coordinates, and reverse-geocodes them on a worker thread to fill the address label. The button
 * returns lat and long as the extras "lat" and "long" with RESULT_OK.
 */
package com.lorvotia.rsbhayangkara.view.activities.homecare

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import java.util.Locale

class PilihLokasiActivity : BaseActivity(), OnMapReadyCallback, LocationListener {
    /**
     * This is assigned only in onMapReady, so onLocationChanged would throw
     * UninitializedPropertyAccessException if it ran before the map was ready.
     */
    private lateinit var mMap: GoogleMap
    /**
     * This stays null when permission was missing in onCreate, and myLocation then stays null too.
     */
    private var lm: LocationManager? = null
    private var myLocation: Location? = null
    /**
     * These take the initial map centre once the map is ready and are updated after each
     * re-centre animation finishes. Before the map is ready, the button returns 0.0, 0.0.
     */
    var lat: Double = 0.0
    var long: Double = 0.0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pilih_lokasi)
        setToolbar(title = "Pilih Lokasi")

        findViewById<TextView>(R.id.textLokasiMaps).text = ""

        // The extras carry lat and long as they stand at the tap, which is the last finished
        // re-centre, not a pan still in progress.
        findViewById<Button>(R.id.btnPilihLokasi).setOnClickListener {
            val intent = Intent()
            intent.putExtra("lat", lat)
            intent.putExtra("long", long)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }

        // The request runs only when neither fine nor coarse is granted, so either one alone is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The request is asynchronous and onCreate does not wait for it, so on this path
            // myLocation stays null and onMapReady uses the default position.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1
            )
        } else {
            lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Ask the user to turn on location services when neither GPS nor network is available
            if (!lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                !lm!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ) {
                // The dialog can be closed only with its buttons; "Tidak" just dismisses it, and
                // the last known location is still read below.
                val alertDialog = AlertDialog.Builder(this)
                alertDialog.setCancelable(false)
                    .setMessage("Untuk melanjutkan silahkan hidupkan layanan lokasi")
                    .setPositiveButton("Hidupkan") { _, _ ->
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    .setNegativeButton("Tidak", null).show()
            }

            // This may return null when no fix is cached, and onMapReady then falls back to the
            // default position.
            myLocation = lm?.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.fgMaps) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap!!
        // When permission is still missing here, it is requested again, but the rest of the method
        // still runs.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1
            )
        }

        // Camera position used when no last known location is available
        val defaultLoc = LatLng(-2.9591, 104.7375)
        // This holds a latitude and longitude Pair, or null when onCreate found no location.
        val myLoc = if (myLocation != null) myLocation!!.latitude to myLocation!!.longitude else null

        if (myLoc != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(myLoc.first, myLoc.second), 17f))
            // This branch is reached only when permission was granted in onCreate, since
            // myLocation is read only then.
            mMap.isMyLocationEnabled = true
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLoc, 17f))
        }

        mMap.mapType = GoogleMap.MAP_TYPE_NORMAL

        mMap.uiSettings.isCompassEnabled = true
        mMap.uiSettings.isMapToolbarEnabled = false



        // This starts at the target right after the initial moveCamera and then follows each
        // re-centred target. An idle event at this target does nothing.
        var cameraPosition = mMap.cameraPosition.target
        // Seeds the returned coordinates with the starting centre, so a tap before any pan returns
        // it.
        lat = cameraPosition.latitude
        long = cameraPosition.longitude
        // The idle event after the 200 ms animation below lands on the target that was just
        // stored, so it fails the inequality check and does not start another animation.
        mMap.setOnCameraIdleListener {
            val newCameraPosition = mMap.cameraPosition.target
            if (newCameraPosition != cameraPosition) {
                cameraPosition = newCameraPosition
                // If a new gesture cancels the animation, onFinish never runs and lat and long
                // keep the previous target.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(newCameraPosition), 200, object : GoogleMap.CancelableCallback{
                    override fun onCancel() {

                    }

                    override fun onFinish() {
                        lat = newCameraPosition.latitude
                        long = newCameraPosition.longitude
                        // getFromLocation blocks on network I/O, so the lookup runs on a new
                        // thread and posts its result back to the UI thread.
                        val geo = Geocoder(this@PilihLokasiActivity, Locale.getDefault())
                        Thread {
                            try {
                                // This asks for at most one result. An empty list leaves the address
                                // text blank. A failed lookup lands in the catch below, which closes the
                                // screen without calling setResult, so the caller gets RESULT_CANCELED.
                                val address = geo.getFromLocation(newCameraPosition.latitude, newCameraPosition.longitude, 1)
                                runOnUiThread {
                                    // A lookup for an earlier pan that finishes late is not shown.
                                    if (newCameraPosition == cameraPosition)
                                        // This uses the first address line of the single result; a
                                        // null list or no result shows an empty string.
                                        findViewById<TextView>(R.id.textLokasiMaps).text = address?.firstOrNull()?.getAddressLine(0) ?: ""
                                }
                            }catch (e: Exception) {
                                runOnUiThread {
                                    toast("Koneksi Tidak Stabil")
                                    finish()
                                }
                            }
                        }.start()
                    }

                })
            }
        }
    }

    /**
     * Moving the camera here fires the idle listener, which re-centres and updates lat, long and
     * the address.
     */
    override fun onLocationChanged(location: Location) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f))
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }
}

/*
 * Runs an emergency screen that tries to get the device's network location, reports it through the
 * view model and then calls the number that comes back, with a fixed number as the fallback. Each
 * tap of the main button first re-requests permissions and then checks login and whether location
 * is on. For a logged-in user with location on, it starts location updates, waits five seconds and
 * reads the last known network location. If a location is found, it is shown, can be opened in a
 * map app, and is sent through vm.emergency one second later. The vm.data observer then places the
 * call, while the attempt counter, shared across taps, switches to the fixed number after repeated
 * misses.
 */
package com.lorvotia.rsbhayangkara.view.activities.emergency

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.view.view_model.EmergencyViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class EmergencyActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other member uses it, so the later non-null assertions here
     * and in onPause and onResume depend on that order.
     */
    private var lm : LocationManager? = null
    /**
     * Incremented only when the delayed read returns no location, and it is never reset while the
     * activity lives.
     */
    private var attempt = 0
    private val vm: EmergencyViewModel by viewModel()
    /**
     * Written from the first item of each non-empty vm.data result just before that number is
     * dialed.
     */
    private var teleponEmergency = ""

    /**
     * Both callbacks are empty; the listener exists only so that getNewLocation can register for
     * network updates.
     */
    private val locationListener = object : LocationListener {

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }

        override fun onLocationChanged(location: Location) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency)
        setToolbar("Emergency")
        lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        getSession()
        vmHandle()
        // The request is asynchronous, so here and on each tap the code carries on without waiting
        // for the user's answer.
        checkPermission()
        // Skips login, location and the view model entirely and dials the fixed number.
        findViewById<LinearLayout>(R.id.btnEmergencyCantCall).setOnClickListener {
            forceCall()
        }
        findViewById<Button>(R.id.btnEmergency).setOnClickListener {
            checkPermission()
            // A user who is not logged in goes straight to forceCall, since the report needs
            // sessionPref.idUser().
            if (sessionPref.isLogin()){
                // When this returns false, the method has already shown the settings dialog and
                // the error status, and the tap does nothing more.
                if (checkLocationEnabled(this@EmergencyActivity)) {
                    // After three failed location lookups, call the emergency number directly
                    if (this@EmergencyActivity.attempt > 2) {
                        findViewById<TextView>(R.id.txtLocation).apply {text =
                            "Status Lokasi: Lokasi tidak ditemukan tiga kali\nAplikasi akan menghubungi IGD"
                        }
                        // The 1200 ms delay gives the user time to read the message before the
                        // call screen covers it.
                        Handler().postDelayed({
                            forceCall()
                        }, 1200)
                    } else {
                        // Timeline for a tap that finds a location: updates start now, the read
                        // happens at 5000 ms, and the display and report follow at about 6000 ms.
                        getNewLocation()
                        showLoading("Mengambil lokasi Anda")
                        Handler().postDelayed({
                            val location = try {
                                // A missing location permission raises SecurityException, which is
                                // mapped to null so it counts as a failed attempt like any other
                                // miss.
                                lm!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                            } catch (ex: SecurityException) {
                                null
                            }
                            if (location == null) {
                                this@EmergencyActivity.attempt++;
                                findViewById<TextView>(R.id.txtLocation).apply {text = "Status Lokasi: Lokasi tidak ditemukan\nMohon dicoba kembali"}
                                findViewById<TextView>(R.id.txtLocation).apply {setTextColor(ContextCompat.getColor(context,R.color.red))}
                            } else {

                                // This second delay captures the non-null location read above, and
                                // the map link and report both use that same value.
                                Handler().postDelayed({
                                    findViewById<TextView>(R.id.txtLocation).apply {text = "Status Lokasi: "+location.latitude+" "+location.longitude}
                                    findViewById<TextView>(R.id.txtLocation).apply {setTextColor(ContextCompat.getColor(context,R.color.greenText))}
                                    findViewById<TextView>(R.id.txtLihatLokasi).apply { setVisibility(View.VISIBLE) }
                                    findViewById<TextView>(R.id.txtLihatLokasi).setOnClickListener {
                                        val gmmIntentUri = Uri.parse("geo:${location.latitude},${location.longitude}")
                                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                                        mapIntent.setPackage("com.google.android.apps.maps")
                                        startActivity(mapIntent)
                                    }
                                    // The server fields come from the session: id_pengguna from
                                    // idUser() and no_telp from username().
                                    val param = HashMap<String,String>()
                                    param["id_pengguna"] = "${sessionPref.idUser()}"
                                    param["latitude"] = "${location!!.latitude}"
                                    param["longitude"] = "${location!!.longitude}"
                                    param["no_telp"] = "${sessionPref.username()}"
                                    vm.emergency(param)
                                }, 1000)
                            }
                            Log.d("My Current location", "Lat : ${location?.latitude} Long : ${location?.longitude}")
                            // Runs on both branches at the 5000 ms mark, before the inner
                            // callback; vm.event then shows its own loading dialog during the
                            // request.
                            pDialog?.dismiss()
                        }, 5000)
                    }
                }
            } else {
                forceCall()
            }
        }
    }

    private fun vmHandle() {
        // Only the first item's nOTELPUGD is dialed; a null or empty list produces no call and no
        // message.
        vm.data.observe(this, Observer {
            if (it != null && it.isNotEmpty()){
                teleponEmergency = "${it[0]?.nOTELPUGD}"
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse("tel:${teleponEmergency}")
                try {
                    startActivity(callIntent)
                } catch (ex: SecurityException) {
                    startActivity(Intent(Intent.ACTION_DIAL, callIntent.data))
                }
            }
        })

        vm.event.observe(this, Observer {
            if(it != null) {
                if (it!!.isLoading){
                    showLoading("Emergency Call...")
                }else{
                    pDialog?.dismiss()
                }
                // A toast appears only when isSuccess is true and a message is present; failures
                // are not toasted here.
                if (it!!.isSuccess!! && it.message != null){
                    toast(it!!.message!!)
                }
            }
        })
    }

    private fun getNewLocation() {

        try {
            // A zero interval and zero distance ask for every available update; any exception,
            // such as a missing permission, is only logged.
            lm!!.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener)
        } catch (ex: Exception) {
            Log.d("Location", "Location not found")
        }
    }

    /**
     * Returns true if either GPS or the network provider is on; for example, GPS off with network
     * on still returns true and shows "GPS Aktif". An exception leaves both flags false, which is
     * treated as disabled.
     */
    private fun checkLocationEnabled(context: Context): Boolean {
        var gpsCheck = false
        var networkCheck = false

        try {
            gpsCheck = lm!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkCheck = lm!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }

        if (!gpsCheck && !networkCheck) {
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("Untuk melanjutkan silahkan hidupkan layanan lokasi")
                .setPositiveButton("Hidupkan") { _, _ ->
                    context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton("Tidak", null)
                .show()
            findViewById<ImageView>(R.id.icStatus).setImageResource(R.drawable.ic_error_small)
            findViewById<TextView>(R.id.txtStatus).setText("GPS Tidak Aktif")
            findViewById<TextView>(R.id.txtStatus).setTextColor(ContextCompat.getColor(this,R.color.red))
            return false
        }

        findViewById<ImageView>(R.id.icStatus).setImageResource(R.drawable.ic_check_small)
        findViewById<TextView>(R.id.txtStatus).setText("GPS Aktif")
        findViewById<TextView>(R.id.txtStatus).setTextColor(ContextCompat.getColor(this,R.color.greenText))
        return true
    }

    private fun checkPermission() {
        val needed = ArrayList<String>()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.CALL_PHONE)
        }

        // Location is requested only when neither fine nor coarse is granted; all missing
        // permissions go in a single request with code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Both location permissions are added together, so the user sees them in a single
            // prompt.
            needed.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            needed.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (needed.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toTypedArray(), 1)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the updates that getNewLocation registered; the next tap registers them again.
        lm!!.removeUpdates(locationListener)
    }

    /**
     * Uses a hard-coded number instead of one from the view model, with the same CALL-to-DIAL
     * fallback as vmHandle.
     */
    private fun forceCall() {
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:+620000000000")
        try {
            startActivity(callIntent)
        } catch (ex: SecurityException) {
            startActivity(Intent(Intent.ACTION_DIAL, callIntent.data))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again on each return to the screen, for example from location settings, so the
        // status row reflects the current state; the dialog can reappear if location is still off.
        checkLocationEnabled(this)
    }

}

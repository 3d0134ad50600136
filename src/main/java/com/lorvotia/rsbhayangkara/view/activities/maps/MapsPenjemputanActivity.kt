/*
 * Lets the user pick an ambulance pickup point by panning a map, then prices and sends an order
 * for it. Once the map is ready and fine location is granted, a GoogleApiClient is connected and a
 * camera-idle listener is installed. Each time the camera stops, its centre becomes the pickup
 * point. That point is reverse-geocoded into the address field on a background thread, and a
 * directions request to a fixed destination then fills the distance and the travel time. The first
 * button tap draws the markers and route and shows a price; the second tap sends the order through
 * the view model. Background results are applied only while the pickup point is still the one they
 * were asked for.
 */
package com.lorvotia.rsbhayangkara.view.activities.maps

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.utils.Tools
import com.lorvotia.rsbhayangkara.view.view_model.AmbulanceViewModel
import kotlinx.android.synthetic.main.activity_maps_penjemputan.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException
import java.util.Locale

/**
 * Acts as its own map, location-client and location callback, so all of these run against the
 * fields of this one instance.
 */
class MapsPenjemputanActivity : BaseActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    /**
     * Assigned in onMapReady. Every other use comes from callbacks that are set up from there, so
     * they run after it is set.
     */
    private lateinit var mMap: GoogleMap
    private lateinit var mLocation: Location

    private var mLocationManager: LocationManager? = null
    private var mLocationRequest: LocationRequest? = null
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private var mGoogleApiClient: GoogleApiClient? = null

    /**
     * The fixed destination for every directions request and for the second marker drawn by
     * createPolyline.
     */
    private val lat = -7.741696
    private val lng = 110.451238

    /**
     * Route distance in km from the directions request for the current pickup point, 0 until it
     * has come.
     */
    private var jarak: Double = 0.0

    private val vm: AmbulanceViewModel by viewModel()
    /**
     * Empty while no address has been found for the current map centre; order() refuses to send in
     * that state.
     */
    private var address: String = ""
    /**
     * Route duration in seconds, as the text returned by the directions request; "0" until that
     * request succeeds for the current point.
     */
    private var estimasi: String = "0"

    /**
     * The pickup point, set only by the camera-idle listener. It stays uninitialized until the
     * camera has stopped once.
     */
    private lateinit var latLng: LatLng

    /**
     * Ordering takes two taps: btnPesan shows the order panel and route, and linearOrder sends the
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps_penjemputan)

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        setToolbar("Pesan Ambulance")

        getSession()

        btnPesan.setOnClickListener {
            changeUIOrder()
        }

        linearOrder.setOnClickListener {
            order()
        }
    }

    private fun changeUIOrder() {
        // Before the camera has first gone idle there is no pickup point to order from.
        if (!::latLng.isInitialized) return toastLong("Alamat tidak ditemukan")
        linearOrder.visibility = View.VISIBLE
        btnPesan.visibility = View.GONE
        imgMarker.visibility = View.GONE

        createPolyline()

        // The price is jarak times 10000 with the fraction cut off at the decimal point. For
        // example, 3.456 km gives 34560.0, so "34560" is passed on for formatting. Before the
        // route arrives, jarak is 0, giving "0".
        textEstimasiHarga.text =
            "Rp " + Tools.currencyBanyak((jarak * 10000).toString().split(".")[0])
    }

    /**
     * Sends the current pickup coordinates, address, duration and distance. It is only reachable
     * from the order panel, which changeUIOrder shows after latLng is set.
     */
    private fun order() {
        if (address != "") {
            val params = HashMap<String, String>()
            // An empty id is sent when the session holds no user id.
            params["id_customer"] = sessionPref.idUser() ?: ""
            params["lat_jemput"] = latLng.latitude.toString()
            params["long_jemput"] = latLng.longitude.toString()
            params["alamat_tujuan"] = address
            params["estimasi"] = estimasi
            params["jarak"] = jarak.toString()
            vm.order(params)

            // The dialog shows while loading. Success closes this screen, and any message is shown
            // as a toast. The observer from an earlier tap is removed first, so each result is
            // handled once.
            vm.event.removeObservers(this)
            vm.event.observe(this, {
                it?.apply {
                    if (this.isLoading) {
                        showLoading("Order...")
                    } else {
                        pDialog?.dismiss()
                    }

                    if (this.isSuccess!!) {
                        finish()
                    }

                    message?.also { msg ->
                        toast(msg)
                    }
                }
            })
        } else {
            toastLong("Alamat tidak ditemukan")
        }
    }

    /**
     * Builds a one-second, high-accuracy request, then reads the fused provider's last known
     * location if fine location is granted. It animates the camera there at zoom 17 with bearing
     * and tilt; a null last location leaves the camera where it is. Any exception is only logged.
     */
    override fun onConnected(bundle: Bundle?) {
        try {
            mLocationRequest = LocationRequest()
            mLocationRequest!!.interval = 1000
            mLocationRequest!!.fastestInterval = 1000
            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                LocationServices.getFusedLocationProviderClient(this).lastLocation.addOnSuccessListener(
                    this
                ) { location ->
                    if (location != null) {
                        mLocation = location
                        val latLng = LatLng(mLocation.latitude, mLocation.longitude)
                        val loc = CameraPosition.Builder().target(latLng).zoom(17f)
                            .bearing(70f).tilt(25f).build()
                        // Moving the camera here also triggers the idle listener, so the user's
                        // own position becomes the first pickup point.
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(loc))

                    }
                }
            }
        } catch (e: Exception) {
            Log.i("autolog", "e: $e")
        }


    }

    override fun onConnectionSuspended(p0: Int) {
        Log.i("autolog", "Connection Suspended")
        // Asks the client to connect again after a suspension; onConnected then runs again on
        // success.
        mGoogleApiClient?.connect()
    }


    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(
            "autolog",
            "Connection failed. Error: " + connectionResult.errorCode
        )
    }

    /**
     * Centres and zooms on the reported fix, then asks for the last known location and animates to
     * it as well, but only if a client has been built.
     */
    override fun onLocationChanged(location: Location) {
        val latLng = LatLng(location.latitude, location.longitude)

        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
        mMap.animateCamera(CameraUpdateFactory.zoomTo(17f))
        if (mGoogleApiClient != null) {
            LocationServices.getFusedLocationProviderClient(this).lastLocation.addOnSuccessListener(
                this
            ) { location ->
                if (location != null) {
                    mLocation = location
                    val latLng = LatLng(mLocation.latitude, mLocation.longitude)
                    val loc = CameraPosition.Builder().target(latLng).zoom(17f).build()
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(loc))

                }
            }
        }
    }

    /**
     * On API 23 and later, location permission is checked at run time. Without it, the permission
     * is requested, and setup continues in onRequestPermissionsResult. Below API 23 the permission
     * is granted at install, so setup runs directly.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                buildGoogleApiClient()
                mMap.isMyLocationEnabled = true
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                mMap.uiSettings.isCompassEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = false
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        } else {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
            mMap.uiSettings.isCompassEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        }
    }

    /**
     * Each camera stop starts a fresh pickup: the old address and route values are reset, then a
     * geocode and a route request start for the new centre.
     */
    private fun setDragCamera() {
        mMap.setOnCameraIdleListener {

            var cameraLocation: LatLng = mMap.cameraPosition.target

            latLng = cameraLocation
            editJemput.setText("Mencari...")
            // Cleared before geocoding, so order() refuses to send while no address has been found
            // for the current map centre. The route of an earlier centre no longer holds either.
            address = ""
            jarak = 0.0
            estimasi = "0"

            Log.i("autolog", "midLatLng: ${cameraLocation.latitude}, ${cameraLocation.longitude}")

            val geocoder: Geocoder
            geocoder = Geocoder(this, Locale.getDefault())

            // The lookup runs off the main thread. Its result is applied on the main thread, and
            // only while the map centre is still the one it was asked for.
            Thread {
                var addresses: List<Address>? =
                    null
                try {
                    addresses = geocoder.getFromLocation(
                        cameraLocation.latitude,
                        cameraLocation.longitude,
                        1
                    )
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val found = addresses

                runOnUiThread {
                    // Drops stale results. For example, if the user pans to A and then to B, and
                    // A's lookup finishes after the camera has stopped at B, then latLng holds B
                    // and A's address is discarded. LatLng compares by coordinates.
                    if (latLng != cameraLocation) return@runOnUiThread
                    // With no result, or after an IOException, the field keeps showing
                    // "Mencari..." and address stays empty.
                    if (found != null && found.isNotEmpty()) {
                        val address: Address = found[0]


                        val city: String? = address.locality
                        val street: String? = address.featureName
                        val subLocality: String? = address.subLocality
                        val country: String? = address.countryName
                        val countryCode: String? = address.countryCode
                        val zipCode: String? = address.postalCode
                        val state: String? = address.adminArea
                        editJemput.setText("$street $subLocality $city $state, $zipCode $country  ")
                        // The address stored for the order is the exact text shown in the field.
                        address.also {
                            this.address = editJemput.text.toString()
                        }
                    }
                    // Runs even when geocoding found nothing. If the route request fails, jarak
                    // and estimasi stay 0.
                    getJarak()
                    Log.i("autolog", "address: $address")
                }
            }.start()
        }
    }

    /**
     * Reads the pickup point once into from, so a later camera move cannot change which point the
     * request is for. Distance and duration come from the first leg of the first route.
     */
    private fun getJarak() {
        val context = GeoApiContext.Builder()
            .apiKey("YOUR_GOOGLE_MAPS_API_KEY")
            .build()

        // The route is fetched off the main thread, and its result is kept only while the point
        // it was asked for is still the pickup point.
        val from = latLng
        val req = DirectionsApi.getDirections(
            context,
            "${from.latitude}, ${from.longitude}",
            "$lat, $lng"
        )
        Thread {
            try {

                val res = req.await()

                // Converts metres to kilometres: 3456 m becomes 3.456.
                val km = ((res.routes[0].legs[0].distance.inMeters).toDouble()) / 1000

                val seconds = res.routes[0].legs[0].duration.inSeconds.toString()
                runOnUiThread {
                    // Runs on the main thread, the same thread the idle listener writes latLng on,
                    // so the check and the writes cannot interleave with a new camera stop.
                    if (latLng == from) {
                        jarak = km
                        estimasi = seconds
                    }
                }

                // Logs the distance in metres and then in kilometres; these run after the UI
                // update has been posted.
                Log.i(
                    "autolog",
                    "res : " + Gson().toJson((res.routes[0].legs[0].distance.inMeters).toLong()) + " m"
                )

                Log.i(
                    "autolog",
                    "res : " + Gson().toJson(
                        ((res.routes[0].legs[0].distance.inMeters).toDouble()) / 1000
                    ) + " km"
                )
            } catch (e: Exception) {
                // A failed request or an empty route list ends up here, leaving jarak and estimasi
                // at 0 for this point.
                Log.i("autolog", "e: ${e.message}")
            }
        }.start()
    }

    /**
     * Adds a marker at the pickup point and one at the destination, then makes its own directions
     * request. It draws the route as one blue line.
     */
    private fun createPolyline() {
        // Builds a new LatLng with the same coordinates as the pickup point for the first marker.
        latLng.let { LatLng(it.latitude, latLng.longitude) }.also {
            mMap.addMarker(
                MarkerOptions()
                    .position(it)
                    .title("Lokasi anda")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
            )
        }

        LatLng(lat, lng).also {
            mMap.addMarker(
                MarkerOptions().position(it).title("Sismadi")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tujuan2))
            )
        }

        // Filled on the background thread and read on the main thread only after all appends are
        // done, since the draw is posted after the loop.
        val path: MutableList<LatLng> = ArrayList()
        val context = GeoApiContext.Builder()
            .apiKey("YOUR_GOOGLE_MAPS_API_KEY")
            .build()
        val req = DirectionsApi.getDirections(
            context,
            "${latLng.latitude}, ${latLng.longitude}",
            "$lat, $lng"
        )
        // The route is fetched off the main thread, and drawn on it.
        Thread {
            try {
                val res = req.await()

                //Loop through legs and steps to get encoded polylines of each step
                if (res.routes != null && res.routes.isNotEmpty()) {
                    val route = res.routes[0]
                    Log.i("autolog", "res: " + Gson().toJson(res))
                    if (route.legs != null) {
                        for (i in route.legs.indices) {
                            val leg = route.legs[i]
                            if (leg.steps != null) {
                                for (j in leg.steps.indices) {
                                    val step = leg.steps[j]
                                    // A step that has sub-steps contributes their polylines
                                    // instead of its own. Points are appended in leg, step and
                                    // sub-step order, so the line follows the route.
                                    if (step.steps != null && step.steps.size > 0) {
                                        for (k in step.steps.indices) {
                                            val step1 = step.steps[k]
                                            val points1 = step1.polyline
                                            if (points1 != null) {
                                                //Decode polyline and add points to list of route coordinates
                                                val coords1 = points1.decodePath()
                                                for (coord1 in coords1) {
                                                    path.add(LatLng(coord1.lat, coord1.lng))
                                                }
                                            }
                                        }
                                    } else {
                                        val points = step.polyline
                                        if (points != null) {
                                            //Decode polyline and add points to list of route coordinates
                                            val coords = points.decodePath()
                                            for (coord in coords) {
                                                path.add(LatLng(coord.lat, coord.lng))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                Log.e("autolog", "e: ${ex.message}")
            }

            //Draw the polyline
            runOnUiThread {
                // If the request failed or returned no points, nothing is drawn and only the two
                // markers show.
                if (path.size > 0) {
                    PolylineOptions().addAll(path).color(Color.BLUE).width(5f).also {
                        mMap.addPolyline(it)
                    }
                }
            }
        }.start()
    }

    /**
     * Locks on the activity instance. It connects the client and installs the camera-idle
     * listener, so pickup tracking begins only after permission is granted.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        if (mGoogleApiClient != null) {
            mGoogleApiClient!!.connect()
        }

        setDragCamera()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which matches the single permission requested in
        // onMapReady.
        if (grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                // Avoids building a second client and listener when one already exists.
                if (mGoogleApiClient == null) {
                    buildGoogleApiClient()
                }
                mMap.isMyLocationEnabled = true
            }
        } else {
            Toast.makeText(
                this,
                "Please Accept Location Permission",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

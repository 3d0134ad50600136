/*
 * Lets the user pick a delivery point on a map, either by panning so the camera centre is
 * reverse-geocoded into an address or by choosing a place from the Places autocomplete screen, and
 * then asks the view model for the delivery price. onMapReady builds the Google API client only
 * once fine-location permission is held, and building it also installs the camera-idle listener,
 * so dragging the map picks nothing until then. The fields latLng, address and geser are shared by
 * the camera listener, the autocomplete result, order() and the price observer. A successful price
 * response is saved to the session and shown in a cost fragment.
 */
package com.lorvotia.rsbhayangkara.view.activities.push_notif

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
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
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.data.remote.getKey
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.DetailAlamatPengantaran
import com.lorvotia.rsbhayangkara.view.fragments.DetailBiayaPengirimanFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException
import java.util.Locale

/**
 * The activity acts as its own map, API-client and location listener, so it passes itself to
 * getMapAsync and to GoogleApiClient.Builder.
 */
class MapsPushNotifObatActivity : BaseActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    private lateinit var mMap: GoogleMap
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLocationRequest: LocationRequest? = null
    private lateinit var mapFragment: SupportMapFragment
    /**
     * Passed to requestPermissions in onMapReady; onRequestPermissionsResult does not compare the
     * request code and handles every result the same way.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Assigned only inside last-location success listeners, after the location has been checked
     * for null.
     */
    private lateinit var mLocation: Location
    private val lat = -7.741696
    private val lng = 110.451238
    /**
     * latRs and lngRs give the position of the single marker that onMapReady adds, titled with the
     * app name.
     */
    private val latRs = -2.9590701
    private val lngRs = 104.7375155
    /**
     * Address of the current pick. The empty string means nothing has been resolved yet, and
     * order() refuses to send in that case.
     */
    private var address = ""
    private var estimasi = "0"
    /**
     * While this is 0, camera-idle events overwrite latLng and address. An autocomplete pick sets
     * it to 1 so the next idle event keeps that place; the listener sets it back to 0 once
     * geocoding returns a result.
     */
    private var geser = 0
    /**
     * Read by order() and the price observer. Both paths that set address (camera idle and
     * autocomplete) set this first, so the address check in order() keeps it from being read
     * before it is initialised.
     */
    private lateinit var latLng: LatLng
    private var jarak = 0.0
    private var AUTOCOMPLETE_REQUEST_CODE = 1
    private var mLocationManager: LocationManager? = null
    /**
     * The callback clears the notification type with sessionPref.KOSONG and finishes the activity
     * on RESULT_OK. A result code of 0 (RESULT_CANCELED) only asks the user to complete payment.
     */
    lateinit var register: ActivityResultLauncher<Intent>

    private val vm: GojekViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerForActivityResult must be called before the activity is started, which is why
        // the launcher is registered at the top of onCreate.
        register =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    sessionPref.typeNotif(sessionPref.KOSONG)
                    finish()
                } else if (result.resultCode == 0) {
                    toast("Mohon selesaikan pembayaran")
                }
            }
        setContentView(R.layout.activity_maps_push_notif_obat)
        setToolbar("Pengantaran Obat")
        // If both GPS and network providers are off, this shows a blocking dialog on every
        // creation.
        checkLocationEnabled(this)
        val btnBack = findViewById<ImageButton>(R.id.btnBack)
        btnBack.setOnClickListener {
            onBackPressed()
        }

        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady arrives asynchronously, and mMap stays uninitialised until it does.
        mapFragment.getMapAsync(this)

        // Places must be initialised before the click listener below builds an Autocomplete
        // intent.
        Places.initialize(applicationContext, getKey())

        getSession()
        findViewById<Button>(R.id.btnPilihLokasiAntar).setOnClickListener {
            order()
        }
        // The observers are registered once here; each later vm.getData call from order() delivers
        // its results to them.
        vmHandle()
        // The chosen place comes back in onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
        findViewById<EditText>(R.id.editJemput).setOnClickListener {
            val fields = listOf(
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS,
                Place.Field.ADDRESS_COMPONENTS
            )
            val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(this)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }
    }

    private fun vmHandle() {
        // Only responses whose errors field is null are acted on. The observer stores address and
        // latLng as they are when the response arrives, encoded as DetailAlamatPengantaran JSON.
        // It stores the total price, or "0" when price or totalPrice is null, and then opens the
        // cost fragment.
        vm.data.observe(this) {
            if (it != null) {
                if (it.errors == null) {
                    sessionPref.detailPengantaran(
                        Gson().toJson(
                            DetailAlamatPengantaran(
                                address, latLng.latitude.toString(), latLng.longitude.toString()
                            )
                        )
                    )
                    sessionPref.biayaPengantaran(it.price?.totalPrice ?: "0")
                    DetailBiayaPengirimanFragment().show(supportFragmentManager, "said")
                }
            }
        }
        vm.event.observe(this) {
            if (it != null) {
                // Each event either shows the loading dialog or dismisses it, so a non-loading
                // event always closes a dialog opened by an earlier one.
                if (it.isLoading) {
                    showLoading("Mengecek biaya")
                } else {
                    pDialog?.dismiss()
                }
                if (it.isSuccess != null) {
                    when (it.isSuccess) {
                        false -> {
                            // This exact server message is replaced with the local 40 km text; any
                            // other message is shown as is. When the message is null, no toast is
                            // shown.
                            val msg =
                                if (it.message == "Booking distance exceeds 40 kilometres") "Jarak maksimal 40 kilometer"
                                else it.message
                            if (it.message != null) toastLong(msg!!)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * For example, latitude 1.5 and longitude 2.25 are sent as the string "1.5, 2.25".
     */
    private fun order() {
        if (address != "") {
            vm.getData("${latLng.latitude}, ${latLng.longitude}")
        } else toastLong("Alamat tidak ditemukan")
    }

    /**
     * Runs after the client connects. With fine-location permission, it animates the camera to the
     * last known location at zoom 17, bearing 70 and tilt 25. A null location leaves the camera
     * where it is, and any exception is only logged.
     */
    override fun onConnected(p0: Bundle?) {
        Log.i("autolog", "onConnected: ")
        try {
            mLocationRequest = LocationRequest()
            mLocationRequest!!.interval = 1000
            mLocationRequest!!.fastestInterval = 1000
            mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
                fusedLocationProviderClient.lastLocation.addOnSuccessListener(this) { location ->
                    if (location != null) {
                        mLocation = location
                        val coordinat = LatLng(mLocation.latitude, mLocation.longitude)
                        val cameraPosition: CameraPosition =
                            CameraPosition.Builder().target(coordinat)
                                .zoom(17f).bearing(70f).tilt(25f).build()
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("autolog", "e onConnected: $e")
        }

    }

    override fun onConnectionSuspended(p0: Int) {
        Log.i("autolog", "Connection Suspended")
        // The client is reconnected after a suspension, which leads back to onConnected once the
        // connection is restored.
        mGoogleApiClient?.connect()
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Log.i("autolog", "Connection failed. Error: " + p0.errorCode)
    }

    /**
     * This first centres the camera on the reported fix at zoom 17. It then animates again to the
     * fused last known location, if that is available.
     */
    override fun onLocationChanged(p0: Location) {
        Log.i("autolog", "onLocationChanged: ")
        val latLng = LatLng(p0.latitude, p0.longitude)
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))

        mMap.animateCamera(CameraUpdateFactory.zoomTo(17f))
        if (mGoogleApiClient != null) {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            // If neither fine nor coarse permission is held, the method returns after the first
            // camera move without querying the last location.
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            fusedLocationProviderClient.lastLocation.addOnSuccessListener(this) { location ->
                if (location != null) {
                    mLocation = location
                    val coordinat = LatLng(mLocation.latitude, mLocation.longitude)
                    val cameraPosition: CameraPosition = CameraPosition.Builder().target(coordinat)
                        .zoom(17f)
                        .build()
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }
            }
        }
    }


    /**
     * On API 23 and above, fine-location permission is checked at runtime. Without it, a
     * permission request is sent and the client is not built until onRequestPermissionsResult.
     * Below 23, the permission is granted at install time, so the client is built directly. The
     * marker is added in every branch.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // This guard stops a repeated onMapReady call from building a second client.
                if (mGoogleApiClient == null) {
                    buildGoogleApiClient()
                }
                mMap.isMyLocationEnabled = true
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL
                mMap.uiSettings.isCompassEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = false
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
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
        val topup = LatLng(latRs, lngRs)
        mMap.addMarker(
            MarkerOptions().position(topup).title(getString(R.string.app_name))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tujuan2))
        )
    }

    /**
     * Runs each time the camera stops moving. The Geocoder lookup runs on the main thread. An
     * IOException is printed and leaves address empty when geser is 0, so order() stays blocked
     * until a later idle event resolves an address.
     */
    private fun setDragCamera() {
        mMap.setOnCameraIdleListener {
            val editJemput = findViewById<EditText>(R.id.editJemput)
            val midLatLng = mMap.cameraPosition.target
            if (geser == 0) {
                latLng = midLatLng
                editJemput.setText("Mencari...")
                address = ""
            }
            Log.i("autolog", "midLatLng: ${midLatLng.latitude}, ${midLatLng.longitude}")
            val geocoder = Geocoder(this, Locale.getDefault())
            var addresses: MutableList<Address>? = null
            try {
                addresses = geocoder.getFromLocation(
                    midLatLng.latitude,
                    midLatLng.longitude,
                    1
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // If the lookup returns no result, geser is not reset here, and address keeps whatever
            // the earlier steps left in it.
            if (addresses != null && addresses.isNotEmpty()) {
                val returnAddress: Address = addresses[0]
                val localityString: String? = returnAddress.locality
                val name: String? = returnAddress.featureName
                val subLocality = returnAddress.subLocality
                //Country name
                val country = returnAddress.countryName
                val countryCode = returnAddress.countryCode
                val postalCode = returnAddress.postalCode
                val area = returnAddress.adminArea

                if (geser == 0) {
                    // A null part is printed as "null" by the string template. For example, parts
                    // A, null, C, D, E and F give "A null C D, E F" followed by two spaces.
                    editJemput.setText("$name $subLocality $localityString $area, $postalCode $country  ")
                    address = editJemput.text.toString()
                } else geser = 0
            }
            Log.i("autolog", "address: $address")
        }
    }

    /**
     * Synchronized on the activity. Each build also installs the camera-idle listener, so
     * setDragCamera runs once per client that is built.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()
        setDragCamera()
    }


    /**
     * Only grantResults[0] is checked. On a grant, getMapAsync runs onMapReady again, which also
     * adds another marker. On a denial, a toast is shown and no client is built, so dragging the
     * map resolves nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If request is cancelled, the result arrays are empty.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                mapFragment.getMapAsync(this)
                if (mGoogleApiClient == null) {
                    buildGoogleApiClient()
                }
                mMap.isMyLocationEnabled = true
            }
        } else {
            Toast.makeText(
                this, "Please Accept Location Permission",
                Toast.LENGTH_LONG
            ).show()
        }
    }


    /**
     * On RESULT_OK, the place's coordinates and address ("-" when the address is null) replace the
     * current pick. geser is set before the camera animates so the resulting idle event does not
     * overwrite them. Errors are only logged, and a cancelled search changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    val place = Autocomplete.getPlaceFromIntent(data!!)
                    Log.i("autolog", "Place: " + Gson().toJson(place))
                    Log.i("autolog", "address: " + Gson().toJson(place.address))
                    Log.i("autolog", "latLng: " + Gson().toJson(place.latLng))
                    latLng = place.latLng!!
                    address = place.address ?: "-"
                    findViewById<EditText>(R.id.editJemput).setText(address)
                    geser = 1
                    val coordinat = LatLng(latLng.latitude, latLng.longitude)
                    val cameraPosition: CameraPosition = CameraPosition.Builder().target(coordinat)
                        .zoom(17f).bearing(70f).tilt(25f).build()
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                }
                AutocompleteActivity.RESULT_ERROR -> {
                    val status = Autocomplete.getStatusFromIntent(data!!)
                    Log.i("autolog", "status: " + status.statusMessage)
                }
            }
        }
    }

    /**
     * Exceptions are swallowed and leave both flags false, so the dialog also appears when the
     * location service cannot be read. The dialog cannot be cancelled. "Tidak" only shows a toast
     * and lets the user carry on choosing manually.
     */
    private fun checkLocationEnabled(context: Context) {
        var statusOfGps = false
        var statusOfNetwork = false
        try {
            if (mLocationManager == null) {
                mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            }
            statusOfGps = mLocationManager!!
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
            // getting network status
            statusOfNetwork = mLocationManager!!
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ignored: Exception) {
        }
        if (!statusOfGps && !statusOfNetwork) {
            AlertDialog.Builder(context).setCancelable(false)
                .setMessage("Untuk melanjutkan mohon untuk menghidupkan layanan Lokasi")
                .setPositiveButton(
                    "Hidupkan"
                ) { paramDialogInterface, paramInt ->
                    context.startActivity(
                        Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        )
                    )
                }
                .setNegativeButton(
                    "Tidak"
                ) { paramDialogInterface, paramInt ->
                    toast("Anda memilih Lokasi secara manual")
                }.show()
        }
    }


    /**
     * super is not called, so neither the system back button nor the toolbar button wired in
     * onCreate closes the screen. The activity finishes only through the OK branch of the register
     * callback.
     */
    override fun onBackPressed() {
        toast("Anda harus menyelesaikan pembelian Obat")
    }

}

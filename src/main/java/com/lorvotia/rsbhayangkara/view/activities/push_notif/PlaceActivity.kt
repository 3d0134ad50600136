/*
 * Opens the Places full-screen autocomplete screen when btnTes is tapped and logs the chosen place
 * as JSON. onCreate initialises the Places SDK with the key from getKey() and creates the client
 * before the button can launch the picker. The result comes back through onActivityResult, matched
 * by AUTOCOMPLETE_REQUEST_CODE.
 */
package com.lorvotia.rsbhayangkara.view.activities.push_notif

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.data.remote.getKey

class PlaceActivity : AppCompatActivity() {
    private lateinit var placesClient: PlacesClient
    var AUTOCOMPLETE_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_place)

        Places.initialize(applicationContext, getKey())
        placesClient = Places.createClient(this)

        findViewById<Button>(R.id.btnTes).setOnClickListener {
            // Limits the returned Place to its name and LatLng.
            val fields = listOf(Place.Field.NAME, Place.Field.LAT_LNG)
            val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(this)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored. A picker that returns neither RESULT_OK nor
        // RESULT_ERROR, such as one cancelled by the user, logs nothing.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                val place = Autocomplete.getPlaceFromIntent(data!!)
                Log.i("autolog", "Place: " + Gson().toJson(place))
                Log.i("autolog", "latLng: " + Gson().toJson(place.latLng))
            }  else if (resultCode == AutocompleteActivity.RESULT_ERROR){
                // On RESULT_ERROR the intent carries a Status instead of a Place, and only its
                // message is logged.
                val status = Autocomplete.getStatusFromIntent(data!!)
                Log.i("autolog", "status: " + status.statusMessage)
            }
        }
    }
}

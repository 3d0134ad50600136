/*
 * A stand-in for Google Places' autocomplete (see api/Places.kt). Its screen takes the place the
 * user types, looks it up with the device's Geocoder and returns the first match as the result's
 * "name", "latLng" and "address" extras, which the getters read; no match leaves the screen open.
 */
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.widget.EditText
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    class IntentBuilder(mode: AutocompleteActivityMode, fields: List<Place.Field>) {
        fun build(context: Context) = Intent(context, AutocompleteActivity::class.java)
    }

    fun getPlaceFromIntent(intent: Intent) =
        Place(intent.getStringExtra("name"), intent.getSerializableExtra("latLng") as LatLng?, intent.getStringExtra("address"))

    fun getStatusFromIntent(intent: Intent): Status =
        intent.getParcelableExtra("status") ?: Status.RESULT_INTERNAL_ERROR
}

class AutocompleteActivity : Activity() {
    companion object {
        const val RESULT_ERROR = Activity.RESULT_FIRST_USER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = EditText(this)
        input.setOnEditorActionListener { _, _, _ ->
            Geocoder(this).getFromLocationName(input.text.toString(), 1)?.firstOrNull()?.let {
                setResult(RESULT_OK, Intent().putExtra("name", it.featureName).putExtra("address", it.getAddressLine(0))
                    .putExtra("latLng", LatLng(it.latitude, it.longitude)))
                finish()
            }
            true
        }
        setContentView(input)
    }
}

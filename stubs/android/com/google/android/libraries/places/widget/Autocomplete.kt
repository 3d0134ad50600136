/*
 * A stand-in for Google Places' autocomplete (see api/Places.kt). The getters read a result's
 * "latLng", "address" and "status" extras, which the stand-in's screen never sets.
 */
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    class IntentBuilder(mode: AutocompleteActivityMode, fields: List<Place.Field>) {
        fun build(context: Context) = Intent(context, AutocompleteActivity::class.java)
    }

    fun getPlaceFromIntent(intent: Intent) =
        Place(intent.getParcelableExtra("latLng"), intent.getStringExtra("address"))

    fun getStatusFromIntent(intent: Intent): Status =
        intent.getParcelableExtra("status") ?: Status.RESULT_INTERNAL_ERROR
}

class AutocompleteActivity : Activity() {
    companion object {
        const val RESULT_ERROR = Activity.RESULT_FIRST_USER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}

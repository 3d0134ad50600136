/*
 * A stand-in for Google Places (com.google.android.libraries.places), whose served 6.x lacks the
 * classes the app calls, with only what the app calls. It makes no network call, so the key is
 * not used, and its autocomplete screen (AutocompleteActivity) returns the place the device's
 * Geocoder finds for what the user types.
 */
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    fun initialize(context: Context, apiKey: String) {}

    fun createClient(context: Context) = object : PlacesClient {}
}

/* A stand-in for Google Places' Place (see api/Places.kt): the fields the app reads. */
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val name: String?, val latLng: LatLng?, val address: String?) {
    enum class Field { NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS }
}

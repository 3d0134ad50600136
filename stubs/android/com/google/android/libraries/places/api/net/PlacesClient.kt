/* A stand-in for Google Places' client (see api/Places.kt): the app calls nothing on it. */
package com.google.android.libraries.places.api.net

interface PlacesClient

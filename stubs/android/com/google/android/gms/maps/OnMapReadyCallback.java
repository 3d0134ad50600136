/*
 * A stand-in for Google Maps' callback (see GoogleMap.kt). It is Java, as the app's screens
 * override it taking both GoogleMap and GoogleMap?.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

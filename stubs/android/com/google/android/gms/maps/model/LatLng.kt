/* A stand-in for Google Maps' model classes (see maps/GoogleMap.kt): plain values the map keeps. */
package com.google.android.gms.maps.model

/**
 * Keeps latitude and longitude exactly as given, unlike Google Maps' LatLng, which clamps latitude
 * to -90..90 and wraps longitude into -180..180.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double) : java.io.Serializable

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float, @JvmField val tilt: Float, @JvmField val bearing: Float) {
    class Builder {
        private var p = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)
        fun target(target: LatLng) = apply { p = p.copy(target = target) }
        fun zoom(zoom: Float) = apply { p = p.copy(zoom = zoom) }
        fun bearing(bearing: Float) = apply { p = p.copy(bearing = bearing) }
        fun tilt(tilt: Float) = apply { p = p.copy(tilt = tilt) }
        fun build() = p
    }
}

class MarkerOptions {
    var position: LatLng? = null
    var title: String? = null
    var icon: BitmapDescriptor? = null
    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
}

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var color = 0
    var width = 10f
    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }
    fun color(color: Int) = apply { this.color = color }
    fun width(width: Float) = apply { this.width = width }
}

class BitmapDescriptor(val resourceId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

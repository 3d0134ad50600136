/*
 * A stand-in for Google Maps (Play services, which can't be had here): the map fragment hands the
 * code a map that keeps the camera, markers and polylines it is given and calls the listeners the
 * code registers. A camera change is at once; the idle listener runs on the main looper when the
 * camera moved, as after a drag or an animation.
 */
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

class GoogleMap {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    var isMyLocationEnabled = false
    var mapType = MAP_TYPE_NORMAL
    val uiSettings = UiSettings()
    val markers = mutableListOf<MarkerOptions>()
    val polylines = mutableListOf<PolylineOptions>()
    private var idle: OnCameraIdleListener? = null

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idle = listener
    }

    fun moveCamera(update: CameraUpdate) = animateCamera(update, 0, null)

    fun animateCamera(update: CameraUpdate) = animateCamera(update, 0, null)

    fun animateCamera(update: CameraUpdate, durationMs: Int, callback: CancelableCallback?) {
        val next = update.to(cameraPosition)
        val moved = next != cameraPosition
        cameraPosition = next
        Handler(Looper.getMainLooper()).postDelayed({
            callback?.onFinish()
            if (moved) idle?.onCameraIdle()
        }, durationMs.toLong())
    }

    fun addMarker(options: MarkerOptions) {
        markers += options
    }

    fun addPolyline(options: PolylineOptions) {
        polylines += options
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}

class UiSettings {
    var isCompassEnabled = false
    var isMapToolbarEnabled = true
}

class CameraUpdate(val to: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    fun newLatLng(latLng: LatLng) = CameraUpdate { it.copy(target = latLng) }
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate { it.copy(target = latLng, zoom = zoom) }
    fun zoomTo(zoom: Float) = CameraUpdate { it.copy(zoom = zoom) }
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }
}

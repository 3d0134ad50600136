/*
 * A stand-in for Play services' API client (which can't be had here): connect() always succeeds,
 * telling the connection callbacks on the main looper.
 */
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

class GoogleApiClient private constructor(private val callbacks: List<ConnectionCallbacks>) {
    fun connect() {
        Handler(Looper.getMainLooper()).post { callbacks.forEach { it.onConnected(null) } }
    }

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)
        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(context: Context) {
        private val callbacks = mutableListOf<ConnectionCallbacks>()
        fun addConnectionCallbacks(callback: ConnectionCallbacks) = apply { callbacks += callback }
        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this
        fun addApi(api: Any) = this
        fun build() = GoogleApiClient(callbacks)
    }
}

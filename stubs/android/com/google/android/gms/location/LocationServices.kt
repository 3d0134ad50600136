/*
 * A stand-in for Play services' location (which can't be had here): the fused provider hands on
 * to Android's LocationManager, so the device's last fix is the one the host's providers hold.
 */
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    val API = Any()

    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(private val context: Context) {
    /** The newest last known fix of the enabled providers, or null. */
    val lastLocation: Task<Location?>
        get() = (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let { lm ->
            Tasks.forResult(lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time })
        }
}

class LocationRequest {
    var interval = 0L
    var fastestInterval = 0L
    var priority = PRIORITY_HIGH_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
    }
}

interface LocationListener {
    fun onLocationChanged(location: Location)
}

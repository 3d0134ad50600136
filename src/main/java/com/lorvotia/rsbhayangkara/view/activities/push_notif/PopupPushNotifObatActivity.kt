/*
 * Shows a pop-up for a medicine push notification that can appear over the lock screen and wake
 * the device. onCreate calls getSession() before reading the notification JSON from sessionPref,
 * then fills the title and message, sets the window flags and acquires a wake lock with the
 * keyguard disabled. onDestroy undoes the wake lock and the keyguard change. Declining finishes
 * the activity; accepting first checks that a location provider is on, then calls gotoWithClose
 * for MapsPushNotifObatActivity.
 */
package com.lorvotia.rsbhayangkara.view.activities.push_notif

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.lorvotia.rsbhayangkara.R
import com.lorvotia.rsbhayangkara.base.BaseActivity
import com.lorvotia.rsbhayangkara.model.response.konsultasi_online.PushNotifObat

class PopupPushNotifObatActivity : BaseActivity() {

    private var pushNotif: PushNotifObat? = null
    private var mLocationManager: LocationManager? = null
    private lateinit var fullWakeLock:PowerManager.WakeLock
    private lateinit var partialWakeLock:PowerManager.WakeLock
    private var mKeyguardLock: KeyguardManager.KeyguardLock? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_up_notif_obat)
        getSession()
        window.setBackgroundDrawableResource(R.drawable.bg_rounded_shape_white)
        mLocationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Gson returns null for a null string, which is why every read below uses safe calls and
        // the text falls back to "-".
        pushNotif = Gson().fromJson(sessionPref.pushNotif(), PushNotifObat::class.java)

        Log.i("autolog", "pushNotif: " + pushNotif?.content?.BIAYA)

        findViewById<TextView>(R.id.textPushTitle).text = pushNotif?.title ?: "-"
        findViewById<TextView>(R.id.textPushMessage).text = pushNotif?.message ?: "-"

        // These flags let the window show over the lock screen, turn the screen on and keep it on
        // while the pop-up is visible.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // createWakeLocks must run before wakeDevice, which acquires fullWakeLock.
        createWakeLocks()
        wakeDevice()

        findViewById<Button>(R.id.btnPushTolak).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnPushTerima).setOnClickListener {
            if (checkLocationEnabled()){
                gotoWithClose(MapsPushNotifObatActivity::class.java)
            }
        }
    }

    private fun createWakeLocks() {

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        fullWakeLock = pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    or PowerManager.FULL_WAKE_LOCK
                    or PowerManager.ACQUIRE_CAUSES_WAKEUP, "Loneworker - FULL WAKE LOCK"
        )
        partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Loneworker - PARTIAL WAKE LOCK")
    }

    /**
     * Acquires fullWakeLock with a timeout of 10 * 60 * 1000 = 600,000 ms (ten minutes), so the
     * lock lapses even if onDestroy never runs. It then disables the keyguard and keeps the
     * KeyguardLock so onDestroy can re-enable it.
     */
    private fun wakeDevice() {
        //Acquire the lock
        fullWakeLock.acquire(10 * 60 * 1000L)
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        val keyguardLock = keyguardManager.newKeyguardLock("TAG")
        keyguardLock.disableKeyguard()
        mKeyguardLock = keyguardLock
    }

    override fun onDestroy() {
        // The isInitialized check covers onDestroy running before createWakeLocks assigned the
        // lateinit field. isHeld skips the release once the timeout has already dropped the lock.
        if (::fullWakeLock.isInitialized && fullWakeLock.isHeld) {
            fullWakeLock.release()
        }
        mKeyguardLock?.reenableKeyguard()
        mKeyguardLock = null
        super.onDestroy()
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; a thrown exception
     * leaves both false. Otherwise it shows a non-cancellable dialog and returns false at once.
     * "Hidupkan" opens the location settings, while "Tidak" still calls gotoWithClose for the maps
     * screen.
     */
    private fun checkLocationEnabled():Boolean{
        var gpsEnabled = false
        var networkEnabled = false
        try{
            gpsEnabled = mLocationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = mLocationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ignored: Exception) {

        }

        if (!gpsEnabled && !networkEnabled) {
            AlertDialog.Builder(this).setCancelable(false)
                .setMessage("Untuk melanjutkan mohon untuk menghidupkan layanan Lokasi")
                .setPositiveButton(
                    "Hidupkan"
                ) { _: DialogInterface, i: Int ->
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }.setNegativeButton("Tidak") { di, i ->
                    gotoWithClose(MapsPushNotifObatActivity::class.java)
                }
                .show()
        } else {
            return true
        }

        return false
    }
}

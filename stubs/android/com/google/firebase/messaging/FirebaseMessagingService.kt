/*
 * Stand-in for Firebase Cloud Messaging's service base (Google's push service, which can't be had
 * here): the host hands each message to onMessageReceived of the app's declared subclass.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

package com.lorvotia.rsbhayangkara.service

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorvotia.rsbhayangkara.data.local.SessionPref
import com.lorvotia.rsbhayangkara.view.activities.mbi.MbiActivity
import com.lorvotia.rsbhayangkara.view.activities.push_notif.PopupPushNotifObatActivity

/**
 * Stores a push message's type and data for the screens that read them, then opens the delivery
 * popup for a medicine delivery or the home screen for the rest.
 */
class PushNotifService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val sessionPref = SessionPref.instance(this)
        val type = remoteMessage.data["type"] ?: return
        val data = remoteMessage.data["data"] ?: sessionPref.KOSONG
        sessionPref.typeNotif(type)
        sessionPref.dataNotif(data)
        if (type == "pengantaran_obat") sessionPref.pushNotif(data)
        startActivity(Intent(this, if (type == "pengantaran_obat") PopupPushNotifObatActivity::class.java else MbiActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/*
 * Stand-in for Firebase's instance id (Google's push service, which can't be had here): the token
 * is made on the device, kept until deleteInstanceId(), and handed out as a finished Task.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor() {
    private var token: String? = null

    val instanceId: Task<InstanceIdResult>
        @Synchronized get() = Tasks.forResult(InstanceIdResult(token ?: UUID.randomUUID().toString().also { token = it }))

    @Synchronized fun deleteInstanceId() {
        token = null
    }

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic fun getInstance() = instance
    }
}

/*
 * Stand-in for Firebase Cloud Messaging's message (Google's push service, which can't be had
 * here): a message carries its data pairs.
 */
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)

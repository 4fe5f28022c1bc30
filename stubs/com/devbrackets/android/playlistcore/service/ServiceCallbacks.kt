// Stand-in for PlaylistCore 2's service callbacks: what a playlist handler asks of the service
// that hosts it.
package com.devbrackets.android.playlistcore.service

import android.app.Notification

interface ServiceCallbacks {
    fun runAsForeground(notificationId: Int, notification: Notification)
    fun endForeground(dismissNotification: Boolean)
    fun stop()
}

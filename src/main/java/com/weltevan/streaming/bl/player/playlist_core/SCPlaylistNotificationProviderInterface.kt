package com.weltevan.streaming.bl.player.playlist_core

import android.app.Notification
import android.app.Service
import android.support.v4.media.session.MediaSessionCompat

import com.devbrackets.android.playlistcore.data.MediaInfo

/**
 * The notification may reach completion asynchronously. serviceClass is the component that
 * receives every action intent built into it.
 */
interface SCPlaylistNotificationProviderInterface {
    /**
     * Creates the [Notification] to display to the user with the supplied information.
     *
     * @param info         Information about the currently playing media
     * @param mediaSession The [MediaSessionCompat] associated with the service
     * @param completion   Receives the constructed notification for presentation to the user
     */
    fun buildNotification(
        info: MediaInfo,
        mediaSession: MediaSessionCompat,
        serviceClass: Class<out Service>,
        completion: (Notification) -> Unit
    )
}

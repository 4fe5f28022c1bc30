// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.components.image
// .ImageProvider: the icons and artwork for the notification and remote views.
package com.devbrackets.android.playlistcore.components.image

import android.graphics.Bitmap
import com.devbrackets.android.playlistcore.api.PlaylistItem

interface ImageProvider<in I : PlaylistItem> {
    val notificationIconRes: Int

    val remoteViewIconRes: Int

    val largeNotificationImage: Bitmap?

    val remoteViewArtwork: Bitmap?

    /** Called when [playlistItem] becomes current, to load its images. */
    fun updateImages(playlistItem: I)
}

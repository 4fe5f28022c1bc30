// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.api.PlaylistItem: what a
// playlist entry tells the player and the notification.
package com.devbrackets.android.playlistcore.api

interface PlaylistItem {
    val id: Long
    val downloaded: Boolean
    val downloadedMediaUri: String?
    val mediaType: Int
    val mediaUrl: String?
    val thumbnailUrl: String?
    val artworkUrl: String?
    val title: String?
    val album: String?
    val artist: String?
}

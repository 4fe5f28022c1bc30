// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.data.MediaInfo: what the
// playlist handler tells the notification about the current item and its state.
package com.devbrackets.android.playlistcore.data

import com.devbrackets.android.playlistcore.api.PlaylistItem

open class MediaInfo {
    var playlistItem: PlaylistItem? = null
    var title: String? = null
    var artist: String? = null
    var album: String? = null
    val mediaState = MediaState()

    class MediaState {
        var playing = false
        var loading = false

        fun isPlaying(): Boolean = playing
        fun isLoading(): Boolean = loading
    }
}

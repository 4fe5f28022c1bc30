// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.data.PlaybackState.
package com.devbrackets.android.playlistcore.data

enum class PlaybackState {
    RETRIEVING,
    PREPARING,
    PLAYING,
    PAUSED,
    SEEKING,
    STOPPED,
    ERROR
}

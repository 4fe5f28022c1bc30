// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.data.RemoteActions: the
// intent actions (and extras) a playlist service takes from notifications and its manager.
package com.devbrackets.android.playlistcore.data

object RemoteActions {
    private const val PREFIX = "com.devbrackets.android.playlistcore."

    const val ACTION_START_SERVICE = PREFIX + "start_service"
    const val ACTION_PLAY_PAUSE = PREFIX + "play_pause"
    const val ACTION_STOP = PREFIX + "stop"
    const val ACTION_SEEK_ENDED = PREFIX + "seek_ended"

    const val ACTION_EXTRA_SEEK_POSITION = PREFIX + "seek_position"
    const val ACTION_EXTRA_START_PAUSED = PREFIX + "start_paused"
}

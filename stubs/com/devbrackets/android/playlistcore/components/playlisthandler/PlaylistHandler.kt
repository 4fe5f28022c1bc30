// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.components.playlisthandler
// .PlaylistHandler: what the playlist service and manager drive playback through.
package com.devbrackets.android.playlistcore.components.playlisthandler

import com.devbrackets.android.playlistcore.api.PlaylistItem
import com.devbrackets.android.playlistcore.service.ServiceCallbacks

abstract class PlaylistHandler<I : PlaylistItem> {

    abstract fun setup(serviceCallbacks: ServiceCallbacks)

    abstract fun tearDown()

    /** Plays the manager's current item from [positionMillis], paused if [startPaused]. */
    abstract fun startItemPlayback(positionMillis: Long, startPaused: Boolean)

    abstract fun play()

    abstract fun pause(transient: Boolean)

    abstract fun togglePlayPause()

    abstract fun stop()

    abstract fun seek(positionMillis: Long)

    /** Brings the notification and media session up to date with the current item and state. */
    abstract fun updateMediaControls()
}

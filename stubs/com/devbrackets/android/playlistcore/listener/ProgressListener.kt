// Stand-in for PlaylistCore 2's com.devbrackets.android.playlistcore.listener.ProgressListener.
package com.devbrackets.android.playlistcore.listener

import com.devbrackets.android.playlistcore.data.MediaProgress

interface ProgressListener {
    /** Called with the position of the current item while it plays; returns whether it was used. */
    fun onProgressUpdated(mediaProgress: MediaProgress): Boolean
}

// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnPreparedListener.
package com.devbrackets.android.exomedia.listener

interface OnPreparedListener {
    /** Called when the media is ready for playback. */
    fun onPrepared()
}

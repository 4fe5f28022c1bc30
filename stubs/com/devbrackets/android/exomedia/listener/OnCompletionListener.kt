// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnCompletionListener.
package com.devbrackets.android.exomedia.listener

interface OnCompletionListener {
    /** Called when the end of the media has been reached during playback. */
    fun onCompletion()
}

// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnBufferUpdateListener.
package com.devbrackets.android.exomedia.listener

interface OnBufferUpdateListener {
    /** Called with the share (0-100) of the media loaded so far. */
    fun onBufferingUpdate(percent: Int)
}

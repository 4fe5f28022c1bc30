// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnSeekCompletionListener.
package com.devbrackets.android.exomedia.listener

interface OnSeekCompletionListener {
    /** Called when a seek has been carried out. */
    fun onSeekComplete()
}

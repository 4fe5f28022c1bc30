// Stand-in for ExoMedia's com.devbrackets.android.exomedia.listener.OnErrorListener.
package com.devbrackets.android.exomedia.listener

interface OnErrorListener {
    /** Called when the media could not be loaded or played; returns whether it was handled. */
    fun onError(e: Exception): Boolean
}

package com.weltevan.toolbox.util

import android.os.Build

/**
 * Helpers for the audio threads.
 */
object WebRtcAudioUtils {

    fun runningOnLollipopOrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /**
     * The calling thread's name and ID, for logs.
     */
    fun getThreadInfo(): String = "@[name=" + Thread.currentThread().name + ", id=" + Thread.currentThread().id + "]"
}

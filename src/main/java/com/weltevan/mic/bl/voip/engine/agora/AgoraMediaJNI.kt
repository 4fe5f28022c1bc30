/*
 * Loads the native media preprocessing library when the object is first used. It exposes native
 * calls to register a playback-frame observer, set the playback audio buffer, and releasePoint.
 */
package com.weltevan.mic.bl.voip.engine.agora

import java.nio.ByteBuffer

/**
 * The class that implemented JNI to write audio data to Agora
 */
internal object AgoraMediaJNI {
    // Nested

    interface ProgressCallback {
        fun onPlaybackAudioFrame(samples: Int, len: Int)
    }

    // JNI

    init {
        try {
            System.loadLibrary("apm-plugin-media-preprocessing")
        } catch (e: UnsatisfiedLinkError) {
            System.err.println(
                "native code library failed to load.\n" + e
            )
            // If loading fails, the process ends, so the external functions are never called
            // without the library.
            System.exit(1)
        }
    }


    external fun registerAudioFrameObserver(callback: ProgressCallback?)
    external fun releasePoint()
    external fun setAudioPlayByteBuffer(bytes: ByteBuffer?)
}

/*
 * Wraps the M5T engine's audio start/stop and microphone mute, and switches speaker and Bluetooth
 * SCO routing through Android's AudioManager. startAudio and stopAudio share the canStartAudio
 * flag. A start requested while the engine is still initializing is deferred to the engine's
 * completion callback, and a stopAudio issued before that callback fires cancels the deferred
 * start. Mute and speaker changes report their outcome through a completion lambda rather than a
 * return value.
 */
package com.weltevan.mic.bl.voip.engine.m5t

import android.content.Context
import android.media.AudioManager
import com.weltevan.sce.M5TApplicationHandlerWrapper
import com.weltevan.sce.M5TApplicationState
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger

class M5TAudioController(val m5t: M5TApplicationHandlerWrapper) {
    private val TAG = "M5TAudioController"

    /**
     * True between startAudio and stopAudio; it is read only by the deferred start inside the
     * initialization completion.
     */
    private var canStartAudio = false

    init {
        Logger.d(TAG, "M5TAudioController initialized")
    }


    fun startAudio() {
        Logger.d(TAG, "Starting audio...")
        canStartAudio = true

        if (m5t.state == M5TApplicationState.Initializing) {
            Logger.d(TAG, "Starting audio... Need to wait until initialization finish")

            // The start is postponed here and the method returns straight away, so "Exit" is
            // logged before the eventual "Done" or "Skipped".
            m5t.initializeWithCompletion {
                if (canStartAudio) {
                    m5t.startAudio()

                    Logger.d(TAG, "Starting audio... Done")
                } else {
                    Logger.d(TAG, "Starting audio... Skipped: Audio was stopped")
                }
            }

            Logger.d(TAG, "Starting audio... Exit")
            return
        }

        m5t.startAudio()
        Logger.d(TAG, "Starting audio... Done")
    }

    /**
     * Clearing the flag before calling the engine makes any pending deferred start skip; the
     * engine stop is issued whether or not audio had started.
     */
    fun stopAudio() {
        Logger.d(TAG, "Stopping audio...")
        canStartAudio = false
        m5t.stopAudio()
        Logger.d(TAG, "Stopping audio... Done")
    }

    fun setMicrophoneMuted(muted: Boolean, completion: (result: Boolean) -> Unit) {
        Logger.d(TAG, "Setting microphone muted ${muted}...")

        // The engine's callback result is passed to the caller's completion unchanged.
        m5t.toggleMicrophoneMute(muted) {
            Logger.d(TAG, "Setting microphone muted ${muted}... Done with result: ${it}")
            completion(it)
        }

        Logger.d(TAG, "Setting microphone muted ${muted}... Exit")
    }

    fun setSpeakerEnabled(enabled: Boolean, completion: (result: Boolean) -> Unit) {
        Logger.d(TAG, "Setting speaker enabled ${enabled}...")

        // When turning the speaker on, routing is changed only if it is currently off: Bluetooth
        // SCO is stopped and switched off first, then the speakerphone is enabled and the mode set
        // to in-communication.
        if (enabled) {
            try {
                val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (!audioManager.isSpeakerphoneOn) {
                    audioManager.stopBluetoothSco()
                    audioManager.isBluetoothScoOn = false

                    audioManager.isSpeakerphoneOn = true
                    audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                }
                // Reports true even when no change was needed; any exception from the audio
                // service reports false and is logged.
                completion(true)
            } catch (e: Exception) {
                completion(false)
                Logger.e(TAG, "open speaker failed", e)
            }
        } else {
            // When turning the speaker off, routing changes only if the speaker is on: the mode is
            // set, the speakerphone is disabled, and SCO is stopped and restarted so audio returns
            // to a Bluetooth headset.
            try {
                val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                if (audioManager.isSpeakerphoneOn) {
                    audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                    audioManager.isSpeakerphoneOn = false
                    audioManager.stopBluetoothSco()
                    audioManager.startBluetoothSco()
                    audioManager.isBluetoothScoOn = true
                }
                completion(true)
            } catch (e: Exception) {
                completion(false)
                Logger.e(TAG, "close speaker failed", e)
            }
        }
        Logger.d(TAG, "Setting speaker enabled ${enabled}... Exit")
    }
}

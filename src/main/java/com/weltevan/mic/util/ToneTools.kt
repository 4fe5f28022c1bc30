/*
 * Plays 150 ms tones through one ToneGenerator created at construction for the given stream at
 * volume 80. Tones play only if the DTMF-tone system setting, read once, is on and the ringer is
 * neither silent nor vibrate. One lock guards creation, use and release, so close and playTone
 * cannot overlap. After close, or if creation failed, playTone does nothing.
 */
package com.weltevan.mic.util

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.provider.Settings

class ToneTools(context: Context, streamType: Int) {

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val toneGeneratorLock = Any()
    private var toneGenerator: ToneGenerator? = null
    /**
     * Read only at construction and treated as enabled when the setting is absent, so later
     * changes are not seen.
     */
    private val dtmfToneEnabled: Boolean = (Settings.System.getInt(context.contentResolver, Settings.System.DTMF_TONE_WHEN_DIALING, 1)
            == 1)

    init {
        synchronized(toneGeneratorLock) {
            if (toneGenerator == null) {
                try {
                    // Volume 80 is on ToneGenerator's 0 to 100 scale.
                    toneGenerator = ToneGenerator(streamType, 80)
                    (context as Activity).volumeControlStream = AudioManager.STREAM_MUSIC
                } catch (re: RuntimeException) {
                    // With a null generator, playTone becomes a no-op.
                    toneGenerator = null
                }
            }
        }
    }

    /**
     * Play a tone for 150 ms.
     * @param tone a tone code from [android.media.ToneGenerator]
     */
    fun playTone(tone: Int) {
        if (!dtmfToneEnabled) {
            return
        }

        // Do nothing if the phone is in silent or vibrate mode.
        val ringerMode = audioManager.ringerMode
        if (ringerMode == AudioManager.RINGER_MODE_SILENT ||
            ringerMode == AudioManager.RINGER_MODE_VIBRATE
        ) {
            return
        }

        synchronized(toneGeneratorLock) {
            // startTone returns at once. The tone stops on its own after 150 ms.
            toneGenerator?.startTone(tone, 150)
        }
    }

    fun close() {
        synchronized(toneGeneratorLock) {
            // Calling close twice is harmless, since the second call finds null.
            if (toneGenerator != null) {
                toneGenerator?.release()
                toneGenerator = null
            }
        }
    }

}

/*
 * Sets the device's music stream volume to a fraction of its maximum and records the last
 * requested fraction in currentLevel. A zero level is rejected with an error log and changes
 * nothing.
 */
package com.weltevan.hatool.bl

import android.content.Context
import android.media.AudioManager

import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger

object ExternalVolumeManager {

    const val TAG = "ExternalVolumeManager"

    var currentLevel = 0f

    fun lockVolumeAtLevel(level: Float) {
        if (level == 0f) {
            Logger.e(TAG, "level should be greater than 0")
            return
        }
        Logger.d(TAG, "lock volume at level $level")

        if (currentLevel != level) {
            currentLevel = level
        }

        val am =
            ToolApplication
                .app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxStreamVolume =
            am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // For example, level 0.5 with a maximum of 15 gives 7, because toInt truncates; flags 0
        // requests no extra behaviour.
        am.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (maxStreamVolume * level).toInt(),
            0
        )
    }
}

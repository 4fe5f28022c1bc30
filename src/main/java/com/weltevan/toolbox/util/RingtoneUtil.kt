package com.weltevan.toolbox.util

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Vibrator
import com.weltevan.toolbox.ToolApplication

/**
 * Rings and vibrates for an incoming call; at most one ringtone plays at a time.
 */
object RingtoneUtil {

    private var ringtone: Ringtone? = null

    fun startAlarm(context: Context) {
        stopAlarm()
        val uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
            ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        ringtone = RingtoneManager.getRingtone(context, uri)
        ringtone?.play()
    }

    fun stopAlarm() {
        ringtone?.stop()
        ringtone = null
    }

    /**
     * pattern alternates off and on times in milliseconds; repeat is the index to repeat from, -1
     * for once.
     */
    @Suppress("DEPRECATION")
    fun vibrate(pattern: LongArray, repeat: Int) {
        vibrator()?.vibrate(pattern, repeat)
    }

    fun cancelVibrate() {
        vibrator()?.cancel()
    }

    private fun vibrator(): Vibrator? =
        ToolApplication.app.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
}

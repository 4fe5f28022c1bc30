/*
 * Answers questions about the device: its screen size class and whether system animations are
 * turned off.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings

object DeviceUtils {

    fun isPad(context: Context): Boolean {
        // The infix and runs before >=, so the masked size bucket is compared, and only large and
        // xlarge screens count.
        return context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isAnimationOff(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // An unset animator duration scale is read as 1, so the result is true only when the
            // setting is exactly 0.
            Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        } else {
            Settings.System.getFloat(context.contentResolver, Settings.System.ANIMATOR_DURATION_SCALE, 1f)
        } == 0f
    }

    fun useLowerSampleRate(): Boolean {
        return true
    }
}

/*
 * Converts dp values to pixels using the display density.
 */
package com.weltevan.toolbox.util

import android.content.res.Resources

object DpUtils {

    //Convert dp to pixel
    fun dp2px(resources: Resources, dp: Int): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (dp.toFloat() * scale + 0.5f).toInt()
    }
}

// Stand-in for Balloon's com.skydoves.balloon.OnBalloonOutsideTouchListener: told about a touch
// outside the shown balloon.
package com.skydoves.balloon

import android.view.MotionEvent
import android.view.View

fun interface OnBalloonOutsideTouchListener {
    fun onBalloonOutsideTouch(view: View, event: MotionEvent)
}

/*
 * Detects a two-finger double tap from raw touch events. The first down opens a window of the
 * system double-tap timeout plus 100 ms. Each lift of one finger out of exactly two counts a
 * two-finger tap. The final up of the second tap fires onTwoFingerDoubleTap when two such taps
 * fell inside the window.
 */
package com.weltevan.toolbox.util

import android.view.MotionEvent
import android.view.ViewConfiguration

/**
 * Recognises two taps with two fingers in quick succession; feed it the touch events.
 */
abstract class SimpleTwoFingerDoubleTapDetector {

    private val timeout = ViewConfiguration.getDoubleTapTimeout() + 100
    private var firstDownTime = 0L
    private var separateTouches = false
    private var twoFingerTapCount = 0

    abstract fun onTwoFingerDoubleTap()

    private fun reset(time: Long) {
        firstDownTime = time
        separateTouches = false
        twoFingerTapCount = 0
    }

    /**
     * True when the event completed a two-finger double tap.
     */
    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                if (firstDownTime == 0L || event.eventTime - firstDownTime > timeout) {
                    reset(event.downTime)
                }
            MotionEvent.ACTION_POINTER_UP ->
                if (event.pointerCount == 2) {
                    twoFingerTapCount++
                } else {
                    // Lifting one finger of three or more cancels the gesture, and the next down
                    // starts over.
                    firstDownTime = 0
                }
            MotionEvent.ACTION_UP ->
                if (!separateTouches) {
                    separateTouches = true
                } else if (twoFingerTapCount == 2 && event.eventTime - firstDownTime < timeout) {
                    onTwoFingerDoubleTap()
                    firstDownTime = 0
                    return true
                }
        }
        return false
    }
}

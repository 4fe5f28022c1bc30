/*
 * Copies another AnimationDrawable's frames into a new drawable. On start it fires a start hook at
 * once, and a finish hook once the summed frame durations have passed.
 */
package com.weltevan.soniccloud.ui

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper

/**
 * An AnimationDrawable holding the frames of the given one, which reports when it starts and when
 * its last frame has been shown for its whole duration.
 */
abstract class SplashAnimationDrawable(source: AnimationDrawable) : AnimationDrawable() {

    private val handler = Handler(Looper.getMainLooper())

    init {
        for (i in 0 until source.numberOfFrames) {
            addFrame(source.getFrame(i), source.getDuration(i))
        }
    }

    override fun start() {
        super.start()
        onAnimationStart()
        // The delay is the sum of every frame's duration: frames of 100, 100 and 200 ms give 400
        // ms. The callback is posted to the main looper whatever thread called start.
        handler.postDelayed({ onAnimationFinish() }, totalDuration())
    }

    private fun totalDuration(): Long {
        var total = 0L
        for (i in 0 until numberOfFrames) {
            total += getDuration(i)
        }
        return total
    }

    abstract fun onAnimationStart()

    abstract fun onAnimationFinish()
}

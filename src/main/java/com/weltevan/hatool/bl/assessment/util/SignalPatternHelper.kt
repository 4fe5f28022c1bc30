/*
 * Switches a gate value between 1.0 and 0.0 on a repeating timed pattern and reports each change
 * to the listener. startTimer loads the pattern from the SignalType and resets any running timer,
 * which reports 1.0. It then schedules the first step. Each step toggles the gate, advances
 * patternIndex with wraparound and schedules the next. stopTimer reports 0.0 and drops the timer.
 * Timer tasks run on java.util.Timer's own thread, so gate changes after the first arrive from
 * that thread.
 */
package com.weltevan.hatool.bl.assessment.util

import com.weltevan.toolbox.util.Logger
import java.util.Timer
import java.util.TimerTask

class SignalPatternHelper {

    interface OnGateChangedListener {
        fun gateChanged(value: Double)
    }

    private var listener: OnGateChangedListener? = null

    private var patternTimer: Timer? = null
    private var signalPattern: Array<Double>? = null
    private var patternIndex = 0
    private var signalGateValue = 1.0

    companion object {
        private const val TAG = "SignalPatternHelper"
    }

    fun setOnGateChangedListener(listener: OnGateChangedListener) {
        this.listener = listener
    }

    fun startTimer(signalType: SignalType = SignalType.CONTINUOUS) {
        this.signalPattern = signalType.signalPattern()
        this.signalGateValue = 1.0
        this.patternIndex = 0
        this.resetPatternTimer()
        this.setupPatternTimer()
    }

    fun stopTimer() {
        this.updateGateParamWithValue(0.0)
        this.patternTimer?.cancel()
        this.patternTimer?.purge()
        this.patternTimer = null
        this.patternIndex = 0
    }

    private fun setupPatternTimer() {
        try {
            // Pattern entries are durations in seconds for the current gate state. With a null
            // pattern (CONTINUOUS) the !! throws inside this try, so nothing is scheduled and the
            // gate stays at 1.0.
            var signalLength = this.signalPattern!![this.patternIndex]
            if (this.patternTimer == null) {
                this.patternTimer = Timer()
            }
            this.patternTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    invokePatternTimer()
                }
            }, (signalLength * 1000.0).toLong())
        } catch (e: Exception) {
            Logger.d(TAG, e.toString())
        }
    }

    fun invokePatternTimer() {
        // With THREE_BEEP the gate is 1.0 for 0.5 s, 0.0 for 0.25 s, 1.0 for 0.5 s, 0.0 for 0.25 s
        // and 1.0 for 0.5 s, then 0.0 for 1.0 s before the index wraps. Both patterns have even
        // length, so each cycle starts again at 1.0.
        this.signalGateValue = if (this.signalGateValue == 1.0) 0.0 else 1.0
        this.updateGateParamWithValue(this.signalGateValue)
        this.patternIndex += 1
        if (this.patternIndex >= (this.signalPattern?.size ?: 0)) {
            this.patternIndex = 0
        }
        this.setupPatternTimer()
    }

    private fun resetPatternTimer() {
        this.patternTimer?.purge()
        this.patternTimer?.cancel()
        this.patternTimer = null
        this.patternIndex = 0
        this.updateGateParamWithValue(1.0)
    }

    private fun updateGateParamWithValue(value: Double) {
        this.listener?.gateChanged(value)
    }
}

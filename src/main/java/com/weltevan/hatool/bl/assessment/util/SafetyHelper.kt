/*
 * Tracks a volume level and holds back fast increases at frequency-dependent warning levels. The
 * constructor picks the warning points and danger level from warningSchemes. The public
 * setCurrentVolume can round the requested value to a step. The private overload then reports it
 * to safetyHelperView, measures how fast it changed, caps a fast rise at a warning point and
 * updates the zone flags. velocity and velocityTimestamp persist between calls, so the outcome of
 * each change depends on the time since the previous one.
 */
package com.weltevan.hatool.bl.assessment.util

import com.weltevan.hatool.ui.view.SafetyHelperView
import java.util.Date
import kotlin.math.floor
import kotlin.math.min

class SafetyHelper(freq: Double) {

    class WarningScheme(
        val warning: DoubleArray,
        val danger: Double
    )

    /**
     * Keys are frequencies, and each scheme lists its warning points in ascending order, which
     * maxVolumeForVolume and the capping rule depend on.
     */
    private val warningSchemes = mapOf(
        250 to  WarningScheme(warning = doubleArrayOf(70.0), danger = 90.0),
        500 to  WarningScheme(warning = doubleArrayOf(75.0), danger = 90.0),
        1000 to WarningScheme(warning = doubleArrayOf(80.0), danger = 90.0)
    )

    /**
     * Rise rate, in volume units per second, from which a change counts as fast.
     */
    private val defaultSafetyVelocity = 30.0

    /**
     * Must stay non-null once a volume is set, because the private setter dereferences the
     * previous value with !!.
     */
    var currentVolume: Double? = 0.0
    var fineTuningMode: Boolean = false

    private var velocity: Double = 0.0
    private var velocityTimestamp: Long? = null
    private var thresholdVelocity = defaultSafetyVelocity

    private val step: Double = 5.0
    private val dangerStep: Double = 2.5
    private val fineTuningStep: Double = 0.1

    private var frequency: Double
    private var warningPoints: DoubleArray
    private var warningVolume: Double
    private var dangerVolume: Double

    private var warningZone: Boolean = false
    private var dangerZone: Boolean = false

    var safetyHelperView: SafetyHelperView? = null

    init {
        this.frequency = freq
        // Highest scheme frequency not above freq, falling back to the lowest one
        var eligibleFrequency = warningSchemes.keys.sorted().first()
        // Example: freq 750 accepts 250 and 500, stops at 1000 and uses the 500 scheme (warning
        // 75), while freq 100 keeps the 250 scheme.
        for (key in warningSchemes.keys.sorted()) {
            if (key <= freq) {
                eligibleFrequency = key
            } else {
                break
            }
        }
        val warningScheme = warningSchemes.get(eligibleFrequency)!!
        this.warningPoints = warningScheme.warning
        this.warningVolume = this.warningPoints.first()
        this.dangerVolume = warningScheme.danger
    }

    private fun setWarningZone(value: Boolean) {
        // Alerts only on a false-to-true transition, so staying inside the zone does not repeat
        // the message.
        if (this.warningZone != value && value) {
            this.safetyHelperView?.enterWarningZoneAlertMessage()
        }
        this.warningZone = value
    }

    private fun setDangerZone(value: Boolean) {
        val oldValue = this.dangerZone
        this.dangerZone = value
    }

    private fun setCurrentVolume(value: Double) {
        val oldValue = this.currentVolume
        this.currentVolume = value
        this.safetyHelperView?.safetyHelperUpdateVolumeToValue(value)
        // No timestamp exists before the first change, so the first call keeps velocity at 0 and
        // is never capped. Example: 60 to 80 in 500 ms gives 20 * 1000 / 500 = 40 per second,
        // above the default 30. A zero interval with a changed value gives an infinite velocity,
        // which counts as fast.
        this.velocityTimestamp?.apply {
            val currentTimestamp = Date().time
            this@SafetyHelper.velocity = (value - oldValue!!) * 1000 / (currentTimestamp - this)
        }
        // Slow changes skip the cap, and showAlertAfterSetVolume then only refreshes the timestamp
        // without touching the zone flags.
        if (this.velocity < this.thresholdVelocity) {
            this.showAlertAfterSetVolume(value, oldValue!!)
            return
        }
        // A fast increase is capped at the next warning point
        if (value >= this.warningVolume) {
            // No cap applies once the old volume is at or past the last warning point. Example
            // with the 1000 scheme: a fast move from 60 to 85 gives maxVolumeForVolume(60) = 80,
            // so the volume becomes 80 and the view is told again.
            this.currentVolume = min(value, if (oldValue!! >= this.warningPoints.last()) value else this.maxVolumeForVolume(oldValue))
            this.safetyHelperView?.safetyHelperUpdateVolumeToValue(this.currentVolume!!)
        }
        this.showAlertAfterSetVolume(value, oldValue!!)
    }

    private fun showAlertAfterSetVolume(value: Double, oldValue: Double) {
        if (this.velocity > this.thresholdVelocity) {
            this.setWarningZone(value >= this.warningVolume)
            this.setDangerZone(value >= this.dangerVolume)
        }
        // The timestamp moves only when the value changes, so repeated equal values keep measuring
        // from the last real change.
        if (oldValue != value) {
            this.velocityTimestamp = Date().time
        }
    }

    fun setCurrentVolume(value: Double, roundToStepSize: Boolean) {
        var stepSize = this.step
        var newValue = value
        if (roundToStepSize) {
            // Fine tuning uses 0.1 at any level; otherwise the step shrinks from 5 to 2.5 once the
            // unrounded value reaches dangerVolume.
            when (this.fineTuningMode) {
                true -> stepSize = this.fineTuningStep
                false -> {
                    if (value >= this.dangerVolume) {
                        stepSize = this.dangerStep
                    }
                }
            }
            // Rounds to the nearest multiple of stepSize, with halves going up: 72.4 with step 5
            // gives floor(74.9 / 5) * 5 = 70, and 91.3 with step 2.5 gives floor(92.55 / 2.5) *
            // 2.5 = 92.5.
            newValue = floor((value + 0.5 * stepSize) / stepSize) * stepSize
        }
        this.setCurrentVolume(newValue)
    }

    // Warning point following the highest one reached by volume, or the first one if none is reached
    private fun maxVolumeForVolume(volume: Double): Double {
        var index: Int = 0
        var index2: Int = 0
        val arrayCount = this.warningPoints.count()
        // index2 moves one past the highest reached point, and the clamp below keeps the result at
        // the last point when all are reached. Example with points 70 and 80: volume 75 gives
        // index 0 + 1, returning 80, and volume 85 stays at index 1, also returning 80.
        if (arrayCount > 0) {
            for (i in this.warningPoints.indices) {
                if (volume >= this.warningPoints[i]) {
                    index = i
                    if ((index + 1) >= arrayCount) {
                        index2 = 1
                        break
                    }
                    index2 = 1
                } else {
                    break
                }
            }
        }
        index = minOf(index + index2, this.warningPoints.count() - 1)
        return this.warningPoints[index]
    }

}

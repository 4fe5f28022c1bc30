/*
 * Feeds SafetyHelper two slider values in quick succession and checks the result. The jump into
 * the loud zone must be held at 70 and must raise exactly one warning. A later value past that
 * point must pass unchanged, with no second warning.
 */
package com.weltevan.hatool

import com.weltevan.hatool.bl.assessment.util.SafetyHelper
import com.weltevan.hatool.ui.view.SafetyHelperView
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The tone test's slider goes through SafetyHelper: a fast jump into the loud zone is held at
 * the warning point and the warning is raised once.
 */
class SafetyHelperTest {

    @Test
    fun fastRiseIsCappedAtTheWarningPointAndWarnsOnce() {
        val warnings = mutableListOf<Double>()
        val helper = SafetyHelper(250.0)
        helper.safetyHelperView = object : SafetyHelperView {
            override fun enterWarningZoneAlertMessage() {
                // Each warning records the volume at the moment it is raised, or -1.0 if none is
                // set, so the list shows both how many warnings came and where each one was
                // raised.
                warnings += helper.currentVolume ?: -1.0
            }

            override fun safetyHelperUpdateVolumeToValue(volumeValue: Double) {}
        }

        helper.setCurrentVolume(10.0, true)
        // Straight after: far faster than the safety velocity; 87.4 rounds to 85 (step 5).
        helper.setCurrentVolume(87.4, true)
        // A delta of 0.0 asks for exactly 70, not just something near it.
        assertEquals(70.0, helper.currentVolume!!, 0.0)
        assertEquals(1, warnings.size)

        // From the warning point on there is no further cap, and no second warning.
        helper.setCurrentVolume(90.0, true)
        // The 90 passes unchanged, even though it comes straight after the capped value.
        assertEquals(90.0, helper.currentVolume!!, 0.0)
        assertEquals(1, warnings.size)
    }
}

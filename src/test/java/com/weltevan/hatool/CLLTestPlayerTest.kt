/*
 * Drives CLLTestPlayer's per-ear decisions directly. Both ears are set back to Profound, then each
 * shouldFinish call takes the number of tones heard, returns whether that ear's test ends, and
 * moves the ear's level.
 */
package com.weltevan.hatool

import com.weltevan.hatool.bl.assessment.cll.CLLTestPlayer
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The comfortable-listening-level answers (how many of the three tones were heard) decide each
 * ear's hearing-loss level.
 */
@RunWith(RobolectricTestRunner::class)
class CLLTestPlayerTest {

    @Test
    fun answersDecideEachEarsLevel() {
        // The levels live on CLLTestPlayer itself, so they are reset first; values left by another
        // test would change the outcome.
        CLLTestPlayer.leftLevel = HearingLossLevel.Profound
        CLLTestPlayer.rightLevel = HearingLossLevel.Profound

        // Left: all three heard at the loud first pass, so the quieter pass follows; then all
        // three again.
        assertFalse(CLLTestPlayer.shouldFinishLeftEarTest(3))
        // Three heard at the first pass returns false and moves left from Profound to Severe.
        // Three more at the second pass returns true at Moderate.
        assertEquals(HearingLossLevel.Severe, CLLTestPlayer.leftLevel)
        assertTrue(CLLTestPlayer.shouldFinishLeftEarTest(3))
        assertEquals(HearingLossLevel.Moderate, CLLTestPlayer.leftLevel)

        // Right: nothing heard at the loud pass.
        assertTrue(CLLTestPlayer.shouldFinishRightEarTest(0))
        // Zero heard ends the right ear at once, at ProfoundOrDeaf.
        assertEquals(HearingLossLevel.ProfoundOrDeaf, CLLTestPlayer.rightLevel)
    }
}

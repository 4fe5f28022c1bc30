/*
 * Writes an assessment's results into the Realm cache and reads them back from a later session, so
 * each test checks what survives between sessions. The first test uses the action objects and
 * queries directly on a CachedResultsBundle inside one transaction. The second test goes through
 * HearingAssessmentResultManager's setters, then reads everything back through a second manager.
 * getRealm is only used after the @Before step has initialised Realm for that test. The second
 * test ends with a reset, so a manager made later finds no bundle.
 */
package com.weltevan.hatool

import com.weltevan.hatool.bl.assessment.CachedFrequencyVolume
import com.weltevan.hatool.bl.assessment.CachedResultsBundle
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.FlagValueQuery
import com.weltevan.hatool.bl.assessment.LeftHearingLossLevelQuery
import com.weltevan.hatool.bl.assessment.MeasurementsStartedQuery
import com.weltevan.hatool.bl.assessment.ModeQuery
import com.weltevan.hatool.bl.assessment.SetFlagValueAction
import com.weltevan.hatool.bl.assessment.SetHearingLossLevelAction
import com.weltevan.hatool.bl.assessment.StartMeasurementsAction
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager
import com.weltevan.hatool.bl.assessment.getRealm
import com.weltevan.hatool.bl.assessment.measurements.HearingTestFrequency
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.FrequencyVolume
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.elvishew.xlog.XLog
import io.realm.Realm
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * What an interrupted assessment leaves in its cache (mode, started tests, levels, flags,
 * measurements) is found again by a later session, which is what resuming relies on.
 */
@RunWith(RobolectricTestRunner::class)
class AssessmentCacheTest {

    @Before
    fun initRealm() {
        // As the app's Application does on start.
        XLog.init()
        // Realm.init takes a Context. Robolectric's application supplies it, and the init runs
        // before every test so that getRealm below can open a Realm.
        Realm.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun cachedResultsAreReadBackInALaterSession() {
        // All writes go through one transaction. use closes this Realm before the second block
        // opens a new one, so the read side sees only what was committed.
        getRealm().use { realm ->
            realm.executeTransaction {
                // The bundle is created under the key "bundle-1", but the read side finds it with
                // findFirst rather than by this key.
                val bundle = it.createObject(CachedResultsBundle::class.java, "bundle-1")
                bundle.mode = HearingAssessmentMode.ONBOARDING
                // Each action is built with its arguments and then invoked with the open Realm and
                // the bundle. Starting the measurements must come first, because the next step
                // adds to testResults.first().
                StartMeasurementsAction(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT)(it, bundle)
                bundle.testResults.first().measurements.add(it.createObject(CachedFrequencyVolume::class.java).apply {
                    frequency = 250.0
                    volume = 35.0
                })
                SetHearingLossLevelAction(Ear.LEFT, HearingLossLevel.Severe)(it, bundle)
                SetFlagValueAction(HearingAssessmentFlag.AUDIOGRAM_SHOWN, true)(it, bundle)
                // The flag is written true and then false, so reading false back shows that the
                // second write replaced the first.
                SetFlagValueAction(HearingAssessmentFlag.AUDIOGRAM_SHOWN, false)(it, bundle)
            }
        }

        getRealm().use { realm ->
            val bundle = realm.where(CachedResultsBundle::class.java).findFirst()!!
            assertEquals(HearingAssessmentMode.ONBOARDING, ModeQuery(bundle))
            assertTrue(MeasurementsStartedQuery(Ear.LEFT, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)(bundle))
            // The right ear was never started, so its query stays false even though a left-ear
            // test exists.
            assertFalse(MeasurementsStartedQuery(Ear.RIGHT, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)(bundle))
            // With a delta of 0.0, the 35.0 written must come back exactly.
            assertEquals(35.0, bundle.testResults.first().measurements.first().volume!!, 0.0)
            assertEquals(HearingLossLevel.Severe, LeftHearingLossLevelQuery(bundle))
            assertEquals(false, FlagValueQuery(HearingAssessmentFlag.AUDIOGRAM_SHOWN)(bundle))
        }
    }

    /** The bundle one manager writes (test results, audiogram, tuning state) is read by a new one, and reset deletes it. */
    @Test
    fun resultsOutliveTheirManagerAndAreDeletedOnReset() {
        // Each setter on this manager writes into the cached bundle that a separate manager reads
        // afterwards.
        HearingAssessmentResultManager().apply {
            try { reset() } catch (e: Exception) {}   // a bundle another test of this class left
            createResultsBundle(HearingAssessmentMode.REGULAR)
            setHearingLossLevel(HearingLossLevel.Moderate, Ear.RIGHT)
            startMeasurements(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.RIGHT)
            addMeasurement(30f, HearingTestFrequency.F1000, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.RIGHT)
            // The left points are given here as 500 then 4000 Hz, but the later read expects them
            // in the order 4000 then 500.
            audiogram = Audiogram(listOf(FrequencyVolume(500.0, 20.0), FrequencyVolume(4000.0, 45.0)), listOf())
            refinementTuningParameters = mapOf("Volume" to 3.0, "Clarity" to -1.5)
            setFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN, true)
        }

        val later = HearingAssessmentResultManager()
        assertEquals(HearingAssessmentMode.REGULAR, later.mode)
        assertEquals(HearingLossLevel.Moderate, later.rightHearingLossLevel)
        // The Float 30f added for F1000 comes back as the Double 30.0 in the measurement's volume.
        assertEquals(listOf(30.0), later.measurements(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.RIGHT).map { it.volume })
        assertEquals(listOf(4000.0, 500.0), later.audiogram!!.pointsLeft!!.map { it.freq })
        assertEquals(mapOf("Volume" to 3.0, "Clarity" to -1.5), later.refinementTuningParameters)

        // Reset on the second manager removes what the first manager wrote, which shows the cache
        // is shared rather than held per instance.
        later.reset()
        // Nothing of it is left: a new assessment records the same flag afresh.
        HearingAssessmentResultManager().apply {
            // Right after reset no bundle exists, so the createResultsBundle that follows starts a
            // new one.
            assertFalse(resultsBundleCreated)
            createResultsBundle(HearingAssessmentMode.ONBOARDING)
            setFlagValue(HearingAssessmentFlag.AUDIOGRAM_SHOWN, false)
            // The new bundle has no audiogram, although the old bundle had one.
            assertNull(audiogram)
            // Reset again, so later tests in this process start without a bundle.
            reset()
        }
    }
}

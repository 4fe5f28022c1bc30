package com.weltevan.hatool

import com.weltevan.hatool.bl.assessment.CachedFrequencyVolume
import com.weltevan.hatool.bl.assessment.CachedResultsBundle
import com.weltevan.hatool.bl.assessment.HearingAssessmentFlag
import com.weltevan.hatool.bl.assessment.HearingAssessmentMode
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManagerGetFlagValue1
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManagerLeftHearingLossLevel1
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManagerMeasurementsStarted1
import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManagerMode1
import com.weltevan.hatool.bl.assessment.SetFlagValueAction
import com.weltevan.hatool.bl.assessment.SetHearingLossLevelAction
import com.weltevan.hatool.bl.assessment.StartMeasurementsAction
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.getRealm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        Realm.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun cachedResultsAreReadBackInALaterSession() {
        getRealm().use { realm ->
            realm.executeTransaction {
                val bundle = it.createObject(CachedResultsBundle::class.java, "bundle-1")
                bundle.mode = HearingAssessmentMode.ONBOARDING
                StartMeasurementsAction(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD, Ear.LEFT)(it, bundle)
                bundle.testResults.first().measurements.add(it.createObject(CachedFrequencyVolume::class.java).apply {
                    frequency = 250.0
                    volume = 35.0
                })
                SetHearingLossLevelAction(Ear.LEFT, HearingLossLevel.Severe)(it, bundle)
                SetFlagValueAction(HearingAssessmentFlag.AUDIOGRAM_SHOWN, true)(it, bundle)
                SetFlagValueAction(HearingAssessmentFlag.AUDIOGRAM_SHOWN, false)(it, bundle)
            }
        }

        getRealm().use { realm ->
            val bundle = realm.where(CachedResultsBundle::class.java).findFirst()!!
            assertEquals(HearingAssessmentMode.ONBOARDING, HearingAssessmentResultManagerMode1(bundle))
            assertTrue(HearingAssessmentResultManagerMeasurementsStarted1(Ear.LEFT, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)(bundle))
            assertFalse(HearingAssessmentResultManagerMeasurementsStarted1(Ear.RIGHT, HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)(bundle))
            assertEquals(35.0, bundle.testResults.first().measurements.first().volume!!, 0.0)
            assertEquals(HearingLossLevel.Severe, HearingAssessmentResultManagerLeftHearingLossLevel1(bundle))
            assertEquals(false, HearingAssessmentResultManagerGetFlagValue1(HearingAssessmentFlag.AUDIOGRAM_SHOWN)(bundle))
        }
    }
}

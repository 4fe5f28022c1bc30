/*
 * Realm write step that marks measurements as started for one test and ear. It creates a test
 * result holding just that pair and adds it to the bundle's results. A second start for a pair
 * already in the bundle is logged and rejected with an exception.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.toolbox.util.Logger
import io.realm.Realm

internal class StartMeasurementsAction(private val test: HearingTest, private val ear: Ear) : (Realm, CachedResultsBundle) -> Unit {

    override fun invoke(realm: Realm, resultsBundle: CachedResultsBundle) {
        // Check if a given measurement has been already started
        resultsBundle.testResults.filter { it.test == test && it.ear == ear }.let {
            if (it.isNotEmpty()) {
                val errorMessage = "Starting measurements for test: $test, ear: $ear... Failed: Measurements has been already started"
                Logger.e(HearingAssessmentResultManager.TAG, errorMessage)
                // Thrown before any object is created, so a rejected start adds nothing to the
                // Realm.
                throw HearingAssessmentResultManagerException("Measurements has been already started")
            }
        }

        // Prepare realm object to store measurements data
        val cachedTestResult = realm.createObject(CachedTestResult::class.java).apply {
            this.test = this@StartMeasurementsAction.test
            this.ear = this@StartMeasurementsAction.ear
        }
        // Once added, any later call for this test and ear pair fails the check above.
        resultsBundle.testResults.add(cachedTestResult)

        Logger.i(HearingAssessmentResultManager.TAG, "Starting measurements for test: $test, ear: $ear... Done")
    }
}

/*
 * Tells whether measuring has begun for one ear in one test. It scans the bundle's test results
 * for an entry with that ear and test together.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest

/**
 * True if any stored result matches both this ear and this test; false when there are no results.
 */
internal class MeasurementsStartedQuery(private val ear: Ear, private val test: HearingTest) : Function1<CachedResultsBundle, Boolean> {
    override fun invoke(resultsBundle: CachedResultsBundle): Boolean =
            resultsBundle.testResults.any { it.ear == ear && it.test == test }
}

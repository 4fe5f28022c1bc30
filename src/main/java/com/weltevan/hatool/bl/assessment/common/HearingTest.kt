/*
 * Names the two hearing tests: minimum threshold and discomfort level.
 */
package com.weltevan.hatool.bl.assessment.common

enum class HearingTest {
    HEARING_TEST_MINIMUM_THRESHOLD,
    HEARING_TEST_DISCOMFORT_LEVEL
}

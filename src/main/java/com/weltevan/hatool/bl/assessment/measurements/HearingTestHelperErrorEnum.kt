/*
 * Names error cases, including failed stimulus and frequency lookups.
 */
package com.weltevan.hatool.bl.assessment.measurements

enum class HearingTestHelperErrorEnum {
    UNKNOWN,
    STIMULUS_FOR_FREQUENCY_NOT_FOUND,
    FREQUENCY_FOR_STIMULUS_NOT_FOUND
}

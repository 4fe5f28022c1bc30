/*
 * Maps stored integer codes 0 to 4 to standalone refinement steps, a sequence that has no purchase
 * steps. Any other code maps to UNKNOWN.
 */
package com.weltevan.hatool.bl.assessment.refinement

enum class StandaloneRefinementStep(val value: Int) {
    UNKNOWN(-1),
    CALIBRATION(0),
    CALIBRATION_TEST_CALL(1),
    ADVANCED_REFINEMENT(2),
    ADVANCED_REFINEMENT_TEST_CALL(3),
    SUPER_CHARGED_TEST_CALL(4);

    companion object {
        /**
         * For example, 2 gives ADVANCED_REFINEMENT here, while the same code is a purchase step in
         * the other step enum.
         */
        fun getStandaloneRefinementStep(value: Int) = when (value) {
            0 -> CALIBRATION
            1 -> CALIBRATION_TEST_CALL
            2 -> ADVANCED_REFINEMENT
            3 -> ADVANCED_REFINEMENT_TEST_CALL
            4 -> SUPER_CHARGED_TEST_CALL
            else -> UNKNOWN
        }
    }
}

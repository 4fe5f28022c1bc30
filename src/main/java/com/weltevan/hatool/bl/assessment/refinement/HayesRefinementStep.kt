/*
 * Maps stored integer codes to refinement steps, including the purchase steps. The lookup covers
 * codes 0 to 7 in declaration order, and any other code, negatives included, maps to UNKNOWN, so
 * an unrecognised code never throws.
 */
package com.weltevan.hatool.bl.assessment.refinement

enum class HayesRefinementStep(val value: Int) {
    UNKNOWN(-1),
    CALIBRATION(0),
    CALIBRATION_TEST_CALL(1),
    CALIBRATION_PURCHASE(2),
    ADVANCED_REFINEMENT(3),
    ADVANCED_REFINEMENT_TEST_CALL(4),
    ADVANCED_REFINEMENT_PURCHASE(5),
    SUPER_CHARGED_TEST_CALL(6),
    SUPER_CHARGED_TEST_CALL_PURCHASE(7);

    companion object {
        /**
         * For example, 5 gives ADVANCED_REFINEMENT_PURCHASE, while 8 or -1 give UNKNOWN.
         */
        fun getHayesRefinementStep(value: Int) = when (value) {
            0 -> CALIBRATION
            1 -> CALIBRATION_TEST_CALL
            2 -> CALIBRATION_PURCHASE
            3 -> ADVANCED_REFINEMENT
            4 -> ADVANCED_REFINEMENT_TEST_CALL
            5 -> ADVANCED_REFINEMENT_PURCHASE
            6 -> SUPER_CHARGED_TEST_CALL
            7 -> SUPER_CHARGED_TEST_CALL_PURCHASE
            else -> UNKNOWN
        }
    }
}

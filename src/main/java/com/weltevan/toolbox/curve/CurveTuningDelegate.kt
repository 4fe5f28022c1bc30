package com.weltevan.toolbox.curve

/**
 * Reports user actions while using the curve view for tuning.
 */
interface CurveTuningDelegate {
    /**
     * Callbacks take no arguments and report only which action happened.
     */
    fun didPerform1FingerTuning()

    fun didPerform2FingersTuning()

    fun didPerform3FingersTuning()

    fun didPerformAccessibilityTuning()

    fun didResetParameters()

    fun didSaveParameters()
}

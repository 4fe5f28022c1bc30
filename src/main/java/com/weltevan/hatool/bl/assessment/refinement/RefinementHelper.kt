/*
 * Declares the contract for a refinement session. An implementation holds a media manager and a
 * result manager, performs refinement while reporting a boolean through a completion callback, and
 * supports pause, resume and cleanup.
 */
package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.hatool.bl.assessment.HearingAssessmentResultManager

interface RefinementHelper {
    enum class StartCalibrationCall {
        COMPLETION,
        SKIP
    }

    enum class RefinementImprovement {
        YES,
        NO
    }

    enum class RefinementStartTestCall {
        COMPLETION,
        SKIP
    }

    var mediaManager: RefinementMediaManager
    var resultManager: HearingAssessmentResultManager

    fun startFinishRefinement()
    fun performRefinement(completion: (boolean: Boolean) -> Unit)

    fun pause()
    fun resume()
    fun cleanup()

    class RefinementCalibration()
    class RefinementCall()
    class RefinementMakeCall()
}

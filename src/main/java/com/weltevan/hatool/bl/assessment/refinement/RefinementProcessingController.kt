package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.mic.bl.voip.SCCallProcessingControllerError
import com.weltevan.processing.tuning.RealtimeTuningHelper

interface RefinementProcessingController {
    var parametersID: String?
    var isProcessingEnabled: Boolean

    val processingTuningHelper: RealtimeTuningHelper
    val passthroughTuningHelper: RealtimeTuningHelper

    /**
     * These hooks receive a tuning helper to store or reload. The implementer assigns them.
     */
    var saveTuningClosure: ((tuning: RealtimeTuningHelper) -> Unit)?
    var restoreTuningClosure: ((tuning: RealtimeTuningHelper) -> Unit)?

    //    updates processing parameters with current processingTuningHelper
    fun updateProcessing()
    /**
     * The optional completion gets null or an SCCallProcessingControllerError.
     */
    fun toggleProcessing(completion: ((error: SCCallProcessingControllerError?) -> Unit)? = null)
    fun cleanUp()
}

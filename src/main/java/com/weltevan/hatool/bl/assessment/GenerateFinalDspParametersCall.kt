/*
 * Wraps one HearingAssessmentDspParamsGenerator.generate call as a function that takes only the
 * completion callback. The profile name and original parameters id are bound when the object is
 * built. The callback, which receives a nullable generator error, is handed through unchanged.
 */
package com.weltevan.hatool.bl.assessment

/**
 * Starts generation with the profile name and original parameters id given at construction.
 */
internal class GenerateFinalDspParametersCall(
    private val dspParamsGenerator: HearingAssessmentDspParamsGenerator,
    private val hearingProfileName: String,
    private val originalDspParametersId: String,
    private val manager: HearingAssessmentResultManager
) : Function1<Function1<HearingAssessmentDspParamsGenerator.HearingAssessmentDspParamsGeneratorError?, Unit>, Unit> {
    /**
     * The manager's tuning parameters are read on each call, not fixed at construction.
     */
    override fun invoke(it: Function1<HearingAssessmentDspParamsGenerator.HearingAssessmentDspParamsGeneratorError?, Unit>) {
        dspParamsGenerator.generate(
            hearingProfileName,
            originalDspParametersId,
            manager.refinementTuningParameters,
            it
        )
    }
}

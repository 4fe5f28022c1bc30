/*
 * Turns a stored DSP parameter set into a refined default set through three chained synchronizer
 * calls. First it fetches the set by sourceParamsId, then it applies tuningData through a
 * RealtimeTuningHelper and stores the result as a new set, and finally it marks that new set as
 * default. Each call starts inside the previous call's callback. The first failure ends the chain
 * by passing a HearingAssessmentDspParamsGeneratorError to completion, and completion(null) is
 * reached only after setDefault succeeds.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.shared.dsp.DspParametersSynchronizer
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.util.Logger

class HearingAssessmentDspParamsGenerator {

    companion object {
        const val TAG = "HearingAssessmentDspParamsGenerator"
    }

    /**
     * Returns once the first request is issued, and the outcome arrives only through completion.
     * If DspService.shared.synchronizer is null at any step, that call is skipped and completion
     * is never invoked. For example, name "Home" produces a stored set named "Home - Refined".
     */
    fun generate(
        name: String,
        sourceParamsId: String,
        tuningData: Map<String, Double>,
        completion: ((HearingAssessmentDspParamsGeneratorError?) -> Unit)? = null
    ) {
        Logger.e(TAG, "Generating final DSP parameters: name = $name, sourceParamsId = $sourceParamsId...")

        DspService.shared.synchronizer?.getParameters(sourceParamsId) { preRefinedParameters, requestError ->
            if (requestError != null) {
                val hearingAssessmentDspParamsGeneratorError =
                    HearingAssessmentDspParamsGeneratorError(requestError.toString())
                Logger.e(TAG, "Saving final DSP parameters... Failed to request DSP parameters with error: $requestError")
                completion?.invoke(hearingAssessmentDspParamsGeneratorError)
                return@getParameters
            }

            // Null parameters with no error means nothing was found for sourceParamsId, which is
            // reported as a failure in the run branch below.
            preRefinedParameters?.let {
                Logger.i(TAG, "Generating final DSP parameters... Sending refined parameters to HPS")
                // Declared as a nullable var so that the add callback can dispose of the helper
                // and drop the reference.
                var tuningHelper: RealtimeTuningHelper? = null
                tuningHelper = RealtimeTuningHelper(it).apply {
                    // The tuning values are restored onto the helper before its parametersSet is
                    // read for the add call.
                    HearingAssessmentTuningStateManager.restoreTuning(this, tuningData)
                }

                DspService.shared.synchronizer?.add(
                    parameters = tuningHelper?.parametersSet as DspParametersSet,
                    name = "$name - Refined",
                ) { refinedParameters, parametersAddingError ->
                    // The helper is only needed until the refined set has been stored
                    tuningHelper?.dispose()
                    tuningHelper = null

                    // Disposal runs before this check, so the helper is released on both the
                    // success and the failure paths.
                    if (parametersAddingError != null) {
                        val hearingAssessmentDspParamsGeneratorError =
                            HearingAssessmentDspParamsGeneratorError(parametersAddingError.toString())
                        Logger.e(TAG, "Saving final DSP parameters... Failed: $parametersAddingError")
                        completion?.invoke(hearingAssessmentDspParamsGeneratorError)
                        return@add
                    }

                    refinedParameters?.let {
                        Logger.d(TAG, "Generating final DSP parameters... Marking new parameters as default")
                        // The set marked as default is the one returned by add, not the set
                        // fetched by sourceParamsId.
                        DspService.shared.synchronizer?.setDefault(it) { defaultParametersError ->
                            if (defaultParametersError != null) {
                                val hearingAssessmentDspParamsGeneratorError =
                                    HearingAssessmentDspParamsGeneratorError(defaultParametersError.toString())
                                Logger.e(TAG, "Saving final DSP parmaeters... Failed to set saved parameters as default with error: $defaultParametersError")
                                completion?.invoke(hearingAssessmentDspParamsGeneratorError)
                            } else {
                                Logger.d(TAG, "Generating final DSP parameters... Done")
                                completion?.invoke(null)
                            }
                        }
                    } ?: run {
                        val hearingAssessmentDspParamsGeneratorError =
                            HearingAssessmentDspParamsGeneratorError("Wrong response")
                        Logger.e(TAG, "Saving final DSP parameters... Failed: response is empty")
                        completion?.invoke(hearingAssessmentDspParamsGeneratorError)
                    }
                }
            } ?: run {
                val hearingAssessmentDspParamsGeneratorError =
                    HearingAssessmentDspParamsGeneratorError("Failed to find persisted parameters")
                Logger.e(TAG, "Saving final DSP parameters... Failed to find persisted parameters")
                completion?.invoke(hearingAssessmentDspParamsGeneratorError)
            }
        }

        // Logged right after the first request is issued, so it can appear before the callback
        // messages.
        Logger.d(TAG, "Generating final DSP parameters... Exit")
    }

    /**
     * Holds either the synchronizer error's toString() or a fixed message for an empty response.
     */
    class HearingAssessmentDspParamsGeneratorError(val message: String)
}

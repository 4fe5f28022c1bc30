/*
 * First step of a parameters update: it receives the result of fetching a set. It fills a set that
 * isn't full from that result, converts the set to the generic server form and sends it with
 * DspParametersAPI.updateDspParams. UpdateParametersResultCallback handles the reply.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.toolbox.hpsclient.DspParametersAPI

internal class UpdateParametersCallback(private val dspParameters: DspParametersSet,
                                        private val completion: ((DspParametersSynchronizerError?)->Unit)?,
                                        private val synchronizer: DspParametersSynchronizer)
    : (DspParametersSet?, DspParametersSynchronizerError?) -> Unit {

    override fun invoke(data: DspParametersSet?,
                        error: DspParametersSynchronizerError?) {

        // A set that isn't full can't be completed when the fetch failed, so the error is passed on.
        if ((null != error) && (!dspParameters.isFull)) {
            completion?.invoke(error)
            return
        }

        // When there is an error but the set is full, the fetch result is ignored and the update
        // goes ahead with the set as it is. When data is null and the set isn't full, the set is
        // sent unchanged.
        if ((null != data) && (!dspParameters.isFull)) {
            // A set that isn't full takes the parameters of the received set.
            dspParameters.parameters = data.parameters
        }

        val genericDspParameters = DspParametersConverter.convertToGenericDspParameters(dspParameters)
        // The server-side identity, user, profile, timestamp and default fields are cleared, and
        // the algorithm ID is set to sc_manual. The set to update is named by dspParameters.id in
        // the call below.
        genericDspParameters.id = null
        genericDspParameters.userId = null
        genericDspParameters.hearingProfileId = null
        genericDspParameters.timestamp = null
        genericDspParameters.isDefault = null
        genericDspParameters.optimizationAlgorithmId = "sc_manual"

        DspParametersAPI.updateDspParams(dspParameters.id,
            genericDspParameters,
            UpdateParametersResultCallback(dspParameters, completion, synchronizer))
    }

}

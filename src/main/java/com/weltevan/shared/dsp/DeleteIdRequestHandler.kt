package com.weltevan.shared.dsp

import com.weltevan.toolbox.util.Logger

/**
 * Handles the HPS server response to deleting DSP parameters by ID and triggers the completion
 * handler with a result.
 */
internal class DeleteIdRequestHandler(private val parametersId: String?,
                                     private val completion: ((DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?) : (java.lang.Exception?) -> Unit {
    /**
     * Unlike DeleteRequestHandler, any exception counts as failure. No cache entry is touched,
     * since only an ID is known.
     */
    override fun invoke(error: Exception?) {
        if (error != null) { // Failure
            Logger.e("DspParametersSynchronizer", "Deleting parameters with ID: ${this.parametersId}... HPS request failed with error: ${error.localizedMessage}")
            this.completion?.let {
                it(DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, error.localizedMessage))
            }
        } else { // Success
            // A null parametersId is logged as "null"; success is still reported.
            Logger.d("DspParametersSynchronizer", "Deleting parameters with ID: ${this.parametersId}... Done")
            this.completion?.let {
                it(null)
            }
        }
    }
}

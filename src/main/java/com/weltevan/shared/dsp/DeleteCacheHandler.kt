package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.util.Logger

/**
 * A nested completion handler stemming from deleting a DSP parameters instance from core data.
 * Triggers the completion handler with a result.
 */
internal class DeleteCacheHandler(private val parameters: DspParametersSet,
                                 private val completion: ((DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?)
    : (DspParametersCache.DspParametersCacheError?) -> Unit {

    /**
     * Final step of a delete. The completion gets null on success, or an UNKNOWN error built from
     * the cache error.
     */
    override fun invoke(error: DspParametersCache.DspParametersCacheError?) {
        if (error != null) { // Failure
            // The cache error is logged and passed on through its string form, not a message
            // field.
            Logger.e("DspParametersSynchronizer", "Deleting parameters with ID: ${this.parameters.id}... Core data saving failed with error: $error")
            this.completion?.let {
                it(DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, error.toString()))
            }
        } else { // Success
            Logger.i("DspParametersSynchronizer", "Deleting parameters with ID: ${this.parameters.id}... Done")
            this.completion?.let {
                it(null)
            }
        }
    }
}

/*
 * Ends the add flow once the cache import finishes and turns the cache's result into the
 * completion call. An error becomes a null ID plus an UNKNOWN synchronizer error that carries the
 * cache error's message. Success passes on the ID from the server data, not anything read back
 * from the cache. parameters and name appear only in log lines.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

/**
 * A nested handler stemming from saving a parameters instance to core data. Triggers the
 * completion handler with a result.
 */
internal class AddForMeCacheImportHandler(private val parameters: DspParametersSet?,
                                          private val name: String?,
                                          private val completion: ((String?, DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?,
                                          private val data: GenericDspParameters)
    : (DspParametersCache.DspParametersCacheError?) -> Unit { // DspParametersCacheError

    /**
     * Last step of the add flow. The caller constructs this handler only with data whose ID was
     * checked non-null.
     */
    override fun invoke(error: DspParametersCache.DspParametersCacheError?) {
        // A cache failure reports a null ID even though the server returned a set.
        if (error != null) { // Failure
            // Logged with the cache error's message, the same text the completion receives.
            Logger.e("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Core data import failed with error: ${error.message}")
            // With no completion, the outcome is only logged.
            this.completion?.let {
                it(null, DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, error.message))
            }
        } else { // Success
            Logger.i("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Done: created set's ID = ${this.data.id!!}")
            // Safe unwrapping depends entirely on the caller's ID check. Building this handler
            // elsewhere must repeat it.
            this.completion?.let {
                it(this.data.id!!, null) // We can use ! operator since we validated the ID
            }
        }
    }
}

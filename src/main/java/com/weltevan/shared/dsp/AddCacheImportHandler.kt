package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

/**
 * A nested handler stemming from saving a parameters instance to core data. Triggers the
 * completion handler with a result.
 */
internal class AddCacheImportHandler(private val parameters: DspParametersSet?,
                                    private val name: String?,
                                    private val completion: ((String?, DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?,
                                    private val data: GenericDspParameters)
    : (DspParametersCache.DspParametersCacheError?) -> Unit { // DspParametersCacheError

    /**
     * Receives the cache import result. The caller builds this handler only after checking that
     * data.id is non-null.
     */
    override fun invoke(error: DspParametersCache.DspParametersCacheError?) {
        // The server call already succeeded here, yet the completion still gets a null ID and an
        // UNKNOWN error.
        if (error != null) { // Failure
            Logger.e("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Core data import failed with error: ${error.message}")
            this.completion?.let {
                it(null, DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, error.message))
            }
        } else { // Success
            // This throws if the handler is ever built from data without an ID, so any new caller
            // must keep that check.
            Logger.i("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Done: created set's ID = ${this.data.id!!}")
            this.completion?.let {
                it(this.data.id!!, null) // We can use ! operator since we validated the ID
            }
        }
    }
}

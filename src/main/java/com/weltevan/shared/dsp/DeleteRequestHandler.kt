package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.util.Logger
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

/**
 * Handles the HPS server response to deleting a DSP parameters instance and, unless the request
 * failed with an HTTP error, deletes the instance from core data.
 */
internal class DeleteRequestHandler(private val parameters: DspParametersSet,
                                   private val completion: ((DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?,
                                   private val synchronizer: DspParametersSynchronizer) : (Exception?) -> Unit {
    override fun invoke(error: Exception?) {
        // Only an HttpException stops the delete. Any other exception, or none, still removes the
        // set from the cache.
        if (error is HttpException) { // HTTP request failed
            Logger.e("DspParametersSynchronizer", "Deleting parameters with ID: ${this.parameters.id}... HPS request failed with error: ${error.localizedMessage}")
            this.completion?.let {
                it(DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, error.localizedMessage))
            }
        } else { // No HTTP error - delete from core data
            // The same completion is handed on, so this branch leaves reporting the result to
            // DeleteCacheHandler.
            this.synchronizer.cache.deleteSet(this.parameters, DeleteCacheHandler(this.parameters, this.completion))
        }
    }
}

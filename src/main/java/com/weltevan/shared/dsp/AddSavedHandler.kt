/*
 * Handles the server's reply to adding a parameters set. When the reply carries an ID, it converts
 * the set and imports it into the synchronizer's cache, then passes the same completion on to
 * AddCacheImportHandler, which reports the final result. An exception or missing data ends the
 * chain here, and completion gets a null ID and an error.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

/**
 * A nested handler stemming from adding a DSP parameters instance to the server. Saves a provided
 * parameters instance from the server to core data.
 */
internal class AddSavedHandler(private val parameters: DspParametersSet?,
                              private val name: String?,
                              private val completion: ((String?, DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?,
                              private val synchronizer: DspParametersSynchronizer)
    : (GenericDspParameters?, Exception?) -> Unit {
    /**
     * An exception takes priority over any data that arrives with it.
     */
    override fun invoke(data: GenericDspParameters?, e: Exception?) {
        Logger.d("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Saving added parameters to cache")

        if (e != null) { // Failure
            Logger.e("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Failed with error: ${e.localizedMessage}")
            this.completion?.let {
                it(null, DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, e.localizedMessage))
            }
        } else if (data?.id != null) { // Success: data and ID
            // Checking the ID here lets the cache-import handler unwrap data.id with !! later.
            this.synchronizer.cache.importSet(DspParametersConverter.convertToDspParametersSet(data),
                    AddCacheImportHandler(this.parameters,
                            this.name,
                            this.completion,
                            data))
        } else { // Data is probably empty
            // This covers both null data and data without an ID, and reports WRONG_RESPONSE with
            // no message.
            Logger.e("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Failed with error: ${"data is empty"}")
            this.completion?.let {
                it(null, DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.WRONG_RESPONSE))
            }
        }
    }
}

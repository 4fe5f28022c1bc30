/*
 * Second step of the add flow, called with the server's reply to the add request. A reply with an
 * ID is converted to a DspParametersSet and imported into the synchronizer's cache, and
 * AddForMeCacheImportHandler, given the same completion, reports the result. An exception or a
 * reply without an ID goes to the completion at once with a null ID. From here, then, the
 * completion is called only on failure.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

/**
 * A nested handler stemming from adding a DSP parameters instance to the server. Saves a provided
 * parameters instance from the server to core data.
 */
internal class AddForMeSavedHandler(private val parameters: DspParametersSet?,
                                   private val name: String?,
                                   private val completion: ((String?, DspParametersSynchronizer.DspParametersSynchronizerError?) -> Unit)?,
                                   private val synchronizer: DspParametersSynchronizer)
    : (GenericDspParameters?, Exception?) -> Unit {
    override fun invoke(data: GenericDspParameters?, e: Exception?) {
        // Logged before the reply is checked, so it appears for failures too.
        Logger.d("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Saving added parameters to cache")

        // A non-null exception wins over any data passed alongside it, and the cache is left
        // untouched.
        if (e != null) { // Failure
            Logger.e("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Failed with error: ${e.localizedMessage}")
            this.completion?.let {
                // The exception maps to UNKNOWN with its localized message, which can be null.
                it(null, DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.UNKNOWN, e.localizedMessage))
            }
        } else if (data?.id != null) { // Success: data and ID
            // Importing needs a non-null ID, because AddForMeCacheImportHandler unwraps it with !! on
            // success.
            this.synchronizer.cache.importSet(DspParametersConverter.convertToDspParametersSet(data),
                    AddForMeCacheImportHandler(this.parameters,
                            this.name,
                            this.completion,
                            data))
        } else { // Data is probably empty
            // Reached when the response is null or has no ID. The completion gets WRONG_RESPONSE
            // without a message.
            Logger.e("DspParametersSynchronizer", "Adding parameters $parameters with name $name... Failed with error: ${"data is empty"}")
            this.completion?.let {
                it(null, DspParametersSynchronizer.DspParametersSynchronizerError(DspParametersSynchronizer.DspParametersSynchronizerErrorEnum.WRONG_RESPONSE))
            }
        }
    }
}

/*
 * Second step of a parameters update: it handles the server's reply to updateDspParams. A returned
 * set is converted and imported into the synchronizer's cache, and
 * UpdateParametersCoreImportCallback reports the end result. An empty reply gives WRONG_RESPONSE,
 * and an exception gives UNKNOWN with its localized message; both are logged under the
 * synchronizer's tag.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerErrorEnum
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

private const val TAG = "DspParametersSynchronizer"

internal class UpdateParametersResultCallback(private val dspParameters: DspParametersSet,
                                              private val completion: ((DspParametersSynchronizerError?) -> Unit)?,
                                              private val synchronizer: DspParametersSynchronizer)
    : (GenericDspParameters?, Exception?) -> Unit {

    override fun invoke(result: GenericDspParameters?, error: Exception?) {

        // The parameters returned by the server are imported into the cache.
        if (error == null) {
            if (result != null) {
                // The imported set is the one the server returned, not dspParameters, so the cache
                // holds the server's version. dspParameters is kept only for logging and for the
                // next callback.
                synchronizer.cache.importSet(DspParametersConverter.convertToDspParametersSet(result!!),
                    UpdateParametersCoreImportCallback(dspParameters, completion))
            } else {
                Logger.e(TAG, "Updating parameters $dspParameters... Failed with error: data is empty")

                completion?.invoke(DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.WRONG_RESPONSE))
            }
        } else {
            Logger.e(TAG, "Updating parameters $dspParameters... Failed with error: ${error.localizedMessage}")

            completion?.invoke(DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN,
                error.localizedMessage))
        }

    }

}

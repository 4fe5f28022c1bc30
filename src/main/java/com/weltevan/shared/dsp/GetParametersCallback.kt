/*
 * Handles the reply of a single parameters fetch. An exception becomes an UNKNOWN error, and a
 * missing body becomes WRONG_RESPONSE. A returned set is converted and imported into the
 * synchronizer's cache. Only after the import callback fires is the set read back from the cache
 * by the requested ID and handed to the completion, so the caller receives what the cache holds
 * for that ID rather than the raw response.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerErrorEnum
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.util.Logger

internal class GetParametersCallback(private val parametersID: String, private val completion: ((DspParametersSet?, DspParametersSynchronizerError?) -> Unit)?, private val synchronizer: DspParametersSynchronizer):
    (GenericDspParameters?, Exception?) -> Unit {
    /**
     * The exception is checked first, so a reply carrying both parameters and an exception is
     * reported as a failure.
     */
    override fun invoke(parameters: GenericDspParameters?, exception: Exception?) {
        if (exception == null) {
            if (parameters != null) {
                synchronizer.cache.importSet( DspParametersConverter.convertToDspParametersSet(parameters)) {
                    importError ->
                    if (importError != null) {
                        Logger.e("DspParametersSynchronizer" , "Getting parameters with ID: $parametersID... Core data import failed with error: ${importError.message}")
                        completion?.invoke(null, DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, importError.message) )
                    } else {
                        // Looks the set up by the ID this callback was created with. If the cache
                        // holds nothing under that ID after a successful import, the result is
                        // DEFAULT_PARAMETERS_NOT_FOUND.
                        if (synchronizer.cache.cachedSet(parametersID) != null) {
                            Logger.i( "DspParametersSynchronizer", "Getting parameters with ID: $parametersID... Done")
                            completion?.invoke(synchronizer.cache.cachedSet(parametersID), null)
                        } else {
                            Logger.e("DspParametersSynchronizer", "Getting parameters with ID: $parametersID... Core data import failed with error: cannot find default parameters in database")
                            completion?.invoke(null, DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.DEFAULT_PARAMETERS_NOT_FOUND) )
                        }
                    }
                }
            } else {
                Logger.e("DspParametersSynchronizer", "Getting parameters with ID: $parametersID... Failed with error: data is empty")
                // A null body without an exception is treated as a malformed response rather than
                // a missing set.
                completion?.invoke(null, DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.WRONG_RESPONSE) )
            }
        } else {
            Logger.d( "DspParametersSynchronizer", "Setting default parameters with ID: $parametersID... Failed with error: ${exception.localizedMessage}")
            completion?.invoke(null, DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, exception.localizedMessage) )
        }
    }
}

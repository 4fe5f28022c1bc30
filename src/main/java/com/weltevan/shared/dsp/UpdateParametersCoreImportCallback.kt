/*
 * Last step of a parameters update: it receives the result of importing the server's set into the
 * cache and ends the caller's completion. On failure it passes UNKNOWN with the cache error
 * message, and on success it passes null.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerErrorEnum
import com.weltevan.toolbox.util.Logger

private const val TAG = "DspParametersSynchronizer"

internal class UpdateParametersCoreImportCallback(private val dspParameters: DspParametersSet,
                                                  private val completion: ((DspParametersSynchronizerError?) -> Unit)?)
    : (DspParametersCache.DspParametersCacheError?) -> Unit {

    override fun invoke(error: DspParametersCache.DspParametersCacheError?) {

        if (error != null) {
            Logger.e(TAG, "Updating parameters " + dspParameters + "... Core data import failed with error: " + error.message)

            // By this point the server update has already succeeded, yet the caller still gets an
            // error when the local import fails.
            completion?.invoke(DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, error.message))
        } else {
            Logger.i(TAG, "Updating parameters $dspParameters... Done")

            completion?.invoke(null)
        }
    }

}

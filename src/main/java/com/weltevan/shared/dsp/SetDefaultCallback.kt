/*
 * Finishes a request to make a parameters set the default. On failure it reports an UNKNOWN error.
 * On success it marks the cached set with that ID as default, refreshes the authorized user and
 * reports null.
 */
package com.weltevan.shared.dsp

import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerError
import com.weltevan.shared.dsp.DspParametersSynchronizer.DspParametersSynchronizerErrorEnum
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.model.User
import com.weltevan.toolbox.util.Logger

internal class SetDefaultCallback(private val parametersID: String, private val completion: ((DspParametersSynchronizerError?) -> Unit)?, private val synchronizer: DspParametersSynchronizer) : (User?, Exception?) -> Unit {
    override fun invoke(parameters: User?, exception: Exception?) {
        if (exception != null) {
            Logger.d( "DspParametersSynchronizer", "Setting default parameters with ID: $parametersID... Failed with error: ${exception.message}")
            completion?.invoke(DspParametersSynchronizerError(DspParametersSynchronizerErrorEnum.UNKNOWN, exception.message ?: "") )
        } else {
            // If no set with this ID is cached, the cache is left untouched, yet the completion
            // still reports success.
            synchronizer.cache.cachedSet(parametersID)?.also {
                synchronizer.cache.setDefaultSet(it, false)
            }
            UserService.updateAuthorizedUser()
            Logger.d("DspParametersSynchronizer", "Setting default parameters with ID: $parametersID... Done")
            completion?.invoke(null)
        }
    }
}

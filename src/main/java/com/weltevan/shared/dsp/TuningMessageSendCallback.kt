/*
 * Turns the result of a tuning message send into the caller's completion. Any exception is logged
 * and reported as UNKNOWN, and its details are dropped. A null error logs success and passes null.
 */
package com.weltevan.shared.dsp

import com.weltevan.toolbox.util.Logger

internal class TuningMessageSendCallback(private val callId: String,
                                         private val completion: ((DspService.DspServiceError?)
                                             -> Unit)?) : (Exception?) -> Unit {

    override fun invoke(error: Exception?) {
        if (null != error) {
            Logger.d(DspParametersTuningHelper.TAG, "Sending tuning message for call ID $callId... Failed with error: ($error)")

            completion?.invoke(DspService.DspServiceError(DspService.DspServiceErrorEnum.UNKNOWN))
        } else {
            Logger.d(DspParametersTuningHelper.TAG, "Sending tuning message for call ID $callId... Done")

            completion?.invoke(null)
        }
    }

}

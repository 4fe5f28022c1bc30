/*
 * Builds DSP tuning messages for a call and sends them through CallAPI for the authorized user.
 * Each public method fills a map with an "sc_dsp" command. TUNE also carries a PROCESSOR_ID of 0
 * and an "args" map of parameter values. All three pass the map to sendTuningMessage, which adds
 * the user and call IDs, wraps the map in a TuningMessage and attaches a TuningMessageSendCallback
 * that reports the outcome to the caller's completion. If no user is authorized, the completion
 * gets WRONG_USER_ID and nothing is sent.
 */
package com.weltevan.shared.dsp

import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspService.DspServiceError
import com.weltevan.shared.dsp.DspService.DspServiceErrorEnum
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.CallAPI
import com.weltevan.toolbox.hpsclient.TuningMessage
import com.weltevan.toolbox.util.Logger
import java.util.HashMap

class DspParametersTuningHelper {


    fun switchProcessing(parametersSet: DspParametersSet, callId: String,
                         completion: ((DspServiceError?) -> Unit)?) {

        Logger.d(TAG, "Switching processing for call ID  $callId...")

        var tuningData = HashMap<String, Any>()
        tuningData["PROCESSOR_ID"] = 0
        tuningData["sc_dsp"] = "TUNE"

        var processorData = HashMap<String, Any?>()
        // Each value is stored under the name of its key, so if two keys share a name, the later
        // one in iteration order wins.
        for (parameter in parametersSet.parameters) {
            processorData[parameter.key.name] = parameter.value
        }
        tuningData["args"] = processorData

        sendTuningMessage(tuningData, callId, completion)

        Logger.d(TAG, "Switching processing for call ID $callId... Exit")
    }

    fun enableProcessing(callId: String,
                         completion: ((DspServiceError?) -> Unit)? = null) {

        Logger.d(TAG, "Enabling processing for call ID $callId...")

        var tuningData = HashMap<String, Any>()
        tuningData["sc_dsp"] = "ENABLE_ALL"

        sendTuningMessage(tuningData, callId, completion)

        Logger.d(TAG, "Enabling processing for call ID $callId... Exit")
    }

    fun disableProcessing(callId: String,
                          completion: ((DspServiceError?) -> Unit)? = null) {

        Logger.d(TAG, "Disabling processing for call ID $callId...")

        var tuningData = HashMap<String, Any>()
        tuningData["sc_dsp"] = "DISABLE_ALL"

        sendTuningMessage(tuningData, callId, completion)

        Logger.d(TAG, "Disabling processing for call ID $callId... Exit")
    }


    private fun sendTuningMessage(tuningData: HashMap<String, Any>, callId: String,
                          completion:((DspService.DspServiceError?) -> Unit)?) {

        Logger.d(TAG, "Sending tuning message for call ID $callId...")

        // Check user ID
        val userId = UserService.authorizedUserID

        // When the user is missing, the completion gets WRONG_USER_ID and no message goes out; if
        // the completion is null, the failure is only logged.
        if (null == userId) {
            Logger.e(TAG, "Sending tuning message for call ID $callId... Failed: user ID is empty")

            completion?.invoke(DspServiceError(DspServiceErrorEnum.WRONG_USER_ID))
            return
        }

        // The caller's map is changed in place: user and callID are added to it before it becomes
        // the message dictionary.
        tuningData["user"] = userId
        tuningData["callID"] = callId

        // Create tuning message
        val tuningMessage = TuningMessage()
        tuningMessage.messageDictionary = tuningData

        // Send tuning message
        CallAPI.tuneCallForUser(userId, tuningMessage,
            TuningMessageSendCallback(callId, completion))

    }

    companion object {
        const val TAG = "DspParametersTuningHelper"
    }
}

/*
 * Applies parsed remote tuning messages to the active call processing. For each message from the
 * connection manager's stream, it compares the message's parameters id with the id of the current
 * parameters set. On a match it adjusts values in place; otherwise it builds a new
 * DspParametersSet and switches processing to it. The subscription lasts from construction until
 * cleanUp.
 */
package com.weltevan.mic.bl.live

import com.weltevan.mic.bl.voip.SCCallProcessingController
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.toolbox.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LiveRemoteTuningMessagesResponder(
    val connectionManager: LiveRemoteTuningConnectionManager,
    val callProcessingController: SCCallProcessingController
) {

    companion object {
        const val TAG = "LiveRemoteTuningMessagesResponder"
    }

    private var disposable: Disposable? = null

    init {
        Logger.d(TAG, "Initialized message responder")

        // subscribeOn moves only the act of subscribing. The subject emits synchronously, so
        // handle runs on the thread that calls onNext, which is the SSE listener's callback.
        disposable = connectionManager.messagesStream.subscribeOn(Schedulers.io())?.subscribe {
            handle(it)
        }
    }

    /**
     * Disposing stops further handling; the connection manager is not closed here and needs its
     * own deinit.
     */
    fun cleanUp() {
        Logger.d(TAG, "Deinitialized message responder")
        disposable?.dispose()
        disposable = null
    }

    private fun handle(message: LiveRemoteTuningMessage) {
        Logger.d(TAG, "Handling message with id: ${message.id}")

        // The same id means the message tunes the set already in use; a different id means a
        // switch to another set.
        if (callProcessingController.processingParametersHelper.parametersSet.id == message.parametersId) {

            // Tune
            var isUpdateParametersapplied = false

            // Only values that differ are written. For example, a current value of 0.5 and a
            // message value of 0.7 writes 0.7 and sets the flag, while equal values write nothing.
            message.realtimeTuningParameters?.forEach { (key, value) ->
                val currentValue =
                    callProcessingController.processingParametersHelper.valueForRealtimeTuningParameter(
                        key
                    )
                if (currentValue != value) {
                    callProcessingController.processingParametersHelper.setValueForRealtimeTuningParameter(
                        value,
                        key
                    )
                    isUpdateParametersapplied = true
                }
            }

            // The full parameter list goes through tune only when no realtime value changed, so a
            // single realtime change skips it for this message.
            if (!isUpdateParametersapplied && message.parameters != null) {
                callProcessingController.processingParametersHelper.tune(
                    message.parameters!!.entries.map {
                        DspParametersSetParameter(
                            it.key,
                            it.value
                        )
                    }
                )
            }

        } else {

            // Switch
            val parameters =
                message.parameters?.entries?.map { DspParametersSetParameter(it.key, it.value) }
            if (parameters == null) {
                return
            }

            val ps = ArrayList<DspParametersSetParameter>()
            ps.addAll(parameters)

            val metadata = HashMap<String, Any>()
            // The manager emits only messages that passed isValid, so name is non-null here.
            metadata[DspParametersSet.MetaFields.FILED_NAME.getKey()] = message.name!!

            // These are also non-null for any message that passed isValid, so such a message
            // always leads to a switch.
            if (message.parametersId != null && message.processingAlgorithm != null) {
                val parametersSet = DspParametersSet(
                    message.parametersId!!,
                    "",
                    message.processingAlgorithm!!,
                    metadata,
                    ps
                )

                callProcessingController.switchProcessing(parametersSet)
            }
        }

    }
}

/*
 * Registers itself with an Agora RtcEngine as soon as it is built and turns two join events into
 * one-shot callbacks. Callers queue handlers by event type. When the local user joins a channel,
 * or a remote user joins, every handler queued for that type runs once with the channel and uid,
 * and then that list is dropped. Warnings and errors are only logged.
 */
package com.weltevan.mic.bl.voip.engine.agora

import com.weltevan.toolbox.util.Logger
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine

/**
 * Customizable handler for callbacks from Agora
 */
class AgoraMediaCallbacksHandler(val mediaKit: RtcEngine) :
    IRtcEngineEventHandler() {
    enum class CallbackType {
        LOCAL_USER_JOINED,
        REMOTE_USER_JOINED
    }

    class CallbackData(
        val channel: String? = null,
        val uid: Int? = null
    )

    companion object {
        const val TAG = "AgoraMediaCallbacksHandler"
    }

    /**
     * Handler lists per event type; a missing key means nothing is waiting for that event.
     */
    private var callbacksMap = HashMap<CallbackType, ArrayList<(callbackData: CallbackData) -> Unit>>()

    // Constructor

    init {
        mediaKit.addHandler(this)
    }

    // Interface

    fun addCallbackHandler(type: CallbackType, handler: (callbackData: CallbackData) -> Unit) {
        // Appends to any existing list, so several handlers can wait on the same event.
        val handlersArray = callbacksMap[type] ?: ArrayList()
        handlersArray.add(handler)
        callbacksMap[type] = handlersArray
    }

    // Lifecycle

    private fun runCallbacks(type: CallbackType, callbackData: CallbackData) {
        val callbacksList = callbacksMap[type]
        if (callbacksList != null) {
            for (callback in callbacksList) {
                callback.invoke(callbackData)
            }
        }
        // Dropping the list after it runs makes each handler fire at most once; a handler added
        // later waits for the next event of that type.
        callbacksMap.remove(type)
    }

    // IRtcEngineEventHandler

    override fun onWarning(warn: Int) {
        Logger.w(TAG, "didOccurWarning received from Agora: $warn")
    }

    override fun onError(err: Int) {
        Logger.e(TAG, "didOccurError received from Agora: $err")
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        Logger.d(TAG, "didJoinChannel received from Agora: channel $channel, uid: $uid")
        runCallbacks(CallbackType.LOCAL_USER_JOINED, CallbackData(channel = channel, uid = uid))
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        Logger.d(TAG, "didJoinedOfUid received from Agora: uid: $uid")
        runCallbacks(CallbackType.REMOTE_USER_JOINED, CallbackData(uid = uid))
    }
}

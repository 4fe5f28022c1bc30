package com.weltevan.mic.bl.voip.engine.agora

import android.os.Handler
import android.os.Looper
import com.weltevan.toolbox.util.Logger
import io.agora.AgoraAPIOnlySignal
import io.agora.IAgoraAPI

/**
 * AgoraSignalingCallbacksHandler manages callbacks from the Agora SDK.
 * It provides a way to register callbacks and filter them based on a call ID.
 */
class AgoraSignalingCallbacksHandler(val signalingKit: AgoraAPIOnlySignal) {

    /**
     * CallbackType defines the different types of callbacks that can be triggered.
     */
    enum class CallbackType {
        LOGIN_SUCCESS,

        LOGIN_FAILED,

        LOGOUT,

        INVITE_FAILED,

        INVITE_RECEIVED,

        /**
         * Triggered when the invite is accepted by the remote peer.
         */
        INVITE_ACCEPTED,

        /**
         * Triggered when the invite is refused by the remote peer.
         */
        INVITE_REFUSED,

        /**
         * Triggered when the remote peer ends the invite.
         */
        INVITE_ENDED_BY_PEER,

        /**
         * Triggered locally when the invite is ended on this side.
         */
        INVITE_ENDED_BY_MYSELF
    }

    /**
     * CallbackData holds the data received from Agora callbacks.
     * It contains various fields that represent the details of the callback,
     * such as the channel, account, user ID, and error code.
     */
    class CallbackData(
        val channel: String? = null,
        val account: String? = null,
        val uid: Int? = null,
        val extra: String? = null,
        val ecode: Int? = null
    )

    /**
     * CallbackDataClosure holds a closure to be executed as a callback.
     */
    class CallbackDataClosure(val callId: String? = null, val closure: (callbackData: CallbackData) -> Boolean)

    private val callbacksMap: HashMap<CallbackType, ArrayList<CallbackDataClosure>> = HashMap()

    /**
     * Dispatch goes through the main looper, so handler closures always run on the main thread,
     * not the SDK callback thread, and one event is fully processed before the next is taken.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        /**
         * Building the object registers its listener on signalingKit, so events can arrive as soon
         * as the constructor returns.
         */
        setupCallbacks()
    }

    private fun setupCallbacks() {
        Logger.d(TAG, "Setting up callbacks for Agora...")

        /**
         * As we have a set number of closures for each event we received here from Agora, we will run each closure and remove them if they can be
         * removed.
         */
        val runCallbacksClosure = { type: CallbackType, data: CallbackData ->
            // Callbacks are run on the main thread.
            handler.post {
                // Handlers run in the order they were added. A handler that returns true stays
                // registered for the next event of this type, and one that returns false is
                // dropped after this run.
                val droppedList = callbacksMap[type]?.toList()?.filter {
                    // If the closure returns false, it means that this particular callback should be removed.
                    !it.closure(data)
                }

                // We need to keep a list of callbacks for the specific callbacks.
                callbacksMap[type] = if (droppedList == null) {
                    // No handler was ever added for this type, so an empty list is stored and
                    // later additions reuse it.
                    ArrayList()
                } else {
                    // The map entry is replaced only after every handler has run, so each handler
                    // sees this event exactly once.
                    ArrayList(callbacksMap[type].orEmpty().filter { it !in droppedList })
                }
            }
        }

        signalingKit.callbackSet(object : IAgoraAPI.ICallBack {
            override fun onLoginSuccess(p0: Int, p1: Int) {
                Logger.d(TAG, "onLoginSuccess received from Agora")

                // The two SDK arguments are dropped, so LOGIN_SUCCESS handlers get a CallbackData
                // with every field null.
                runCallbacksClosure(CallbackType.LOGIN_SUCCESS, CallbackData())
            }

            override fun onLoginFailed(p0: Int) {
                Logger.d(TAG, "onLoginFailed received from Agora")

                runCallbacksClosure(CallbackType.LOGIN_FAILED, CallbackData(ecode = p0))
            }

            override fun onLogout(p0: Int) {
                Logger.d(TAG, "onLogout received from Agora")

                runCallbacksClosure(CallbackType.LOGOUT, CallbackData(ecode = p0))
            }

            override fun onQueryUserStatusResult(p0: String?, p1: String?) {}

            override fun onMessageSendProgress(p0: String?, p1: String?, p2: String?, p3: String?) {}

            override fun onError(p0: String?, p1: Int, p2: String?) {
                Logger.e(TAG, "onError received from Agora, ecode: $p1, $p2")

                // Only error code 108 is forwarded, and it reaches LOGOUT handlers with that code
                // in ecode. Every other error is only logged and reaches no handler.
                if (p1 == 108) {
                    // Send logout message
                    runCallbacksClosure(CallbackType.LOGOUT, CallbackData(ecode = p1))
                } else {
                    Logger.d(TAG, "Ignore this error: $p1, $p2")
                }
            }

            override fun onMessageSendSuccess(p0: String?) {}

            override fun onMessageSendError(p0: String?, p1: Int) {}

            override fun onMessageAppReceived(p0: String?) {}

            override fun onMessageInstantReceive(p0: String?, p1: Int, p2: String?) {}

            override fun onMessageChannelReceive(p0: String?, p1: String?, p2: Int, p3: String?) {}

            override fun onInvokeRet(p0: String?, p1: String?, p2: String?) {}

            override fun onMsg(p0: String?, p1: String?, p2: String?) {}

            override fun onLog(p0: String?) {
                Logger.d(TAG, p0)
            }

            override fun onBCCall_result(p0: String?, p1: String?, p2: String?) {}

            override fun onDbg(p0: String?, p1: ByteArray?) {}

            /**
             * Callback triggered when invite fails.
             */
            override fun onInviteFailed(
                p0: String?,
                p1: String?,
                p2: Int,
                p3: Int,
                p4: String?
            ) {
                Logger.d(TAG, "onInviteFailed received from Agora")

                // Positional mapping: p0 to channel, p1 to account, p2 to uid, p3 to ecode. The
                // last argument is not passed on.
                runCallbacksClosure(CallbackType.INVITE_FAILED, CallbackData(p0, p1, p2, ecode = p3))
            }

            override fun onInviteReceivedByPeer(p0: String?, p1: String?, p2: Int) {}

            override fun onInviteReceived(p0: String?, p1: String?, p2: Int, p3: String?) {
                Logger.d(TAG, "onInviteReceived received from Agora")

                // The fourth argument is stored in extra, and ecode stays null.
                runCallbacksClosure(CallbackType.INVITE_RECEIVED, CallbackData(p0, p1, p2, p3))
            }

            override fun onInviteAcceptedByPeer(p0: String?, p1: String?, p2: Int, p3: String?) {
                Logger.d(TAG, "onInviteAcceptedByPeer received from Agora")

                runCallbacksClosure(CallbackType.INVITE_ACCEPTED, CallbackData(p0, p1, p2, p3))
            }

            override fun onInviteRefusedByPeer(p0: String?, p1: String?, p2: Int, p3: String?) {
                Logger.d(TAG, "onInviteRefusedByPeer received from Agora")

                runCallbacksClosure(CallbackType.INVITE_REFUSED, CallbackData(p0, p1, p2, p3))
            }

            override fun onInviteEndByPeer(p0: String?, p1: String?, p2: Int, p3: String?) {
                Logger.d(TAG, "onInviteEndByPeer received from Agora")

                runCallbacksClosure(CallbackType.INVITE_ENDED_BY_PEER, CallbackData(p0, p1, p2, p3))
            }

            override fun onInviteEndByMyself(p0: String?, p1: String?, p2: Int) {
                Logger.d(TAG, "onInviteEndByMyself received from Agora")

                // This callback carries no fourth argument, so extra and ecode are null here.
                runCallbacksClosure(CallbackType.INVITE_ENDED_BY_MYSELF, CallbackData(p0, p1, p2))
            }

            override fun onInviteMsg(p0: String?, p1: String?, p2: Int, p3: String?, p4: String?, p5: String?) {}

            override fun onReconnected(p0: Int) {}

            override fun onReconnecting(p0: Int) {}

            override fun onChannelJoined(p0: String?) {}

            override fun onChannelJoinFailed(p0: String?, p1: Int) {}

            override fun onChannelLeaved(p0: String?, p1: Int) {}

            override fun onChannelUserJoined(p0: String?, p1: Int) {}

            override fun onChannelUserLeaved(p0: String?, p1: Int) {}

            override fun onChannelUserList(p0: Array<out String>?, p1: IntArray?) {}

            override fun onChannelQueryUserNumResult(p0: String?, p1: Int, p2: Int) {}

            override fun onChannelQueryUserIsIn(p0: String?, p1: String?, p2: Int) {}

            override fun onChannelAttrUpdated(p0: String?, p1: String?, p2: String?, p3: String?) {}

            override fun onUserAttrAllResult(p0: String?, p1: String?) {}

            override fun onUserAttrResult(p0: String?, p1: String?, p2: String?) {}

        })
    }

    /**
     * A handler stays registered until it returns false or removeHandlers is called with its call
     * id. Adding the same closure twice makes it run twice per event.
     */
    fun addCallbackHandler(type: CallbackType, call: String? = null, handler: (callbackData: CallbackData) -> Boolean) {
        val list = callbacksMap[type] ?: ArrayList()

        list.add(CallbackDataClosure(call, handler))

        callbacksMap[type] = list
    }

    /**
     * Drops every handler whose callId equals call, across all types. Handlers added without a
     * call id are never removed here.
     */
    fun removeHandlers(call: String) {
        val iterator = callbacksMap.iterator()

        while (iterator.hasNext()) {
            val type = iterator.next().key

            // We need to filter each closure for the specific event type.
            val filteredList = callbacksMap[type]?.filter {
                // In case there are static callbacks that aren't linked to a specific call (callId), we don't want to remove them and just keep them.
                it.callId == null || it.callId != call
            }

            // We need to keep a list of callbacks for the specific callbacks.
            if (filteredList != null) {
                // Only the value of an existing key is replaced, so the map's structure does not
                // change and the ongoing iteration stays valid.
                callbacksMap[type] = ArrayList(filteredList)
            } else {
                iterator.remove()
            }
        }
    }

    companion object {
        const val TAG = "AgoraSignalingCallbacksHandler"
    }
}

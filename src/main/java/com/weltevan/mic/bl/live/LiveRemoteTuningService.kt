/*
 * Runs one remote-tuning session tied to the active call, with a shared instance in the companion.
 * connect registers as an observer of the call, creates a connection manager and a messages
 * responder, and sets the state to Connecting. The manager's state stream, observed on the main
 * thread, then either completes the caller and sets Connected, or reports the failure and tears
 * the session down. disconnect disposes the subscription, releases the manager and responder, and
 * returns to Disconnected; call termination also triggers it. handle filters push payloads and
 * shows a request dialog during a call, and showSessionActiveBanner warns while a session is live.
 */
package com.weltevan.mic.bl.live

import android.os.Handler
import android.os.Looper

import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.remote.LiveRemoteTuningEndDialog
import com.weltevan.mic.ui.remote.LiveRemoteTuningHintDialog
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.notification.BannerPresenter
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import com.weltevan.toolbox.widget.banner.BannerStyle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Observes the call it connects to, so that termination of that call ends the session.
 */
class LiveRemoteTuningService : SCCall.SCCallObserver() {
    companion object {
        const val TAG = "LiveRemoteTuningService"

        val shared = LiveRemoteTuningService()
    }

    /**
     * Passed to connect's completion: CallNotFound when there is no active call, Unknown with a
     * message when the connection closes or fails before reaching Connected.
     */
    class LiveRemoteTuningServiceError(val enum: LiveRemoteTuningServiceErrorEnum, val message: String? = null) {

        enum class LiveRemoteTuningServiceErrorEnum {
            CallNotFound,
            Unknown
        }
    }

    enum class State {
        Disconnected,
        Connecting,
        Connected
    }

    private var connectionManagerSubscription: Disposable? = null
    private var connectionManager: LiveRemoteTuningConnectionManager? = null
    private var messagesResponder: LiveRemoteTuningMessagesResponder? = null

    private val handler = Handler(Looper.getMainLooper())

    private val _state = Variable(State.Disconnected)

    fun getState(): State = _state.get()
    /**
     * distinctUntilChanged drops repeated states, so calling disconnect twice emits Disconnected
     * only once; skip(1) drops the first value emitted to each subscriber.
     */
    fun getStateStream(): Observable<State> =
        _state.asObservable().distinctUntilChanged().skip(1)

    /**
     * True for both Connecting and Connected, so requests are ignored and the banner shows even
     * while the session is still connecting.
     */
    val sessionIsActive: Boolean
        get() = getState() != State.Disconnected

    /**
     * The completion runs at most once: synchronously with CallNotFound, or later from the state
     * stream with null on success or Unknown on close or failure.
     */
    fun connect(completion: (err: LiveRemoteTuningServiceError?) -> Unit) {
        Logger.d(TAG, "Connecting to tuning session...")

        val call = SCVoipClient.shared.callClient.activeCall
        if (call == null) {
            Logger.w(TAG, "Connecting to tuning session... Skipped: Call not found")
            // Returns before any observer, manager or state change, so the state stays as it was.
            return completion(LiveRemoteTuningServiceError(LiveRemoteTuningServiceError.LiveRemoteTuningServiceErrorEnum.CallNotFound))
        }
        // Registered first, so that termination of this call reaches the call callback below and
        // disconnects.
        call.addCallObserver(this)

        connectionManager = LiveRemoteTuningConnectionManager()

        // Reported at most once; cleared after the first result
        var connectionCompletion: ((err: LiveRemoteTuningServiceError?) -> Unit)? = completion
        // With state Connected, a close shows the ended popup and the completion is
        // not called. Otherwise a pending completion gets Unknown, with the error message or
        // "Connection closed". Either way the session is torn down.
        fun handleConnectionClosed(error: LiveRemoteTuningConnectionManager.LiveRemoteTuningConnectionManagerError? = null) {
            if (getState() == State.Connected) {
                showSessionEndedPopup()
            } else if (connectionCompletion != null) {
                val message = error?.message ?: "Connection closed"
                Logger.d(TAG, "Connecting to tuning session... Failed with error: ${message}")
                connectionCompletion?.invoke(LiveRemoteTuningServiceError(LiveRemoteTuningServiceError.LiveRemoteTuningServiceErrorEnum.Unknown, message))
                connectionCompletion = null
            }

            disconnect()
        }

        // Events are handled on the main thread, so state changes and dialogs happen there.
        connectionManagerSubscription = connectionManager!!.stateStream.observeOn(AndroidSchedulers.mainThread()).subscribe {
            when(it.enum) {
                LiveRemoteTuningConnectionManager.State.StateEnum.CONNECTING -> {
                    Logger.d(TAG, "Handling connecting")
                }
                LiveRemoteTuningConnectionManager.State.StateEnum.CONNECTED -> {
                    // Only the first CONNECTED counts, because the completion is cleared. The
                    // completion runs before the state becomes Connected, so inside it getState
                    // still returns Connecting.
                    if (connectionCompletion != null) {
                        Logger.d(TAG, "Connecting to tuning session... Done")

                        connectionCompletion?.invoke(null)
                        connectionCompletion = null
                        _state.set(State.Connected)
                    }
                }
                LiveRemoteTuningConnectionManager.State.StateEnum.CONNECTION_CLOSED -> {
                    Logger.d(TAG, "Handling connection closed")
                    handleConnectionClosed()
                }
                LiveRemoteTuningConnectionManager.State.StateEnum.FAILED -> {
                    Logger.d(TAG, "Handling failed with error: ${it.error}")
                    // FAILED shares the close handling but passes its error, so its message
                    // replaces "Connection closed".
                    handleConnectionClosed(it.error)
                }
                else -> {}
            }
        }

        // Built on the same connection manager as the subscription and on this call's
        // processingController.
        messagesResponder = LiveRemoteTuningMessagesResponder(connectionManager!!, call.processingController)
        // Set last, after the manager, subscription and responder exist.
        _state.set(State.Connecting)

        Logger.d(TAG, "Connecting to tuning session... Exit")
    }

    /**
     * Every step accepts fields that are already null, so a repeated call only sets Disconnected
     * again. Disposing first stops further stream events, including when this runs from inside the
     * subscriber through handleConnectionClosed.
     */
    fun disconnect() {
        Logger.d(TAG, "Disconnecting from tuning session...")

        connectionManagerSubscription?.dispose()
        connectionManagerSubscription = null
        connectionManager = null
        messagesResponder?.cleanUp()
        messagesResponder = null
        _state.set(State.Disconnected)

        Logger.d(TAG, "Disconnecting from tuning session... Done")
    }

    private fun showSessionRequestPopup() {
        Logger.d(TAG, "Displaying session request...")
        LiveRemoteTuningHintDialog.showDialog()
        Logger.d(TAG, "Displaying session request... Exit")
    }

    private fun showSessionEndedPopup() {
        Logger.d(TAG, "Displaying session ended popup")
        LiveRemoteTuningEndDialog.showDialog()
    }

    fun showSessionActiveBanner() {
        // Skipped when no session is Connecting or Connected, or when a banner is already showing.
        if (sessionIsActive && !BannerPresenter.shared.isShowingBanner) {
            ReachabilityNotificationManager.shared.bannerPresenter.showBanner(
                ToolApplication.app.currentActivity,
                "Whoops! Remote Tuning is active",
                BannerStyle.WARNING
            )
        }
    }

    /**
     * Acts only on category "rlt" with status "waiting". It also does nothing when there are no
     * calls, when a session is already active, or when the current activity is not a CallActivity.
     */
    fun handle(payload: Map<String, String>) {
        if (payload["category"] != "rlt" || payload["status"] != "waiting") return

        if (!SCVoipClient.shared.callClient.hasCalls) {
            Logger.d(TAG, "Handling tunning session request notification... Skipped: There is no active calls")
            return
        }

        if (sessionIsActive) {
            Logger.d(TAG, "Handling tunning session request notification... Skipped: Session has already started")
            return
        }

        val activity = ToolApplication.app.currentActivity
        if (activity != null && activity is CallActivity) {
            Logger.d(TAG, "Handling tunning session request notification")
            // Posted to the main looper so the dialog is shown on the main thread whichever thread
            // delivered the payload.
            handler.post {
                showSessionRequestPopup()
            }
        }
    }

    /**
     * Only Terminated matters here; every other call state is ignored.
     */
    override fun call(call: SCCall, state: SCCall.SCCallState) {
        if (SCCall.SCCallStateEnum.Terminated == state.callStateEnum) {
            Logger.d(TAG, "Handling call terminated")
            disconnect()
        }
    }
}

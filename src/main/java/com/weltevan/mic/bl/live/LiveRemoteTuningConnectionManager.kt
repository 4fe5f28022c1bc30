/*
 * Opens a server-sent-event stream to the configured server's /rlt/sse/ endpoint as soon as an
 * instance is created, authenticated with the user's token, and exposes it as two Rx streams.
 * Connection callbacks write CONNECTED, CONNECTION_CLOSED or FAILED into the state variable, which
 * starts at CONNECTING. Only 'tune' events that carry both an id and a body are parsed into
 * LiveRemoteTuningMessage, and only messages that pass isValid are pushed to messagesStream. No
 * reconnection is made: a retry error closes the source, and otherwise deinit must be called to
 * close it.
 */
package com.weltevan.mic.bl.live

import com.here.oksse.OkSse
import com.here.oksse.ServerSentEvent
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.ConfigurationService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.Variable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class LiveRemoteTuningConnectionManager {

    companion object {
        const val TAG = "LiveRemoteTuningConnectionManager"
    }

    /**
     * Pairs an error category with the throwable's localized message, or an empty string when that
     * message is null.
     */
    class LiveRemoteTuningConnectionManagerError(
        val enum: LiveRemoteTuningConnectionManagerErrorEnum,
        val message: String
    ) {
        enum class LiveRemoteTuningConnectionManagerErrorEnum {
            CONNECTION_ERROR
        }
    }

    /**
     * Snapshot published on stateStream; error is set only for the FAILED state built from a
     * throwable in onRetryError.
     */
    class State(
        val enum: StateEnum,
        val error: LiveRemoteTuningConnectionManagerError? = null
    ) {
        enum class StateEnum {
            CONNECTING,
            CONNECTED,
            CONNECTION_CLOSED,
            FAILED
        }
    }

    /**
     * A PublishSubject does not replay, so a subscriber receives only the tune messages emitted
     * after it subscribed.
     */
    private val _messagesStream = PublishSubject.create<LiveRemoteTuningMessage>()
    /**
     * Starts at CONNECTING and stays there when no token exists, because establishConnection then
     * returns before any callback can change it.
     */
    private val _state = Variable(State(State.StateEnum.CONNECTING))
    /**
     * Non-null only between a successful establishConnection and the next cleanup.
     */
    private var eventSource: ServerSentEvent? = null

    val messagesStream: Observable<LiveRemoteTuningMessage> get() = _messagesStream
    val stateStream: Observable<State> get() = _state.asObservable()

    init {
        Logger.d(TAG, "Initialized connection manager")
        // The connection starts during construction and there is no public connect call, so
        // connecting again after cleanup needs a new instance.
        establishConnection()
    }

    fun deinit() {
        Logger.d(TAG, "Deinitialized connection manager")
        // A second call does nothing more than log, since cleanup finds eventSource already null.
        cleanup()
    }

    private fun establishConnection() {
        Logger.d(TAG, "Establishing connection...")

        val token = UserService.token
        // Without a token no request is built, no state change is published and eventSource stays
        // null.
        if (token == null) {
            Logger.w(TAG, "Establishing connection... Skpped: HPS token not found")
            return
        }

        val eventSourceListener = object : ServerSentEvent.Listener {

            override fun onOpen(sse: ServerSentEvent?, response: Response?) {
                Logger.d(TAG, "Connection opened")
                _state.set(State(State.StateEnum.CONNECTED))
            }

            override fun onClosed(sse: ServerSentEvent?) {
                Logger.d(TAG, "Connection closed")
                _state.set(State(State.StateEnum.CONNECTION_CLOSED))
            }

            // Returning false declines the retry, and together with cleanup this ends the
            // connection for good. A throwable is reported as FAILED with CONNECTION_ERROR;
            // without one the drop is reported as an ordinary close.
            override fun onRetryError(sse: ServerSentEvent?, throwable: Throwable?, response: Response?): Boolean {
                Logger.d(TAG, "Handling onRetryError...")

                if (throwable != null) {
                    Logger.e(TAG, "Error on connection... ${throwable.localizedMessage}")
                    _state.set(State(State.StateEnum.FAILED, LiveRemoteTuningConnectionManagerError(
                        LiveRemoteTuningConnectionManagerError.LiveRemoteTuningConnectionManagerErrorEnum.CONNECTION_ERROR,
                        throwable.localizedMessage ?: ""
                    )))
                } else {
                    Logger.d(TAG, "Connection closed")
                    _state.set(State(State.StateEnum.CONNECTION_CLOSED))
                }

                cleanup()

                return false
            }

            // Returning null supplies no replacement request for a retry.
            override fun onPreRetry(sse: ServerSentEvent?, originalRequest: Request?): Request? {
                return null
            }

            override fun onComment(sse: ServerSentEvent?, comment: String?) {

            }

            // Filters in order: the event name must be exactly 'tune', then id and message must be
            // non-null. Each rejection only logs and returns.
            override fun onMessage(sse: ServerSentEvent?, id: String?, event: String?, message: String?) {
                Logger.d(TAG, "Handling sse message...$event")

                if (event == null || event != "tune" ) {
                    return
                }

                Logger.d(TAG, "Handling 'tune' event...")

                if (id != null) {

                    if (message == null) {
                        Logger.w(TAG, "Handling 'tune' event with id $id... Failed to get message string")
                        return
                    }

                    // Exceptions from parsing the JSON text or from reading required sections in
                    // LiveRemoteTuningMessage's init are caught here, so a malformed event is
                    // logged and dropped while the connection stays open.
                    try {
                        val messageEntity = LiveRemoteTuningMessage(id, JSONObject(message))

                        // A message that parses but lacks a field fails isValid and is logged,
                        // never emitted.
                        if (messageEntity.isValid()) {
                            Logger.d(TAG, "Handling 'tune' event with id $id... Done")
                            _messagesStream.onNext(messageEntity)
                        } else {
                            Logger.e(TAG, "Handling 'tune' event with id $id... Incomplete message data")
                        }

                    } catch (e: Exception) {
                        Logger.e(TAG, "Handling 'tune' event with id $id... Failed to parse message: ${e.localizedMessage}")
                    }

                    Logger.d(TAG, "Establishing connection... Exit")
                } else {
                    Logger.w(TAG, "Handling 'tune' event... Skipped: Id not found")
                }
            }

            override fun onRetryTime(sse: ServerSentEvent?, milliseconds: Long): Boolean {
                return false
            }

        }

        // The endpoint is the configured server URL with /rlt/sse/ appended; the token travels as
        // a Bearer Authorization header.
        val link = "${ConfigurationService.getServerData().URL}/rlt/sse/"

        val eventRequest = Request.Builder()
            .url(link)
            .header("Authorization", "Bearer $token")
            .build()

        // Creating the event source starts the request; all later callbacks arrive at the listener
        // above.
        eventSource =
            OkSse().newServerSentEvent(eventRequest, eventSourceListener)
    }

    /**
     * Closes and forgets the source. It is also called from onRetryError, so it can run inside a
     * listener callback.
     */
    private fun cleanup() {
        Logger.d(TAG, "Performing cleanup")

        eventSource?.close()
        eventSource = null
    }
}

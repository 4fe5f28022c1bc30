/*
 * Plays a voicemail by placing a voicemail call through the call endpoint and turning that call's
 * state changes into start, progress and finish callbacks. listen stores the handlers and the
 * playable, creates the call and registers itself as its observer. The observer methods then
 * report Active as a successful start and Terminated as either a failed start or a finish, and
 * clear all state after Terminated. stop only terminates the call, so its outcome arrives later
 * through that Terminated event.
 */
package com.weltevan.mic.bl.voicemail

import android.content.Context
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.toolbox.util.Logger

class VoicemailListener: SCCall.SCCallObserver() {
    private var voicemailCall: SCCall? = null
    private var voicemail: PlayableVoicemail? = null

    /**
     * Set from listen until the call becomes Active; while it is still set, a Terminated state
     * counts as a failed start rather than a finish.
     */
    private var startListeningHandler: ((VoicemailListenerError?) -> Unit)? = null
    private var progressListeningHandler: ((durationInterval: Long) -> Unit)? = null
    private var finishListeningHandler: (() -> Unit)? = null

    init {
        Logger.d(TAG, "Initialised voicemail listener")
    }

    /**
     * Only terminates a call that is still held, logging it as an error because playback should
     * have ended first.
     */
    fun deinit() {
        if (voicemailCall != null) {
            Logger.e(TAG, "ERROR: Voicemail message listener was released while call is active.")
            stop()
        }
    }

    fun listen(
        voicemail: PlayableVoicemail,
        context: Context,
        startHandler: (VoicemailListenerError?) -> Unit,
        progressHandler: ((durationInterval: Long) -> Unit)? = null,
        finishHandler: () -> Unit
    ) {
        Logger.d(TAG, "Listening to voicemail: $voicemail...")

        val playbackId = voicemail.playbackIdentifier
        if (playbackId == null) {
            Logger.e(TAG, "Listening to voicemail message: $voicemail... Failed: playback ID is empty")
            startHandler(VoicemailListenerError.WRONG_PLAYBACK_ID)
            return
        }

        // Ends any earlier playback before the new handlers replace the old ones.
        stop()
        this.voicemail = voicemail

        startListeningHandler = startHandler
        progressListeningHandler = progressHandler
        finishListeningHandler = finishHandler

        val voicemailCall = MICCallEndpoint.createVoicemailCall(playbackId, context)
        val error = if (voicemailCall != null) {
            this.voicemailCall = voicemailCall
            voicemailCall.addCallObserver(this)
            false
        } else true

        // On failure the handlers just stored are dropped and the error goes straight to the
        // startHandler argument, since no call exists to report back later.
        if (error) {
            Logger.e(TAG, "Listening to voicemail: $voicemail... Failed")
            startListeningHandler = null
            progressListeningHandler = null
            finishListeningHandler = null
            this.voicemail = null
            startHandler(VoicemailListenerError.FAILED_TO_CONNECT)
        }
        else {
            Logger.d(TAG, "Listening to voicemail: $voicemail... Done")
        }
    }

    /**
     * Nothing is cleared here; the Terminated state delivered to call() clears the fields and
     * invokes the finish or start handler.
     */
    fun stop() {
        Logger.d(TAG, "Stop voicemail playback...")
        if (this.voicemail == null) {
            Logger.d(TAG, "Stop voicemail playback... Skipped: playable is not set")
            return
        }

        if (this.voicemailCall == null) {
            Logger.d(TAG, "Stop voicemail playback for $voicemail... Skipped: there is no active call")
            return
        }

        this.voicemailCall!!.terminate()
        Logger.d(TAG, "Stop voicemail playback for $voicemail... Done")
    }

    /**
     * completion runs only when a call exists; with no call it is never invoked.
     */
    fun toggleSpeaker(completion: (Boolean) -> Unit) {
        Logger.d(TAG, "Toggling speaker for voicemail playback...")
        if (this.voicemailCall != null) {
            val enableSpeaker = this.voicemailCall!!.isSpeakerEnabled

            this.voicemailCall!!.enableSpeaker(!enableSpeaker) {
                Logger.d(
                    TAG,
                    "Toggling speaker to " + (if (enableSpeaker) " Off" else " On ") + " for voicemail playback... " + if (it) " Done" else " Failed "
                )
                completion(it)
            }

            Logger.d(TAG, "Toggling speaker for voicemail playback... Exit")
            return
        }

        Logger.d(TAG,"Toggling speaker for voicemail playback... Skipped: there is no active call")
    }

    //SCCallObserver impl.
    override fun call(call: SCCall, state: SCCall.SCCallState) {
        // Events from any other call, such as one replaced by a newer listen, are dropped.
        if (call !== voicemailCall) {
            Logger.d(TAG, "ignore state of a call that is not the current voicemail call")
            return
        }
        when (call.state.callStateEnum) {
            SCCall.SCCallStateEnum.Active -> {
                Logger.d(TAG, "Voicemail active")
                startListeningHandler?.invoke(null)
                startListeningHandler = null
            }
            SCCall.SCCallStateEnum.Terminated -> {
                Logger.d(TAG, "Voicemail terminated")

                // A call that ends before ever becoming Active still has its start handler set, so
                // it is reported as FAILED_TO_CONNECT and the finish handler is not called.
                if (startListeningHandler != null) {
                    startListeningHandler?.invoke(VoicemailListenerError.FAILED_TO_CONNECT)
                }
                else {
                    finishListeningHandler?.invoke()
                }

                startListeningHandler = null
                progressListeningHandler = null
                finishListeningHandler = null

                // The speaker is switched off before the call reference is dropped, so it is not
                // left enabled after playback.
                voicemailCall?.enableSpeaker(false)
                voicemailCall = null
                voicemail = null
            }
            else -> {
                Logger.d(TAG, "ignore call state ${call.state.callStateEnum}")
            }
        }
    }

    override fun call(call: SCCall, durationInterval: Long) {
       progressListeningHandler?.invoke(durationInterval)
    }

    /**
     * Only the playback identifier is needed; a null one makes listen fail with WRONG_PLAYBACK_ID.
     */
    interface PlayableVoicemail {
        var playbackIdentifier: String?
    }

    enum class VoicemailListenerError {
        UNKNOWN,
        WRONG_PLAYBACK_ID,
        FAILED_TO_CONNECT
    }

    companion object {
        private const val TAG = "VoicemailListener"
    }
}

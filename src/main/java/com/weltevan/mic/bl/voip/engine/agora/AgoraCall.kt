/*
 * Drives one voice call over Agora. Each AgoraCall starts connecting as soon as it is constructed,
 * choosing an incoming or an outgoing sequence of RxJava stages chained with concatArray, so each
 * stage starts only after the previous one completes. The stages fill in shared mutable fields
 * (channel ids, tokens, partner id) that later stages and the public methods answer, terminate and
 * sendDTMF read. Signaling events arrive through AgoraSignalingCallbacksHandler, where per-call
 * handlers are registered under the call id and removed by deinit. Outcomes reach the optional
 * delegate as didStartConnecting, didUpdate, didConnect or didFailToConnect, didBecomeActive and
 * didTerminate.
 */
package com.weltevan.mic.bl.voip.engine.agora

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.ConferenceAPI
import com.weltevan.toolbox.model.Conference
import com.weltevan.toolbox.model.Participant
import com.weltevan.toolbox.util.ConfigurationService
import com.weltevan.toolbox.util.Logger
import io.agora.AgoraAPI
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Constructing the object starts connecting. For an incoming call, hpsChannelId, voiceToken and
 * callTokenId must already be set, because the media join force-unwraps them, and partnerId is
 * later needed by acceptInvite. For an outgoing call these fields are filled from the created
 * conference. The id is the key for per-call signaling handlers and, for outgoing calls, also the
 * conference name.
 */
class AgoraCall(

    val id: String,

    val callee: String,

    val isIncoming: Boolean,

    val delegate: AgoraCallDelegate? = null,

    val signalingKit: AgoraAPI,

    val signalingCallbacksHandler: AgoraSignalingCallbacksHandler,

    val mediaManager: AgoraMediaManager,

    var partnerId: String? = null,

    var hpsChannelId: String? = null,

    private var signalingChannelId: String? = null,

    var signalingToken: String? = null,

    var voiceToken: String? = null,

    private var scToken: String? = null,

    var callTokenId: Int? = null

) {
    /**
     * Set by answer(). Together with isIncoming and isInviteActive, it decides in terminate()
     * whether the invite is refused or ended.
     */
    private var isAnswered: Boolean = false

    /**
     * True once an invite has been received (incoming) or sent (outgoing). The peer refused, ended
     * and failed handlers clear it before calling terminate(), so terminate() does not answer an
     * invite the peer has already closed.
     */
    private var isInviteActive: Boolean = false

    /**
     * Delay in milliseconds for Handler.postDelayed, so an incoming call waits 10 s for the invite
     * after the signaling login.
     */
    private var inviteTimeout: Long = 10000

    /**
     * Main-looper handler that runs the invite timeout. The same instance must remove the pending
     * runnable when the invite arrives.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs after the properties above are initialised, which matters because the connect methods
     * read handler and inviteTimeout.
     */
    init {
        Logger.d(TAG, "Initialized call ${if (isIncoming) "from" else "to"} $callee with id $id")
        if (isIncoming) {
            connectIncoming()
        } else {
            connectOutgoing()
        }
    }

    /**
     * Removes the signaling handlers registered under this call's id. terminate() does not call
     * it, so those handlers stay registered until this runs.
     */
    fun deinit() {
        signalingCallbacksHandler.removeHandlers(id)
        Logger.d(TAG, "Deinitialized call with id $id")
    }

    private fun connectIncoming() {
        Logger.d(TAG, "Connecting incoming call $id from callee $callee...")

        // Stage 1 completes when loginToSignaling reports no error. Any AgoraCallError becomes
        // onError and skips the remaining stages.
        val loginComplete = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting incoming call $id from callee $callee... Logging in to signaling...")
            loginToSignaling { error ->
                error?.let {
                    Logger.e(TAG, "Connecting incoming call $id from callee $callee... Logging in to signaling... Failed: ${error.message}")
                    emitter.onError(Exception(error.message))
                } ?: run {
                    Logger.d(TAG, "Connecting incoming call $id from callee $callee... Logged in to signaling")
                    emitter.onComplete()
                }
            }
        }.subscribeOn(Schedulers.io())
        // Stage 2 registers a peer-ended handler that lasts for the call's lifetime, then an
        // invite handler that completes the stage and cancels the timeout.
        val waitForInvite = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting incoming call $id from callee $callee... Waiting for invite...")
            signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.INVITE_ENDED_BY_PEER, id) {
                Logger.d(TAG, "Handling invite ended by peer by call $id...")
                // The event is ignored only when its channel differs from signalingChannelId and
                // its account also differs from partnerId. A match on either one is enough to
                // terminate.
                if (it.channel != signalingChannelId && it.account != partnerId) {
                    Logger.d(TAG, "Handling invite ended by peer by call $id... Skipped: Another call")
                    return@addCallbackHandler false
                }

                // Cleared before terminate(), so terminate() neither refuses nor ends an invite
                // the peer has already ended.
                isInviteActive = false
                terminate()

                Logger.d(TAG, "Handling invite ended by peer by call $id... Done")
                true
            }

            // Fails the connection if no invite arrives within inviteTimeout
            val timeoutRunnable: Runnable = Runnable {
                Logger.d(TAG, "Connecting incoming call $id from callee $callee... Waiting for invite... Invite timed out")
                emitter.onError(Exception("Invite timed out"))
            }

            signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.INVITE_RECEIVED, id) {
                Logger.d(TAG, "Connecting incoming call $id from callee $callee... Waiting for invite... Handling invite")
                // The same either-or match, here against hpsChannelId. For example, an invite on
                // channel "c1" from an unknown account is still taken when hpsChannelId is "c1".
                if (it.channel != hpsChannelId && it.account != partnerId) {
                    Logger.d(TAG, "Connecting incoming call $id from callee $callee... Waiting for invite... Handling invite skipped: Another call")
                    return@addCallbackHandler false
                }

                // Cancelling first keeps the timeout from emitting onError after this stage has
                // already completed.
                handler.removeCallbacks(timeoutRunnable)

                isInviteActive = true
                // From here on, the signaling channel is the one the invite came on; acceptInvite,
                // refuseInvite, endInvite and sendDTMF all use it.
                signalingChannelId = it.channel

                Logger.d(TAG, "Connecting incoming call $id from callee $callee... Waiting for invite... Handling invite done")
                emitter.onComplete()
                true
            }

            // Posted after both handlers are registered, so the timer counts from the moment this
            // stage is subscribed, that is, after login completes.
            handler.postDelayed(timeoutRunnable, inviteTimeout)
        }
        // Stage 3 joins the media channel with the values supplied at construction. A null
        // hpsChannelId, voiceToken or callTokenId throws inside the create block, and
        // Observable.create turns that into onError.
        val joinToMediaManager = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting incoming call $id from callee $callee... Joining to media channel...")
            mediaManager.join(hpsChannelId!!, voiceToken!!, callTokenId!!) { success ->
                if (success) {
                    Logger.d(TAG, "Connecting incoming call $id from callee $callee... Joining to media channel... Local user joined")
                    emitter.onComplete()
                } else {
                    Logger.e(TAG, "Connecting incoming call $id from callee $callee... Joining to media channel... Local user failed to join")
                    emitter.onError(Exception("Failed to join to media channel"))
                }
            }
        }
        // concatArray subscribes to each stage only after the previous one completes. The join
        // therefore happens after the invite arrives, and an error in any stage stops the rest.
        val connectionObservable = Observable.concatArray(loginComplete, waitForInvite, joinToMediaManager)

        // Results are delivered on the main thread. The Void stages emit no items, so only onError
        // and onComplete carry meaning.
        connectionObservable.observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(object : Observer<Void> {
            override fun onSubscribe(d: Disposable) { }
            override fun onError(e: Throwable) {
                Logger.e(TAG, "Connecting incoming call $id from callee $callee... Failed: ${e.localizedMessage}")
                delegate?.didFailToConnect(this@AgoraCall)
            }
            override fun onComplete() {
                Logger.d(TAG, "Connecting incoming call $id from callee $callee... Done")
                delegate?.didConnect(this@AgoraCall)
            }
            override fun onNext(t: Void) { }
        })

        // Called once subscribe returns; the login stage itself runs on the io scheduler.
        delegate?.didStartConnecting(this)
        Logger.d(TAG, "Connecting incoming call $id from callee $callee... Exit")
    }

    private fun connectOutgoing() {
        Logger.d(TAG, "Connecting outgoing call $id to callee $callee...")

        // Stage 1 of the outgoing path asks the conference service for a conference named after
        // the call id, with the callee as its only participant. It then copies the returned ids
        // and tokens into the call.
        val createConference = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting outgoing call: $id... Creating conference...")

            val participant = Participant()
            participant.url = callee

            val conference = Conference()
            conference.type = 1
            conference.name = id
            conference.participants = listOf(participant)

            // Each required response field is checked in turn. The first missing one fails the
            // chain with its own message, and none of the call's fields are changed.
            ConferenceAPI.createConference(conference) { data, error ->

                error?.let {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: ${it.localizedMessage}")
                    emitter.onError(Exception(it.localizedMessage))
                    return@createConference
                }

                val channelId: String = data?.id ?: run {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: Empty channelId")
                    emitter.onError(Exception("Empty channelId"))
                    return@createConference
                }

                // The partner is the last entry in the returned participant list. For a list of
                // two participants, that is the second one's id.
                val userId: String = data.participants?.lastOrNull()?.id ?: run {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: Empty userId")
                    emitter.onError(Exception("Empty userId"))
                    return@createConference
                }

                val sigToken: String = data.tokenInfo?.tokenSig ?: run {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: Empty signaling token")
                    emitter.onError(Exception("Empty signaling token"))
                    return@createConference
                }

                val mediaToken: String = data.tokenInfo?.tokenVoice ?: run {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: Empty media token")
                    emitter.onError(Exception("Empty media token"))
                    return@createConference
                }

                val sipToken: String = data.tokenInfo?.tokenSc ?: run {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: Empty sc token")
                    emitter.onError(Exception("Empty sc token"))
                    return@createConference
                }

                val internalId: String = data.tokenInfo?.internalId ?: run {
                    Logger.e(TAG, "Connecting outgoing call: $id... Creating conference... Failed with error: Empty call token id")
                    emitter.onError(Exception("Empty call token id"))
                    return@createConference
                }

                // Fields are written only after every check has passed. The same conference id
                // serves as both the media channel (hpsChannelId) and the signaling channel.
                partnerId = userId
                hpsChannelId = channelId.toString()
                signalingChannelId = channelId
                signalingToken = sigToken
                voiceToken = mediaToken
                scToken = sipToken
                // internalId arrives as a string and is stored as an Int (for example "42" becomes
                // 42) for the media join and the invite accept.
                callTokenId = internalId.toInt()

                Logger.d(TAG, "Connecting outgoing call: $id... Conference sucessfully created")

                // Gives the delegate the server-assigned channel id before any later stage runs.
                delegate?.didUpdate(channelId, this@AgoraCall)

                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
        // Stage 2 joins media before the signaling login. On failure it calls terminate(), which
        // reports didTerminate to the delegate.
        val joinToMediaManager = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting outgoing call $id from callee $callee... Joining to media channel...")
            mediaManager.join(hpsChannelId!!, voiceToken!!, callTokenId!!) { success ->
                if (success) {
                    Logger.d(TAG, "Connecting outgoing call $id from callee $callee... Joined to media channel")
                    emitter.onComplete()
                } else {
                    Logger.e(TAG, "Connecting outgoing call $id from callee $callee... Failed to join to media channel")
                    terminate()
                }
            }
        }
        // Stage 3 is the same login as on the incoming path; an error here fails the chain.
        val loginComplete = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Logging in to signaling...")
            loginToSignaling { error ->
                error?.let {
                    Logger.e(TAG, "Connecting outgoing call $id to callee $callee... Logging in to signaling... Failed: ${error.message}")
                    emitter.onError(Exception(error.message))
                } ?: run {
                    Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Logged in to signaling")
                    emitter.onComplete()
                }
            }
        }.subscribeOn(Schedulers.io())
        // Stage 4 sends the invite, with scToken as a SIP header and the authorized user's phone
        // number as srcNum, serialized by Gson as a JSON object.
        val sendInvite = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting outgoing call: $id... Sending invite to callee...")
            val extra = HashMap<String, String>()
            extra["sip_header:X-TOKEN-SC"] = scToken!!
            // Force-unwrapped: with no authorized phone number the block throws, and the chain
            // fails through onError.
            extra["srcNum"] = UserService.authorizedUserPhone!!
            val extraStr = Gson().toJson(extra)
            signalingKit.channelInviteUser2(hpsChannelId, partnerId, extraStr)
            // Marked active as soon as the send call returns, without a signaling acknowledgement,
            // so a later terminate() will try to end the invite.
            isInviteActive = true
            Logger.d(TAG, "Connecting outgoing call: $id... Invite successfully sent")
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
        // Stage 5 only registers handlers for the callee's response and completes at once.
        // didConnect therefore means the invite is out, not that it was answered.
        val waitForAnswer = Observable.create<Void> { emitter ->
            Logger.d(TAG, "Connecting outgoing call: $id... Setting up callbacks...")
            signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.INVITE_ACCEPTED, id) {
                Logger.d(TAG, "Handling invite accepted by call $id...")
                if (it.channel == hpsChannelId) {
                    // Acceptance alone does not activate the call: startConversation and
                    // didBecomeActive wait until the partner joins the media channel.
                    mediaManager.setPartnerJoinedCallback {
                        Logger.d(TAG, "Handling partner joined callback by call $id...")
                        mediaManager.startConversation()

                        delegate?.didBecomeActive(this@AgoraCall)
                    }

                    Logger.d(TAG, "Handling invite accepted by call $id... Done")

                    true
                } else {
                    Logger.d(TAG, "Handling invite accepted by call $id... Skipped: Another call")

                    false
                }
            }

            // The refused, ended-by-peer and failed handlers behave alike. For an event on this
            // call's channel, each clears isInviteActive before terminate(), so terminate() only
            // leaves media and notifies the delegate.
            signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.INVITE_REFUSED, id) {
                Logger.d(TAG, "Handling invite refused by call $id...")
                if (it.channel == hpsChannelId) {
                    isInviteActive = false
                    terminate()

                    Logger.d(TAG, "Handling invite refused by call $id... Done")

                    true
                } else {
                    Logger.d(TAG, "Handling invite refused by call $id... Skipped: Another call")

                    false
                }
            }

            signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.INVITE_ENDED_BY_PEER, id) {
                Logger.d(TAG, "Handling invite ended by peer by call $id...")
                if (it.channel == hpsChannelId) {
                    isInviteActive = false
                    terminate()

                    Logger.d(TAG, "Handling invite ended by peer by call $id... Done")

                    true
                } else {
                    Logger.d(TAG, "Handling invite ended by peer by call $id... Skipped: Another call")

                    false
                }
            }

            signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.INVITE_FAILED, id) {
                Logger.d(TAG, "Handling invite failed by call $id...")
                if (it.channel == hpsChannelId) {
                    isInviteActive = false
                    terminate()

                    Logger.d(TAG, "Handling invite failed by call $id... Done")

                    true
                } else {
                    Logger.d(TAG, "Handling invite failed by call $id... Skipped: Another call")

                    false
                }
            }

            Logger.d(TAG, "Connecting outgoing call: $id... Setting up callbacks done")

            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
        // Order matters: createConference supplies the channel, tokens and partner id that the
        // join, login and invite stages read.
        val connectionObservable = Observable.concatArray(createConference, joinToMediaManager, loginComplete, sendInvite, waitForAnswer)

        connectionObservable.observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(object : Observer<Void> {
            override fun onSubscribe(d: Disposable) { }
            override fun onError(e: Throwable) {
                Logger.e(TAG, "Connecting outgoing call: $id... Failed with error: ${e.localizedMessage}")
                delegate?.didFailToConnect(this@AgoraCall)
            }
            override fun onComplete() {
                // Outgoing calls start audio once the chain completes. Incoming calls start it
                // only when the partner joins after answer().
                SCVoipClient.shared.audioController.startAudio()
                Logger.d(TAG, "Connecting outgoing call: $id... Done")
                delegate?.didConnect(this@AgoraCall)
            }
            override fun onNext(t: Void) { }
        })

        delegate?.didStartConnecting(this)
        Logger.d(TAG, "Connecting incoming call $id to callee $callee... Done")
    }

    /**
     * A missing user id or signaling token calls completion immediately with an error. Otherwise
     * the login success or failure handler calls it from the signaling callbacks.
     */
    private fun loginToSignaling(completion: (error: AgoraCallError?) -> Unit) {
        Logger.d(TAG, "Logging in to Agora signaling...")
        val userID = UserService.authorizedUserID ?: run {
            Log.e(TAG, "Logging in to Agora signaling... Failed: User is not authorized")
            completion(AgoraCallError("User is not authorized"))
            return
        }
        signalingToken ?: run {
            Logger.e(TAG, "Logging in to Agora signaling... Failed: Signaling token is empty")
            completion(AgoraCallError("Signaling token is empty"))
            return
        }

        // These login handlers are registered without the call id.
        signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.LOGIN_SUCCESS) {
            Logger.d(TAG, "Logging in to Agora signaling... Done")
            completion(null)
            true
        }

        signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.LOGIN_FAILED) {
            Logger.e(TAG, "Logging in to Agora signaling... Failed with error: ${it.ecode}")
            // The error message is the numeric code as text, or "-1" when the event carries no
            // code.
            completion(AgoraCallError((it.ecode ?: -1).toString()))
            true
        }

        // Login starts once the previous session has been logged out
        signalingCallbacksHandler.addCallbackHandler(AgoraSignalingCallbacksHandler.CallbackType.LOGOUT) {
            signalingKit.login2(ConfigurationService.getServerData().getAgoraAppId(), userID, signalingToken, 0, null, 10, 5)
            true
        }

        // Login is triggered by logging out first: the LOGOUT handler above then calls login2.
        // That is why all three handlers must be registered before this call.
        signalingKit.logout()

        Logger.d(TAG, "Logging in to Agora signaling... Exit")
    }

    /**
     * Sends the accept for the received invite. If the media channel, signaling channel, partner
     * or call token id is missing, it logs and returns without sending.
     */
    private fun acceptInvite() {
        Logger.d(TAG, "Accepting invite for call $id...")

        val channelId = hpsChannelId ?: run {
            Logger.e(TAG, "Accepting invite for call $id... Failed: Media channel id not found")
            return
        }

        val signalingChannelId = signalingChannelId ?: run {
            Logger.e(TAG, "Accepting invite for call $id... Failed: Signaling channel id not found")
            return
        }

        val userId = partnerId ?: run {
            Logger.e(TAG, "Accepting invite for call $id... Failed: Partner id not found")
            return
        }

        val callTokenId = callTokenId ?: run {
            Logger.e(TAG, "Accepting invite for call $id... Failed: Call token id not found")
            return
        }

        val extra = HashMap<String, String>()
        // The extra JSON tells the peer which media channel to use.
        extra["media_channel_name"] = channelId
        val extraStr = Gson().toJson(extra)
        signalingKit.channelInviteAccept(signalingChannelId, userId, callTokenId, extraStr)

        Logger.d(TAG, "Accepting invite for call $id... Done")
    }

    /**
     * Refuses only an incoming invite that was received and not yet answered. Any other state, or
     * a missing id, just logs and returns.
     */
    private fun refuseInvite() {
        Logger.d(TAG, "Refusing invite for call: $id...")

        if (!isIncoming) {
            Logger.d(TAG, "Refusing invite for call: $id... Failed: Isn't incoming call")
            return
        }

        if (!isInviteActive) {
            Logger.d(TAG, "Refusing invite for call: $id... Failed: Invite hasn't received")
            return
        }

        if (isAnswered) {
            Logger.d(TAG, "Refusing invite for call: $id... Failed: Call has been already answered")
            return
        }

        val signalingChannelId = signalingChannelId ?: run {
            Logger.e(TAG, "Refusing invite for call $id... Failed: Signaling channel id not found")
            return
        }

        val partnerId = partnerId ?: run {
            Logger.e(TAG, "Refusing invite for call $id... Failed: Partner id not found")
            return
        }

        signalingKit.channelInviteRefuse(signalingChannelId, partnerId, 0, null)

        Logger.d(TAG, "Refusing invite for call $id... Done")
    }

    /**
     * Ends an active invite. Unanswered incoming invites are excluded because terminate() refuses
     * them instead; outgoing invites are ended whether answered or not.
     */
    private fun endInvite() {
        Logger.d(TAG, "Ending invite for call: $id...")

        if (!isInviteActive) {
            Logger.d(TAG, "Ending invite for call: $id... Failed: Invite hasn't received")
            return
        }

        if (isIncoming && !isAnswered) {
            Logger.d(TAG, "Ending invite for call: $id... Failed: Incoming call hasn't been answered yet")
            return
        }

        val signalingChannelId = signalingChannelId ?: run {
            Logger.e(TAG, "Ending invite for call $id... Failed: Signaling channel id not found")
            return
        }

        val partnerId = partnerId ?: run {
            Logger.e(TAG, "Ending invite for call $id... Failed: Partner id not found")
            return
        }

        signalingKit.channelInviteEnd(signalingChannelId, partnerId, 0)

        Logger.d(TAG, "Ending invite for call $id... Done")
    }

    /**
     * isAnswered is set first and stays true even if acceptInvite returns early, so a later
     * terminate() ends the invite rather than refusing it. didBecomeActive is reported right away,
     * while the conversation and audio start only when the remote user joins media.
     */
    fun answer() {
        Logger.d(TAG, "Answering call $id...")

        isAnswered = true

        acceptInvite()

        delegate?.didBecomeActive(this)

        mediaManager.setPartnerJoinedCallback {
            Logger.d(TAG, "Answering call $id... Remote user joined")
            mediaManager.startConversation()
            SCVoipClient.shared.audioController.startAudio()
            Logger.d(TAG, "Answering call $id... Done")
        }

        Logger.d(TAG, "Answering call $id... Exit")
    }

    /**
     * Always leaves the media channel and reports didTerminate. The signaling step depends on
     * state: no active invite sends nothing, an unanswered incoming invite is refused, and any
     * other active invite is ended. It neither clears isInviteActive nor removes handlers.
     */
    fun terminate() {
        Logger.d(TAG, "Terminating call $id...")

        Logger.d(TAG, "Terminating call $id... Stopping media")
        mediaManager.leave()

        if (!isInviteActive) {
            Logger.d(TAG, "Terminating call $id... Invite is not active")
        } else {
            if (isIncoming && !isAnswered) {
                Logger.d(TAG, "Terminating call $id.... Incoming call, not answered, refusing")
                refuseInvite()
            } else {
                Logger.d(TAG, "Terminating call $id... ${if (isIncoming) "Incoming" else "Outgoing"} call, ${if (isAnswered) "answered" else "not answered"}, ending invite")
                endInvite()
            }
        }

        delegate?.didTerminate(this)

        Logger.d(TAG, "Terminating call $id... Done")
    }

    fun hold() {
        Logger.d(TAG, "Holding call $id...")
        Logger.d(TAG, "Holding call $id... Done")
    }

    fun resume() {
        Logger.d(TAG, "Resuming call $id...")
        Logger.d(TAG, "Resuming call $id... Done")
    }

    /**
     * Needs both signalingChannelId and partnerId; on an incoming call the signaling channel is
     * set only once the invite arrives. Until then it logs and returns.
     */
    fun sendDTMF(dtmf: String) {
        Logger.d(TAG, "Sending DTMF $dtmf for call $id...")

        val signalingChannelId = signalingChannelId ?: run {
            Logger.e(TAG, "Sending DTMF $dtmf for call $id... Failed: Signaling channel id not found")
            return
        }

        val partnerId = partnerId ?: run {
            Logger.e(TAG, "Sending DTMF $dtmf for call $id... Failed: Partner id not found")
            return
        }

        signalingKit.channelInviteDTMF(signalingChannelId, partnerId, dtmf)

        Logger.d(TAG, "Sending DTMF $dtmf for call $id... Done")
    }

    /**
     * Carries only a message; for login failures, the message is the signaling error code as text.
     */
    class AgoraCallError(val message: String)

    companion object {
        const val TAG = "AgoraCall"
    }
}

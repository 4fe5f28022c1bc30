/*
 * Drives one SIP call through an M5T engine wrapper and reports its progress to a delegate.
 * Building the object registers it as a call-state observer and starts connecting at once:
 * initialize the engine, wait for a local address, configure, then dial for outgoing calls or
 * register and wait for a matching INVITE for incoming ones. The engine's call key, 0x7FFFFFFF
 * until one is assigned, is shared state: it gates answer, hold, resume, DTMF and terminate, and
 * it filters the engine's state callbacks. Two Timers run alongside this chain, one that only logs
 * a red-flag DNS event and one that fails an incoming call with no INVITE.
 */
package com.weltevan.mic.bl.voip.engine.m5t

import com.weltevan.mic.bl.addressTools.DnsAddresses
import com.weltevan.mic.bl.addressTools.LocalAddress
import com.weltevan.mic.bl.addressTools.LocalAddressMonitor
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.redFlags.RedFlagEventsTracking
import com.weltevan.sce.M5TApplicationHandlerWrapper
import com.weltevan.sce.M5TCallState
import com.weltevan.sce.M5TCallStateObserver
import com.weltevan.sce.models.M5TSipHeader
import com.weltevan.toolbox.util.Logger

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Every method here treats key 0x7FFFFFFF as "no engine call yet". For incoming calls the creator
 * passes callId, which arriving INVITEs are matched against; outgoing calls get callId later from
 * the engine.
 */
class M5TVoipEngineCall(
    var id: String,
    var callee: String,
    var isIncoming: Boolean,
    var headers: ArrayList<M5TSipHeader>,
    var delegate: M5TVoipEngineCallDelegate? = null,
    var m5t: M5TApplicationHandlerWrapper,
    var localAddressMonitor: LocalAddressMonitor,
    var key: Int = 0x7FFFFFFF,
    var callId: String? = null
) : M5TCallStateObserver {

    internal val TAG = M5TVoipEngineCall::class.java.simpleName
    /**
     * Seconds, turned into 10.0 * 1000 = 10000 ms when the task is scheduled.
     */
    private val dnsResolutionTimeout: Double = 10.0
    private var dnsResolutionTimer: Timer? = null
    /**
     * Seconds, turned into 30.0 * 1000 = 30000 ms when the task is scheduled; on expiry the call
     * is reported as failed.
     */
    private val inviteTimeout: Double = 30.0
    private var inviteTimer: Timer? = null

    init {
        Logger.d(TAG, "Initialized call ${if (isIncoming) "from" else "to"} $callee with id $id")
        // Registration happens before connecting starts, so no engine event for this call is
        // missed. The object stays registered until deinit.
        m5t.addCallStateObserver(this)
        if (isIncoming) {
            connectIncoming()
        } else {
            connectOutgoing()
        }
    }

    /**
     * Detaches from the engine and cancels both timers, so no callback or timer task reaches the
     * delegate afterwards.
     */
    fun deinit() {
        m5t.removeCallStateObserver(this)
        stopDnsResolutionTimer()
        stopInviteTimer()
        Logger.d(TAG, "Deinitialized call $id")
    }

    private fun connectOutgoing() {
        // Local copies of id and callee, used by the log lines in the nested callbacks.
        val id = id
        val callee = callee

        Logger.d(TAG, "Connecting outgoing call $id to callee $callee...")

        // Runs across initialization, address lookup and configuration. It is stopped when
        // configuration completes, whether it succeeds or not.
        startDnsResolutionTimer()

        // Each step starts only inside the previous step's completion. Any failing step reports
        // didFailToConnect and ends the chain.
        m5t.initializeWithCompletion { isSuccess ->

            if (isSuccess) {
                Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Initialization done")

                findLocalAddress { address ->

                    if (address != LocalAddress.empty) {

                        Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Address found")
                        Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Configuring...")

                        m5t.configureWithListenAddress(
                            address.address,
                            DnsAddresses.all
                        ) { isSuccess ->

                            Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Configuration finished")

                            M5TTracking(M5TTracking.Event.CONFIGURED).track()
                            stopDnsResolutionTimer()

                            if (isSuccess) {
                                // The returned engine key identifies the call from here on;
                                // 0x7FFFFFFF means the engine created no call. The Call-ID comes
                                // later through the third applicationHandler.
                                val key = m5t.dialWithExtraHeaders(callee, headers)

                                if (key == 0x7FFFFFFF) {
                                    Logger.e(TAG, "Connecting outgoing call $id to callee $callee... Failed: M5T failed to create call")
                                    delegate?.didFailToConnect(this@M5TVoipEngineCall)
                                } else {
                                    Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Done")
                                    // Inside a lambda without a receiver, this is the call object,
                                    // so this stores the engine key that answer, hold, resume,
                                    // sendDTMF, terminate and the state handler rely on.
                                    this.key = key
                                    delegate?.didConnect(this@M5TVoipEngineCall)
                                }
                            } else {
                                Logger.e(TAG, "Connecting outgoing call $id to callee $callee... Failed: M5T failed to configure")
                                M5TTracking(M5TTracking.Event.DID_FAIL_TO_CONFIGURE).track()
                                delegate?.didFailToConnect(this@M5TVoipEngineCall)
                            }
                        }

                    } else {
                        Logger.e(TAG, "Connecting outgoing call $id to callee $callee... Address not found")
                        delegate?.didFailToConnect(this@M5TVoipEngineCall)
                    }
                }
            } else {
                Logger.e(TAG, "Connecting outgoing call $id to callee $callee... Initialization failed")
                delegate?.didFailToConnect(this@M5TVoipEngineCall)
            }
        }

        // Sent after initializeWithCompletion returns. If that completion ran synchronously,
        // didConnect or didFailToConnect would reach the delegate before this.
        delegate?.didStartConnecting(this@M5TVoipEngineCall)

        Logger.d(TAG, "Connecting outgoing call $id to callee $callee... Exit")
    }

    /**
     * Same chain as connectOutgoing, but it registers instead of dialing. The key is set only when
     * an INVITE whose Call-ID equals callId arrives.
     */
    private fun connectIncoming() {
        val id = id
        val callee = callee

        Logger.d(TAG, "Connecting incoming call $id to callee $callee...")

        startDnsResolutionTimer()

        m5t.initializeWithCompletion { isSuccess ->

            if (isSuccess) {
                Logger.d(TAG, "Connecting incoming call $id to callee $callee... Initialization done")

                findLocalAddress { address ->

                    if (address != LocalAddress.empty) {

                        Logger.d(TAG, "Connecting incoming call $id to callee $callee... Address found")
                        Logger.d(TAG, "Connecting incoming call $id to callee $callee... Configuring...")

                        m5t.configureWithListenAddress(address.address, DnsAddresses.all) { isSuccess ->

                            if (isSuccess) {
                                Logger.d(TAG, "Connecting incoming call $id to callee $callee... Configuration done")

                                M5TTracking(M5TTracking.Event.CONFIGURED).track()
                                Logger.d(TAG, "Connecting incoming call $id to callee $callee... Registering...")

                                // Started before registering. If no INVITE with a matching Call-ID
                                // arrives within inviteTimeout, inviteTimerFired reports
                                // didFailToConnect. The matching INVITE handler or a failed
                                // registration stops it.
                                startInviteTimer()

                                m5t.registerWithExtraHeaders(headers) { isSuccess ->

                                    stopDnsResolutionTimer()

                                    // Success does not call didConnect; that happens only in the
                                    // INVITE handler.
                                    if (isSuccess) {
                                        Logger.d(TAG, "Connecting incoming call $id to callee $callee... Registration done")
                                        Logger.d(TAG, "Connecting incoming call $id to callee $callee... Done: Waiting for INVITE")
                                    } else {
                                        Logger.e(TAG, "Connecting incoming call $id to callee $callee... Registration failed")
                                        stopInviteTimer()
                                        delegate?.didFailToConnect(this@M5TVoipEngineCall)
                                    }
                                }
                            } else {
                                Logger.e(TAG, "Connecting outgoing call $id to callee $callee... Configuration failed")
                                M5TTracking(M5TTracking.Event.DID_FAIL_TO_CONFIGURE).track()
                                delegate?.didFailToConnect(this@M5TVoipEngineCall)
                            }
                        }

                    } else {
                        Logger.e(TAG, "Connecting incoming call $id to callee $callee... Address not found")
                        delegate?.didFailToConnect(this@M5TVoipEngineCall)
                    }
                }
            } else {
                Logger.e(TAG, "Connecting incoming call $id to callee $callee... Initialization failed")
                delegate?.didFailToConnect(this@M5TVoipEngineCall)
            }
        }

        delegate?.didStartConnecting(this@M5TVoipEngineCall)

        Logger.d(TAG, "Connecting incoming call $id to callee $callee... Done")
    }

    /**
     * Hands completion either the first non-empty address or LocalAddress.empty. It gives empty
     * when monitoring is off or no usable address arrives in time.
     */
    private fun findLocalAddress(completion: (address: LocalAddress) -> Unit) {
        val id = id

        Logger.d(TAG, "Finding local address for call $id...")

        if (localAddressMonitor.isMonitoring) {
            localAddressMonitor.addressStream
                .distinctUntilChanged()
                .filter {
                    it != LocalAddress.empty
                }
                .timeout(10, TimeUnit.SECONDS)
                .take(1)
                .subscribe(
                    { address ->
                        Logger.d(TAG, "Finding local address for call $id... Done with address: $address")
                        completion(address)
                    },
                    {
                        Logger.e(TAG, "Finding local address for call $id... Failed: Timeout reached")
                        completion(LocalAddress.empty)
                    }
                )
            Logger.d(TAG, "Finding local address for call $id... Exit")
        } else {
            Logger.d(TAG, "Finding local address for call $id... Skipped: Local address monitoring disabled")
            completion(LocalAddress.empty)
        }
    }

    fun answer() {
        Logger.d(TAG, "Answering call $id...")

        val key = key

        // For incoming calls, answering stays impossible until a matching INVITE has set the key.
        if (key != 0x7FFFFFFF) {
            m5t.answerCall(key)
            Logger.d(TAG, "Answering call $id... Done")
        } else {
            Logger.e(TAG, "Answering call $id... Failed: Call key not found")
        }
    }

    fun terminate() {
        Logger.d(TAG, "Terminating call $id...")

        // With a key, didTerminate comes later through the Terminated state event. Without one, no
        // state event can match this call, so it is reported here directly.
        if (key != 0x7FFFFFFF) {
            Logger.d(TAG, "Terminating call $id... Sending action to M5T")
            m5t.terminateCall(key)
        } else {
            Logger.e(TAG, "Terminating call $id... Call key not found")
            delegate?.didTerminate(this@M5TVoipEngineCall)
        }

        Logger.d(TAG, "Terminating call $id... Done")
    }

    fun hold() {
        Logger.d(TAG, "Holding call $id...")

        val key = key

        if (key != 0x7FFFFFFF) {
            m5t.holdCall(key)
            Logger.d(TAG, "Holding call $id... Done")
        } else {
            Logger.d(TAG, "Holding call $id... Skipped: Call key not found")
        }
    }

    fun resume() {
        Logger.d(TAG, "Resuming call $id...")

        val key = key

        if (key != 0x7FFFFFFF) {
            m5t.resumeCall(key)
            Logger.d(TAG, "Resuming call $id... Done")
        } else {
            Logger.d(TAG, "Resuming call $id... Skipped: Call key not found")
        }
    }

    fun sendDTMF(dtmf: String) {
        Logger.d(TAG, "Sending DTMF $dtmf for call $id...")

        val key = key

        if (key != 0x7FFFFFFF) {
            m5t.sendDtmfSequence(dtmf, key)
            Logger.d(TAG, "Sending DTMF $dtmf for call $id... Done")
        } else {
            Logger.d(TAG, "Sending DTMF $dtmf for call $id... Skipped: Call key not found")
        }
    }

    private fun startDnsResolutionTimer() {
        Logger.d(TAG, "DNS resolution timer started")

        // The null check keeps a single pending task, so a second start is a no-op until stop is
        // called.
        if (dnsResolutionTimer == null) {
            dnsResolutionTimer = Timer()
            // java.util.Timer runs the task on its own background thread, so the fired methods and
            // their delegate calls run off the caller's thread.
            dnsResolutionTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    dnsResolutionTimerFired()
                }
            }, (dnsResolutionTimeout * 1000).toLong())
        }
    }

    internal fun stopDnsResolutionTimer() {
        Logger.d(TAG, "DNS resolution timer stopped")

        // A cancelled Timer cannot schedule again, so the field is nulled to let the next start
        // create a fresh one.
        dnsResolutionTimer?.cancel()
        dnsResolutionTimer?.purge()
        dnsResolutionTimer = null
    }

    /**
     * Only records the event; the connection attempt goes on and the call does not fail.
     */
    private fun dnsResolutionTimerFired() {
        Logger.d(TAG, "DNS resolution timer fired")

        RedFlagEventsTracking(RedFlagEventsTracking.Event.POSSIBLE_DNS_RESOLVER_TIMEOUT).track()
    }

    internal fun startInviteTimer() {
        Logger.d(TAG, "Invite timer started")

        if (inviteTimer == null) {
            inviteTimer = Timer()
            inviteTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    inviteTimerFired()
                }
            }, (inviteTimeout * 1000).toLong())
        }
    }

    private fun stopInviteTimer() {
        Logger.d(TAG, "Invite timer stopped")

        inviteTimer?.cancel()
        inviteTimer?.purge()
        inviteTimer = null
    }

    /**
     * Stays silent only if stopInviteTimer runs first, through a matching INVITE, a failed
     * registration or deinit.
     */
    private fun inviteTimerFired() {
        Logger.d(TAG, "Invite timer fired")

        delegate?.didFailToConnect(this@M5TVoipEngineCall)
    }

    // MARK: - M5TCallStateObserver

    override fun applicationHandler(handler: M5TApplicationHandlerWrapper, callKey: Int, callID: String, callerAOR: String) {
        // Every registered call object receives every INVITE, so each one checks the Call-ID to
        // claim only its own.
        Logger.d(TAG, "Handling incoming call = $callID with key = $callKey by call $id...")

        // An object whose callId is still null never matches, because the engine's callID is a
        // non-null String.
        if (callId == callID) {
            stopInviteTimer()
            // This is the only place an incoming call gets its engine key, which answer and the
            // state handler then use.
            key = callKey
            delegate?.didConnect(this@M5TVoipEngineCall)

            Logger.d(TAG, "Handling incoming call = $callID with key = $callKey by call $id... Done")
        } else {
            Logger.d(TAG, "Handling incoming call = $callID with key = $callKey by call $id... Skipped: Call-ID doesn't match")
        }
    }

    override fun applicationHandler(handler: M5TApplicationHandlerWrapper, newState: M5TCallState, callKey: Int) {
        Logger.d(TAG, "Handling new state = $newState for call with key = $callKey by $id...")

        // While key is still 0x7FFFFFFF, events carrying real engine keys are ignored.
        if (key == callKey) {
            when (newState) {
                M5TCallState.Active -> {
                    delegate?.didBecomeActive(this@M5TVoipEngineCall)
                }
                M5TCallState.Held -> {
                    delegate?.didPutOnHold(this@M5TVoipEngineCall)
                }
                M5TCallState.Terminated -> {
                    delegate?.didTerminate(this@M5TVoipEngineCall)
                    // Clears the shared DialingHelper.call after the delegate has been told.
                    DialingHelper.call = null
                }
                else -> {
                    // Any other state is only logged, and the delegate is not told.
                    Logger.d(TAG, "Unknown state $newState")
                }
            }

            Logger.d(TAG, "Handling new state = $newState for call with key = $callKey by $id... Done")
        } else {
            Logger.d(TAG, "Handling new state = $newState for call with key = $callKey by $id... Skipped: Call key doesn't match")
        }
    }

    override fun applicationHandler(handler: M5TApplicationHandlerWrapper, callKey: Int, callID: String) {
        Logger.d(TAG, "Handling got Call-ID = $callID for outgoing call with key = $callKey by call $id...")

        // Filtered by callKey, so only the call with this key takes this Call-ID.
        if (key == callKey) {
            // Stored so later log lines and the delegate, through didUpdate, see the engine's
            // Call-ID for this outgoing call.
            callId = callID
            delegate?.didUpdate(callID, this@M5TVoipEngineCall)
        }

        Logger.d(TAG, "Handling got Call-ID = $callID for outgoing call with key = $callKey by call $id... Done")
    }
}

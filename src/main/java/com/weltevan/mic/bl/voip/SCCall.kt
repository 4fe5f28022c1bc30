/*
 * SCCall represents one VoIP call. Its constructor registers the call as a listener on the VoIP
 * engine and builds a processing controller whose setup callback connects the call as incoming or
 * outgoing; outgoing calls are also reported on the event bus right away. Engine callbacks are
 * filtered by this call's id and drive the state property. The state setter notifies observers and
 * starts or stops a one-second duration timer. User actions such as answer, hold, resume, DTMF and
 * terminate forward to the engine with the id, and `lock` guards state changes and the observer
 * list.
 */
package com.weltevan.mic.bl.voip

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.mic.bl.voip.engine.SCVoipEngineListener
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * originalNumber defaults to the number passed in, so the two differ only when a caller supplies
 * both.
 */
class SCCall (var number: String,
              var originalNumber: String = number,
              var incoming: Boolean,
              var externalId: String? = null,
              var configuration: SCCallConfiguration,
              val voipEngine: SCVoipEngine): SCVoipEngineListener,
    SCCallProcessingControllerDataProvider {

    /**
     * Posted on the bus by reportCall, which always passes this call, so `call` is non-null in
     * practice here.
     */
    class CallNotification(val callType: CallType, val call: SCCall?) {
        enum class CallType {
            IncomingCallNotification,
            OutgoingCallNotification
        }
    }

    /**
     * This random id is how engine callbacks are matched to this call, and it alone defines equals
     * and hashCode.
     */
    var id: String = UUID.randomUUID().toString()

    /**
     * reason is only filled in by terminate; every other state is created without one.
     */
    class SCCallState(var callStateEnum: SCCallStateEnum, var reason: SCCallEndedReason? = null) {
        override fun toString(): String = callStateEnum.description()
    }

    /**
     * The setter compares only the enum under `lock`: a new value with the same enum, even with a
     * different reason, is dropped. Entering Active starts the duration timer and Terminating
     * cancels it; Terminated and Held leave the timer for durationTimerFired to stop on its next
     * tick.
     */
    var state = SCCallState(SCCallStateEnum.Calling)
        set(value) {
            Logger.d(TAG, "Handling change of state for call with UIID: $id to ${value.callStateEnum}...")
            synchronized(lock) {
                if (field.callStateEnum != value.callStateEnum) {
                    field = value

                    when (field.callStateEnum) {
                        SCCallStateEnum.Active -> callDurationStart()
                        SCCallStateEnum.Terminating -> callDurationCleanup()
                        else -> { /* nothing */ }
                    }

                    // Observers run while `lock` is held and the list is iterated directly, so a
                    // callback must not add or remove observers on this call.
                    observers.forEach {
                        it.call(this, field)
                    }
                }
                else {
                    Logger.d(TAG, "Handling change of state for call with UIID: $id to ${value.callStateEnum}... Skipped: state remained to be the same")
                    return
                }
            }
            Logger.d(TAG, "Handling change of state for call with UIID: $id to ${value.callStateEnum}... Done")
        }

    /**
     * Assigned in init after the first state assignment; durationTimerFired reads details.duration
     * and didTerminate reads details.answered.
     */
    lateinit var details: SCCallDetails
    private val observers = arrayListOf<SCCallObserver>()
    private val lock = Object()

    var isMicrophoneMuted = false
    var isSpeakerEnabled = false

    lateinit var processingController: SCCallProcessingController

    private var storedCallID: String? = null

    init {
        // The property initializer already holds Calling, so this assignment hits the same-enum
        // branch and notifies nobody.
        state = SCCallState(SCCallStateEnum.Calling)

        Logger.d(TAG, "Did create call with ID: $id incoming: $incoming number: $number")

        details = SCCallDetails(this)

        // The listener is added before the processing controller exists, so connect callbacks
        // triggered from its completion reach this call.
        voipEngine.addListener(this)

        // A non-null dspParametersID selects CUSTOM parameters with that identifier; null falls
        // back to DEFAULT.
        val parameterId = configuration.dspParametersID()?.let { identifier ->
            SCCallProcessingController.ParametersId(SCCallProcessingController.ParametersIdEnum.CUSTOM, identifier)
        } ?: run {
            SCCallProcessingController.ParametersId(SCCallProcessingController.ParametersIdEnum.DEFAULT)
        }

        // On success, the call connects unless the current call in DialingHelper is already
        // Terminating or Terminated, meaning it was hung up during setup. On error, the call ends
        // with ParamsRequestFailed, which also tells the engine to terminate.
        processingController = SCCallProcessingController(voipEngine, this, parameterId) { error ->
            if (error == null) {
                // Connect only if the call hasn't been hung up in the meantime
                if (DialingHelper.call?.state?.callStateEnum == SCCallStateEnum.Terminating || DialingHelper.call?.state?.callStateEnum == SCCallStateEnum.Terminated) {
                    Logger.v(TAG, "Call has been hung up: Failed to setup processing controller")
                } else if (incoming) {
                    voipEngine.connectIncomingCall(id, number, configuration)
                } else {
                    voipEngine.connectOutgoingCall(id, number, configuration)
                }
            } else {
                Logger.v(TAG, "Terminating call: Failed to setup processing controller")
                terminate(SCCallEndedReason.ParamsRequestFailed)
            }
        }

        // Outgoing calls are reported immediately, while incoming ones are reported only once
        // didConnect arrives.
        if (!incoming) {
            reportCall()
        }
    }

    /**
     * When the screen is off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP turns it on as it is
     * acquired; it is released straight away, and the 10-second timeout bounds it otherwise.
     */
    private fun wakeUpAndUnlock() {
        val pm = ToolApplication.app.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!pm.isScreenOn) {
            val wl = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "SonicCloud:WakeLockBright"
            )
            wl.acquire(10000)
            wl.release()
        }
    }

    private fun reportCall() {
        Logger.d(TAG, "Reporting call $id...")

        if (incoming) {
            wakeUpAndUnlock()

            // With the Agora setting enabled, CallActivity starts 800 ms later on the main looper;
            // otherwise it starts at once on the calling thread.
            if (SettingsService.AppConfiguration.UseAgora.isEnabled()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    CallActivity.startActivity(ToolApplication.app, false);
                }, 800);
            } else {
                CallActivity.startActivity(ToolApplication.app, false);
            }
        }

        val callType = if (incoming) {
            CallNotification.CallType.IncomingCallNotification
        } else {
            CallNotification.CallType.OutgoingCallNotification
        }

        val notification = CallNotification(callType, this)

        BusProvider.getBus().post(notification)

        Logger.d(TAG, "Reporting call $id...Done")
    }

    //region Call Actions
    fun deinitialize() {
        Logger.d(TAG, "Deinitialized call with UUID: $id")

        voipEngine.deinitialize()
        processingController.deinitialize()
    }

    /**
     * Duplicates, judged by the observer's equals, are ignored, so one observer is never notified
     * twice.
     */
    fun addCallObserver(newObserver: SCCallObserver) {
        synchronized(lock) {
            if (observers.contains(newObserver).not()) {
                observers.add(newObserver)
                Logger.d(TAG, "Call with UUID: $id did add observer: $newObserver")
            }
        }
    }

    fun removeCallObserver(observer: SCCallObserver) {
        synchronized(lock) {
            observers.remove(observer)
            Logger.d(TAG, "Call with UUID: $id did remove observer: $observer")
        }
    }

    fun answer() {
        Logger.d(TAG, "Answering call with UUID: $id...")
        voipEngine.answer(id)
        Logger.d(TAG, "Answering call with UUID: $id... Exit")
    }

    /**
     * The Terminated check makes repeat calls no-ops. When the reason is RemoteEnded, the end was
     * reported by the engine through didTerminate, so no terminate request goes back to it.
     */
    fun terminate(reason: SCCallEndedReason = SCCallEndedReason.Unknown) {
        Logger.d(TAG, "Terminating call with UUID $id by reason: $reason...")

        if (state.callStateEnum != SCCallStateEnum.Terminated) {
            state = SCCallState(SCCallStateEnum.Terminated, reason)
        } else {
            Logger.d(TAG, "Terminating call with UUID $id by reason: $reason... Skipped: already terminated")
            return
        }

        if (reason != SCCallEndedReason.RemoteEnded) {
            voipEngine.terminate(id)
        }

        Logger.d(TAG, "Terminating call with UUID $id by reason: $reason... Done")
    }

    fun hold() {
        Logger.d(TAG, "Setting call with UUID: $id on hold...")
        voipEngine.hold(id)
        Logger.d(TAG, "Setting call with UUID: $id on hold... Done")
    }

    fun resume() {
        Logger.d(TAG, "Resuming call with UUID: $id...")
        voipEngine.resume(id)
        Logger.d(TAG, "Resuming call with UUID: $id... Done")
    }

    fun sendDTMF(sequence: String) {
        Logger.d(TAG, "Sending DTMF sequence $sequence for call with UUID: $id...")
        voipEngine.sendDTMF(sequence, id)
        Logger.d(TAG, "Sending DTMF sequence $sequence for call with UUID: $id... Done")
    }

    /**
     * The flag is set before the engine replies and flipped back if the engine reports failure;
     * completion always receives the engine's result.
     */
    fun muteMicrophone(muted: Boolean, completion: ((success: Boolean) -> Unit)? = null) {
        Logger.d(TAG, "Setting microphone on mute: $muted...")
        isMicrophoneMuted = muted
        voipEngine.setMicrophoneMuted(muted) { success ->
            Logger.d(TAG, "Setting microphone on mute: $muted..." + (if (success) { "Done" } else { "Failed" }))
            if (!success) {
                // Revert
                isMicrophoneMuted = !isMicrophoneMuted
            }
            completion?.invoke(success)
        }
    }

    /**
     * Unlike muteMicrophone, the flag is written only inside the engine's completion, with the
     * requested value on success.
     */
    fun enableSpeaker(enabled: Boolean, completion: ((success: Boolean) -> Unit)? = null) {
        Logger.d(TAG, "Setting speaker enabled: $enabled...")
        voipEngine.setSpeakerEnabled(enabled) { success ->
            Logger.d(TAG, "Setting speaker enabled: $enabled..." + (if (success) { "Done" } else { "Failed" }))
            if (!success) {
                // Revert
                isSpeakerEnabled = !isSpeakerEnabled
            } else {
                isSpeakerEnabled = enabled
            }
            completion?.invoke(success)
        }
    }
    //endregion

    //region Utils
    override fun equals(other: Any?): Boolean {
        // Two SCCall objects are equal when their ids match, whatever their numbers or states.
        return other is SCCall && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
    //endregion

    //region SCVoipEngineListener Implementation
    override fun didStartConnecting(call: String) {
        // Every engine callback checks the id first, because the engine reports events for any
        // call it manages.
        if (call == id) {
            Logger.d(TAG, "didStartConnecting received from VOIP engine")
            state = SCCallState(SCCallStateEnum.Connecting)
        }
    }

    override fun didConnect(call: String) {
        if (call == id) {
            Logger.d(TAG, "didConnect received from VOIP engine")
            state = SCCallState(SCCallStateEnum.Connected)
            // An incoming call is reported here: the screen is woken and CallActivity is shown
            // once the call is connected.
            if (incoming) {
                reportCall()
            }
        }
    }

    override fun didFailToConnect(call: String, error: SCVoipEngineError) {
        if (call == id) {
            Logger.d(TAG, "didFailToConnect received from VOIP engine")
            // ConnectionFailed is not RemoteEnded, so terminate also asks the engine to end the
            // call.
            terminate(SCCallEndedReason.ConnectionFailed)
        }
    }

    override fun didBecomeActive(call: String) {
        if (call == id) {
            Logger.d(TAG, "didBecomeActive received from VOIP engine")
            state = SCCallState(SCCallStateEnum.Active)
        }
    }

    override fun didPutOnHold(call: String) {
        if (call == id) {
            Logger.d(TAG, "didPutOnHold received from VOIP engine")
            state = SCCallState(SCCallStateEnum.Held)
        }
    }

    override fun didTerminate(call: String) {
        if (call == id) {
            Logger.d(TAG, "didTerminate received from VOIP engine")
            // For example, if details.answered is true the reason is RemoteEnded and the engine is
            // not called again; if it is false the reason is Unanswered and voipEngine.terminate
            // is still sent.
            terminate(if (details.answered) SCCallEndedReason.RemoteEnded else SCCallEndedReason.Unanswered)
        }
    }

    override fun didUpdateExternalId(externalId: String, call: String) {
        // A repeated identical external id is ignored, so observers hear only about real changes.
        if (call == id && this.externalId != externalId) {
            Logger.d(TAG, "didUpdateExternalId received from VOIP engine")
            this.externalId = externalId
            observers.forEach {
                it.call(this, externalId)
            }
        }
    }
    //endregion

    private var durationTimer: Timer? = null

    /**
     * The task runs at once and then every 1000 ms on the Timer's own thread. For example, Active
     * to Held leaves the timer running until its next tick sees Held and cancels it; returning to
     * Active then finds the timer null and starts a new one.
     */
    private fun callDurationStart() {
        if (durationTimer == null) {
            durationTimer = Timer()
            durationTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    durationTimerFired()
                }
            }, 0, 1000)
        }
    }

    private fun callDurationCleanup() {
        durationTimer?.cancel()
        durationTimer?.purge()
        durationTimer = null
    }

    /**
     * Observers are copied under `lock` and called outside it. Any state other than Active cancels
     * the timer, so it stops within about one second of leaving Active.
     */
    fun durationTimerFired() {
        if (state.callStateEnum == SCCallStateEnum.Active) {
            synchronized(lock) { observers.toList() }.forEach {
                it.call(this, details.duration)
            }
            return
        }
        callDurationCleanup()
    }

    /**
     * Calling, then Connecting, Connected and Active follow the engine's callbacks; Held comes
     * from didPutOnHold and Terminated from terminate.
     */
    enum class SCCallStateEnum {
        Calling,
        Connecting,
        Connected,
        Active,
        Held,
        Terminating,
        Terminated;

        fun description(): String {
            return when (this) {
                Calling -> "Calling"
                Connecting -> "Connecting"
                Connected -> "Connected"
                Active -> "Active"
                Held -> "Held"
                Terminating -> "Terminating"
                Terminated -> "Terminated"
            }
        }
    }

    /**
     * description() gives the readable text for each reason; only terminate attaches a reason to a
     * state.
     */
    enum class SCCallEndedReason {
        Unknown,
        ConnectionFailed,
        ParamsRequestFailed,
        CallKitFailed,
        RemoteEnded,
        Unanswered,
        AnsweredElsewhere,
        DeclinedElsewhere,
        EndedByUser;

        fun description(): String {
            return when (this) {
                Unknown -> "Unknown"
                ConnectionFailed -> "Connection failed"
                ParamsRequestFailed -> "DSP parameters request failed"
                CallKitFailed -> "CallKit transaction failed"
                RemoteEnded -> "Ended by other party"
                Unanswered -> "Wasn't answered"
                AnsweredElsewhere -> "Was answered on another device"
                DeclinedElsewhere -> "Was declined on another device"
                EndedByUser -> "Ended by user"
            }
        }
    }

    /**
     * The getter exposes externalId, which is updated by didUpdateExternalId; the setter writes
     * only to storedCallID.
     */
    override var callID: String?
        get() = externalId
        set(callID) {
            this.storedCallID = callID
        }

    /**
     * Every overload defaults to doing nothing, so subclasses override only the notifications they
     * need: state change, duration tick or external id.
     */
    abstract class SCCallObserver {
        open fun call(call: SCCall, state: SCCallState) {}
        open fun call(call: SCCall, durationInterval: Long) {}
        open fun call(call: SCCall, externalId: String) {}
    }

    companion object {
        const val TAG: String = "SCCall"
    }
}

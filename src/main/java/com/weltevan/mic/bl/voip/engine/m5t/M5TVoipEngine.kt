/*
 * Bridges the app's SCVoipEngine interface onto a single M5TApplicationHandlerWrapper, which every
 * helper here shares: the audio controller, the local address monitor and the network state
 * handler. Connecting a call first rebuilds the SIP and Opus configuration from the current user
 * and the public tuning fields, then creates an M5TVoipEngineCall stored in callsMap under the
 * caller's call string. Later answer, hold, resume, DTMF and terminate requests are looked up in
 * that map. Each call reports progress back through the delegate methods, which forward its id to
 * the listeners. When a terminated or failed call empties the map, the handler is unconfigured,
 * and termination also stops address monitoring.
 */
package com.weltevan.mic.bl.voip.engine.m5t

import android.os.Handler
import android.os.Looper
import com.google.firebase.iid.FirebaseInstanceId
import com.weltevan.mic.bl.addressTools.LocalAddressMonitor
import com.weltevan.mic.bl.redFlags.AudioUnitErrorType
import com.weltevan.mic.bl.redFlags.RedFlagEventsTracking
import com.weltevan.mic.bl.sip.SipUriFormatter
import com.weltevan.mic.bl.voip.SCCallConfiguration
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.SCVoipEngineError
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.mic.bl.voip.engine.SCVoipEngineListener
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.AudioBufferWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.sce.M5TApplicationHandlerWrapper
import com.weltevan.sce.M5TApplicationState
import com.weltevan.sce.M5TAudioProcessingBlock
import com.weltevan.sce.M5TOpusConfiguration
import com.weltevan.sce.M5TRedFlag
import com.weltevan.sce.M5TRedFlagBlock
import com.weltevan.sce.M5TSipConfiguration
import com.weltevan.sce.M5TSipLoggingBlock
import com.weltevan.sce.models.M5TSipHeader
import com.weltevan.sce.models.M5TSipHeaderType
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.util.ConfigurationService
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.PemUtils
import java.nio.ByteBuffer

/**
 * Acts both as the engine the app drives and as the delegate each M5TVoipEngineCall reports to, so
 * calls and engine share callsMap and the single m5t handler.
 */
class M5TVoipEngine : SCVoipEngine, M5TVoipEngineCallDelegate {

    companion object {
        const val TAG = "M5TVoipEngine"
    }

    /**
     * Setting this installs or removes the native audio hook on m5t. The hook reads
     * _processingCallback when a buffer arrives, so a later reassignment is picked up without
     * reinstalling the block.
     */
    override var processingCallback: ((AudioBufferListWrapper) -> Unit)?
        get() = _processingCallback
        set(value) {
            _processingCallback = value
            // The device-based processing setting is checked only at assignment time. Toggling it
            // later has no effect until the callback is set again.
            if (SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()) {
                m5t.setAudioProcessingBlock(object: M5TAudioProcessingBlock {
                    override fun onProcessingBlock(buffer: ByteBuffer, channels: Int, samples: Int) {
                        // Every native buffer is wrapped as one mono buffer of short frames,
                        // whatever the reported channel count, with samples used as the frame
                        // count.
                        val audioBuffer = AudioBufferWrapper(buffer, 1)
                        val audioBufferList = AudioBufferListWrapper(arrayListOf(audioBuffer), samples, FrameRepresentation.SHORT)
                        _processingCallback?.invoke(audioBufferList)
                    }
                })
                // SIP message logging is wired up only in the enabled branch. It reports each
                // packet's direction and parsed fields as a tracking event.
                m5t.setSipLoggingBlock(object: M5TSipLoggingBlock {
                    override fun onSipLoggingBlock(incoming: Boolean, sip: Map<String, Any>) {
                        M5TTracking(M5TTracking.Event.SIP_PACKAGE, incoming, sip).track()
                    }
                })
            }
            else {
                // The disabled branch clears the audio hook but leaves any SIP logging block
                // installed by an earlier enabled assignment.
                m5t.setAudioProcessingBlock(null)
            }
        }
    /**
     * Backing store read by the native processing block on each buffer; null makes the block drop
     * buffers silently.
     */
    private var _processingCallback: ((AudioBufferListWrapper) -> Unit)? = null

    //region Configuration data

    var secureSignaling = true
    /**
     * These tuning values are copied into the M5T configuration only inside configureEngine.
     * Changes therefore take effect on the next initialize or call connection, not on a call
     * already running.
     */
    var secureMedia = SCVoipClient.DefaultSettings.secureMedia
    var isFecEnabled = true
    var bitrate = 32000
    var samplingRate = 48000
    var isCbrEnabled = false
    var complexity = 5
    var estimatedPacketLoss = SCVoipClient.DefaultSettings.estimatedPacketLoss
    var usageContext = SCVoipClient.DefaultSettings.usageContext
    var signalType = SCVoipClient.DefaultSettings.signalType

    //endregion

    //region Service fields

    private var callsMap = HashMap<String, M5TVoipEngineCall>()
    /**
     * Holds at most one entry, because addListener clears the list before adding.
     */
    private var listeners = ArrayList<SCVoipEngineListener>()

    //endregion

    //region Components

    private val m5t = M5TApplicationHandlerWrapper()
    /**
     * All three components receive the same m5t instance, so their effects land on the one shared
     * native handler.
     */
    private val audioController = M5TAudioController(m5t)
    val localAddressMonitor = LocalAddressMonitor(m5t)
    private val networkStateHandler = M5TNetworkStateHandler(m5t, localAddressMonitor)

    /**
     * Read straight from the native handler on each access, so the value reflects the handler's
     * current state rather than a cached copy.
     */
    val listenAddress: String
        get() = m5t.listenAddress

    val dnsServers: List<String>
        get() {
            return m5t.listenDnsServers
        }

    //endregion

    //region Initializers

    init {
        Logger.d(TAG, "Initialized")
        // A forbidden response from the SIP side triggers an app-wide relogin.
        m5t.setForbiddenHandler {
            Logger.d(TAG,"Forbidden status received from M5T, logging out...")
            // The relogin is posted to the main looper one second later, so it runs on the UI
            // thread and outside the native callback.
            Handler(Looper.getMainLooper()).postDelayed({
                ToolApplication.app.relogin()
            }, 1000)
        }
        // Only the audio unit initialization error, the audio output start error and the VPN flag
        // are tracked. Both audio errors carry the native code as a string, and any other flag is
        // only logged.
        m5t.setRedFlagHandler(object: M5TRedFlagBlock {
            override fun onRedFlagHandler(flag: M5TRedFlag, code: Int) {
                when(flag) {
                    M5TRedFlag.M5TRedFlagAudioUnitInitializationError -> {
                        RedFlagEventsTracking(RedFlagEventsTracking.Event.AUDIO_UNIT_ERROR,
                            audioUnitErrorType = AudioUnitErrorType(AudioUnitErrorType.AudioUnitErrorTypeEnum.AUDIO_UNIT_INITIALIZE, code.toString())).track()
                    }
                    M5TRedFlag.M5TRedFlagAudioOutputUnitStartError -> {
                        RedFlagEventsTracking(RedFlagEventsTracking.Event.AUDIO_UNIT_ERROR,
                            audioUnitErrorType = AudioUnitErrorType(AudioUnitErrorType.AudioUnitErrorTypeEnum.AUDIO_OUTPUT_UNIT_START, code.toString())).track()
                    }
                    M5TRedFlag.M5TRedFlagUserIsOnVPN -> {
                        RedFlagEventsTracking(RedFlagEventsTracking.Event.USER_IS_ON_VPN).track()
                    }
                    else -> {
                        Logger.e(TAG, "Ignore flag: $flag")
                    }
                }
            }
        })
    }

    //endregion

    //region <SCVoipEngine> implementation

    override fun addListener(listener: SCVoipEngineListener) {
        Logger.d(TAG, "Added listener $listener")
        // Replaces any previous listener rather than adding to it, so only the most recently added
        // listener receives call events.
        listeners.clear()
        listeners.add(listener)
    }

    override fun initialize(completion: () -> Unit) {
        Logger.d(TAG, "Initializing VOIP engine...")
        // Configuration and native initialization run only while the handler's state value is
        // below Initialized. At or past that state, completion is called at once.
        if (m5t.state.value < M5TApplicationState.Initialized.value) {
            configureEngine()
            // The success flag is not inspected, so completion runs after the native
            // initialization finishes, whatever its outcome.
            m5t.initializeWithCompletion { success ->
                Logger.d(TAG, "Initializing VOIP engine... Done")
                completion()
            }
            Logger.d(TAG, "Initializing VOIP engine... Exit")
        }
        else {
            Logger.d(TAG, "Initializing VOIP engine... Skipped: Already initialized")
            completion()
        }
    }

    override fun connectOutgoingCall(call: String, callee: String, configuration: SCCallConfiguration) {
        Logger.d(TAG, "Connecting outgoing call $call to callee $callee...")
        // Without an authorized user email no SIP URI can be built, and the call is not created or
        // reported to listeners.
        val userEmail = UserService.authorizedUserEmail
        if (userEmail != null) {
            var domain: String? = null
            var calleeUser: String? = null
            try {
                // Any exception from building the registrar or callee URI leaves one or both
                // values null, which sends the method to the failure branch below.
                domain = SipUriFormatter.sipRegistrar(userEmail, ConfigurationService.getServerData().realm)
                calleeUser = SipUriFormatter.sipUri(callee, domain, ConfigurationService.getServerData().realm, secureSignaling)
            } catch (e: Exception) {
                Logger.e(TAG, "ERROR: Wasn't able to define SIP registrar")
            }

            if (domain != null && calleeUser != null) {
                // Monitoring and reconfiguration come before the call object is built, so the call
                // starts against the current user's configuration and an active address monitor.
                localAddressMonitor.startMonitoring()
                configureEngine()
                // This is a single flag on the shared handler, so each new call overwrites the
                // value set for any earlier call.
                m5t.audioSessionControlledByCallKit = configuration != null && configuration.useCallKit()
                // Creating the call object is the whole connect step here. A second connect with
                // the same call string replaces the earlier map entry without deinitializing it.
                callsMap[call] = M5TVoipEngineCall(
                    id = call,
                    callee = calleeUser,
                    isIncoming = false,
                    headers = buildHeaders(configuration?.extra()),
                    delegate = this,
                    m5t = m5t,
                    localAddressMonitor = localAddressMonitor
                )
                Logger.d(TAG, "Connecting outgoing call $call to callee $callee... Exit")
            }
            else {
                Logger.e(TAG, "Connecting outgoing call $call to callee $callee... Failed: Cannot build SIP URI for callee")
            }
        }
        else {
            Logger.e(TAG, "Connecting outgoing call $call to callee $callee... Failed: Cannot find user's email")
        }
    }

    override fun connectIncomingCall(call: String, callee: String, configuration: SCCallConfiguration) {
        Logger.d(TAG, "Connecting incoming call $call to callee $callee...")
        // Shadows the parameter with a MICCallConfiguration cast. Any other configuration type
        // yields null here and fails the call_id check below.
        val configuration = configuration as? MICCallConfiguration
        // An incoming call needs the server-supplied call_id from the extras, which is also passed
        // to the call object as callId.
        val callId = configuration?.extra()?.get("call_id") as? String

        if (callId != null) {
            var domain: String? = null
            var calleeUser: String? = null
            val userEmail = UserService.authorizedUserEmail
            if (userEmail != null) {
                try {
                    domain = SipUriFormatter.sipRegistrar(userEmail, ConfigurationService.getServerData().realm)
                    calleeUser = SipUriFormatter.sipUri(callee, domain, ConfigurationService.getServerData().realm, secureSignaling)
                } catch (e: Exception) {
                    Logger.e(TAG, "ERROR: Wasn't able to define SIP registrar")
                }

                if (domain != null && calleeUser != null) {
                    localAddressMonitor.startMonitoring()
                    configureEngine()
                    // Non-null here because callId could only be read from a non-null
                    // configuration.
                    m5t.audioSessionControlledByCallKit = configuration!!.useCallKit()
                    callsMap[call] = M5TVoipEngineCall(
                        id = call,
                        callee = calleeUser,
                        isIncoming = true,
                        headers = buildHeaders(configuration.extra()),
                        delegate = this,
                        m5t = m5t,
                        localAddressMonitor = localAddressMonitor,
                        callId = callId
                    )
                    Logger.d(TAG, "Connecting incoming call $call to callee $callee... Done")
                }
                else {
                    Logger.e(TAG, "Connecting incoming call $call to callee $callee... Failed: Cannot build SIP URI for callee")
                }
            }
            else {
                Logger.e(TAG, "Connecting incoming call $call to callee $callee... Failed: Cannot find user's email")
            }
        }
        else {
            Logger.e(TAG, "Connecting incoming call $call to callee $callee... Failed: Call-ID hasn't been passed")
        }
    }

    override fun answer(call: String) {
        Logger.d(TAG, "Answering call $call...")
        val callData = callsMap[call]
        if (callData != null) {
            // Answering is delegated to the call object, which reports the outcome through the
            // delegate methods below.
            callData.answer()
            Logger.d(TAG, "Answering call $call... Exit")
        }
        else {
            Logger.e(TAG, "Answering call $call... Failed: Call data not found")
        }
    }

    override fun terminate(call: String) {
        Logger.d(TAG, "Terminating call $call...")
        val callData = callsMap[call]
        if (callData != null) {
            callData.terminate()
            // The shared audio is stopped right after the call is asked to terminate. Map cleanup
            // waits for the didTerminate callback.
            m5t.stopAudio()
            Logger.d(TAG, "Terminating call $call... Done")
        }
        else {
            Logger.d(TAG, "Terminating call $call... Skipped: Call data not found")
        }
    }

    override fun hold(call: String) {
        Logger.d(TAG, "Holding call $call...")
        val callData = callsMap[call]
        if (callData != null) {
            callData.hold()
            Logger.d(TAG, "Holding call $call... Done")
        }
        else {
            Logger.d(TAG, "Holding call $call... Skipped: Call data not found")
        }
    }

    override fun resume(call: String) {
        Logger.d(TAG, "Resuming call $call...")
        val callData = callsMap[call]
        if (callData != null) {
            callData.resume()
            Logger.d(TAG, "Resuming call $call... Done")
        }
        else {
            Logger.d(TAG, "Resuming call $call... Skipped: Call data not found")
        }
    }

    override fun sendDTMF(dtmf: String, call: String) {
        Logger.d(TAG, "Sending DTMF $dtmf for call $call...")
        val callData = callsMap[call]
        if (callData != null) {
            callData.sendDTMF(dtmf)
            Logger.d(TAG, "Sending DTMF $dtmf for call $call... Done")
        }
        else {
            Logger.d(TAG, "Sending DTMF $dtmf for call $call... Skipped: Call data not found")
        }
    }

    override fun setMicrophoneMuted(muted: Boolean, completion: (Boolean) -> Unit) {
        // Audio requests go through the controller, which owns mute and speaker state on the
        // shared handler and reports the result through completion.
        audioController.setMicrophoneMuted(muted, completion)
    }

    override fun setSpeakerEnabled(enabled: Boolean, completion: (Boolean) -> Unit) {
        audioController.setSpeakerEnabled(enabled, completion)
    }

    override fun startAudio() {
        audioController.startAudio()
    }

    override fun stopAudio() {
        audioController.stopAudio()
    }

    override fun deinitialize() {

    }

    //endregion

    //region Private Methods

    private fun configureEngine() {
        Logger.d(TAG, "Configuring engine...")
        val userEmail = UserService.authorizedUserEmail
        if (userEmail != null) {
            var domain: String? = null
            try {
                // The registrar domain comes from the user's email and the server realm; any
                // exception leaves it null and skips configuration.
                domain = SipUriFormatter.sipRegistrar(userEmail, ConfigurationService.getServerData().realm)
            } catch (e: Exception) {
                Logger.e(TAG, "ERROR: Wasn't able to define SIP registrar")
            }

            if (domain != null) {
                // SIP user is built as "local(domain)" from the e-mail address
                val userParts = userEmail.split("@")
                // The email is split on every '@' and only the first two parts are used, so
                // "a@b@c" yields "a(b)".
                val sipUser = "" + userParts[0] + '(' + userParts[1] + ')'

                val configuration = M5TSipConfiguration()
                configuration.registrar = domain
                configuration.sipUser = sipUser
                // A SIP password must be present at this point; the !! throws if UserService has
                // none.
                configuration.sipPassword = UserService.authorizedUserSipPassword!!
                // The signaling flag picks both transport and port: true gives TLS on 5061, false
                // plain SIP on 5060.
                configuration.sipPort = if (secureSignaling) 5061 else 5060
                configuration.useTLS = secureSignaling
                configuration.useSRTP = secureMedia
                configuration.sipProxy = ConfigurationService.getServerData().proxy
                // The certificate file is checked before its path is handed to the configuration.
                PemUtils.checkPemFileExist()
                configuration.sslCertPath = PemUtils.getPemFilePath()
                
                val deviceToken = UserService.token
                // The device token is set only when one exists, so a missing token leaves the
                // configuration's default in place.
                if (deviceToken != null) {
                    configuration.deviceToken = deviceToken
                }

                val codecConfiguration = M5TOpusConfiguration()
                codecConfiguration.bitrate = bitrate
                codecConfiguration.samplingRate = samplingRate
                codecConfiguration.complexity = complexity
                codecConfiguration.enableFec = isFecEnabled
                codecConfiguration.enableCbr = isCbrEnabled
                codecConfiguration.signalType = signalType
                codecConfiguration.usageContext = usageContext
                codecConfiguration.estimatedPacketLoss = estimatedPacketLoss
                configuration.audioCodecConfiguration = codecConfiguration

                // Assigning the whole configuration applies the SIP settings and the nested Opus
                // settings to the handler together.
                m5t.configuration = configuration

                Logger.d(TAG, "Configuring engine... Done")
            }
            else {
                Logger.e(TAG, "Configuring engine... Failed: Cannot get server from email")
            }
        }
        else {
            Logger.e(TAG, "Configuring engine... Failed: Cannot find user's email")
        }
    }

    private fun buildHeaders(extra: Map<String, Any>?): ArrayList<M5TSipHeader> {
        val headers = ArrayList<M5TSipHeader>()
        // The Firebase messaging token is sent as a header only when one is currently available.
        val fcmToken = FirebaseInstanceId.getInstance().getToken()
        if (fcmToken != null) {
            headers.add(M5TSipHeader(M5TSipHeaderType.TOKEN, fcmToken))
        }
        // This header follows the shared client's secureMedia setting rather than this engine's
        // field.
        if (SCVoipClient.shared.secureMedia) {
            headers.add(M5TSipHeader(M5TSipHeaderType.SRTP, "true"))
        }

        // Each optional extra becomes a header only when present as a String; other value types
        // are skipped.
        val messageId = extra?.get("call_id") as? String
        if (messageId != null) {
            headers.add(M5TSipHeader(M5TSipHeaderType.CALL_ID, messageId))
        }

        val messageVoicemailId = extra?.get("voicemail_id") as? String
        if (messageVoicemailId != null) {
            headers.add(M5TSipHeader(M5TSipHeaderType.VOICEMAIL_MESSAGE_ID, messageVoicemailId))
        }

        val fastAuthToken = extra?.get("fast_auth") as? String
        if (fastAuthToken != null) {
            headers.add(M5TSipHeader(M5TSipHeaderType.FAST_AUTH_TOKEN, fastAuthToken))
        }

        val dbp = SettingsService.AppConfiguration.DeviceBasedProcessing.isEnabled()
        // The device-based processing header is added every time, as "true" or "false".
        headers.add(M5TSipHeader(M5TSipHeaderType.DBP, dbp.toString()))

        return headers
    }

    //endregion

    //region <M5TVoipEngineCallDelegate> implementation

    override fun didStartConnecting(call: M5TVoipEngineCall) {
        for (listener in listeners) {
            listener.didStartConnecting(call.id)
        }
    }

    override fun didConnect(call: M5TVoipEngineCall) {
        for (listener in listeners) {
            listener.didConnect(call.id)
        }
    }

    override fun didFailToConnect(call: M5TVoipEngineCall) {
        for (listener in listeners) {
            listener.didFailToConnect(call.id, SCVoipEngineError(SCVoipEngineError.SCVoipEngineErrorEnum.UNKNOWN, "M5T failed to connect"))
        }
        // The call is deinitialized before its map entry is dropped, so its own resources are
        // released before the engine forgets it.
        callsMap[call.id]?.deinit()
        callsMap.remove(call.id)

        // Only the last remaining call unconfigures the shared handler, so other calls keep their
        // configuration.
        if (callsMap.isEmpty()) {
            m5t.unconfigureWithCompletion { }
            M5TTracking(M5TTracking.Event.UNCONFIGURED).track()
        }
    }

    override fun didBecomeActive(call: M5TVoipEngineCall) {
        // An incoming call's server call_id is reported as its external id before the listeners
        // hear that the call is active.
        call.callId?.let{ callId ->
            for (listener in listeners) {
                listener.didUpdateExternalId(callId, call.id)
            }
        }

        for (listener in listeners) {
            listener.didBecomeActive(call.id)
        }
    }

    override fun didPutOnHold(call: M5TVoipEngineCall) {
        for (listener in listeners) {
            listener.didPutOnHold(call.id)
        }
    }

    override fun didUpdate(externalId: String, call: M5TVoipEngineCall) {
        for (listener in listeners) {
            listener.didUpdateExternalId(externalId, call.id)
        }
    }

    override fun didTerminate(call: M5TVoipEngineCall) {
        for (listener in listeners) {
            listener.didTerminate(call.id)
        }
        // Same cleanup as a failed connect, with one addition: once the map is empty, the tracked
        // event includes the last known local address, and address monitoring stops.
        callsMap[call.id]?.deinit()
        callsMap.remove(call.id)

        if (callsMap.isEmpty()) {
            m5t.unconfigureWithCompletion { }
            M5TTracking(M5TTracking.Event.UNCONFIGURED, address = localAddressMonitor.address).track()

            localAddressMonitor.stopMonitoring()
        }
    }

    //endregion
}

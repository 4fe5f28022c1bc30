/*
 * Adapts the Agora signaling and media SDKs to the SCVoipEngine interface. On construction it
 * creates one signaling instance and one RtcEngine from the server-configured app id, then builds
 * the callback handlers, audio controller and media manager on top of them in declaration order.
 * Each connect request creates an AgoraCall stored under its call id, and later answer, terminate
 * and DTMF requests are routed by that id; unknown ids are logged and ignored. Calls report back
 * through the AgoraCallDelegate methods, which forward events to the registered listener and drop
 * finished calls, logging out of signaling once none remain.
 */
package com.weltevan.mic.bl.voip.engine.agora

import android.content.Context
import com.weltevan.mic.bl.voip.SCCallConfiguration
import com.weltevan.mic.bl.voip.SCVoipEngineError
import com.weltevan.mic.bl.voip.calling.MICCallConfiguration
import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.mic.bl.voip.engine.SCVoipEngineListener
import com.weltevan.mic.bl.voip.engine.agora.audio.AgoraAudioController
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.AudioBufferWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.util.ConfigurationService
import com.weltevan.toolbox.util.Logger
import io.agora.AgoraAPI
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import java.nio.ByteBuffer

class AgoraVoipEngine : SCVoipEngine, AgoraCallDelegate {
    /**
     * Holds at most one listener, because addListener clears the list before adding.
     */
    private val listeners = ArrayList<SCVoipEngineListener>()

    init {
        Logger.d(TAG, "Initialized Agora VOIP engine")
    }

    /**
     * One signaling instance is shared by every call; it is logged out only when the last call
     * leaves callsMap.
     */
    private val signalingKit: AgoraAPI = AgoraAPI.getInstanceWithKey(
        ToolApplication.app as Context?,
        ConfigurationService.getServerData().getAgoraAppId()
    )
    private val signalingCallbacksHandler = AgoraSignalingCallbacksHandler(signalingKit)

    /**
     * The event handler is empty, so no engine events are handled in this class.
     */
    private val mediaKit: RtcEngine = RtcEngine.create(
        ToolApplication.app as Context?,
        ConfigurationService.getServerData().getAgoraAppId(),
        object : IRtcEngineEventHandler() {
        }
    )

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the mediaKit
     * declaration that it configures.
     */
    init {
        mediaKit.setLogFilter(2063)
        mediaKit.setLogFile(LoggingService.sharedInstance.getAgoraLogFileURI())
    }

    private val mediaCallbacksHandler = AgoraMediaCallbacksHandler(mediaKit)
    private val audioController = AgoraAudioController(
        mediaKit,
        48000,
        1
    )
    private val mediaManager = AgoraMediaManager(mediaKit, mediaCallbacksHandler)

    /**
     * Keyed by call id. Entries are added by the connect methods and removed only in
     * didFailToConnect and didTerminate.
     */
    private val callsMap = HashMap<String, AgoraCall>()

    /**
     * The getter always reads mediaManager. Real changes go through setMicrophoneMuted, which
     * calls mediaManager.
     */
    var isMicrophoneMuted: Boolean = false
        get() = mediaManager.isMicrophoneMuted
        set(value) {
            field = value
        }
    var isSpeakerEnabled: Boolean = false
        get() = mediaManager.isSpeakerEnabled
        set(value) {
            field = value
        }

    override fun addListener(listener: SCVoipEngineListener) {
        Logger.d(TAG, "Added listener $listener")
        // Registering a new listener replaces the previous one instead of adding to it.
        listeners.clear()
        listeners.add(listener)
    }

    /**
     * Nothing has to be prepared, so completion runs synchronously on the caller's thread.
     */
    override fun initialize(completion: () -> Unit) {
        completion()
    }

    override fun deinitialize() {
    }

    override fun connectIncomingCall(call: String, callee: String, configuration: SCCallConfiguration) {
        Logger.d(TAG, "Connecting incoming call $call...")
        // Every call parameter comes from the configuration's extra map, and each value must be a
        // String; the as? cast turns any other type into null.
        val extra = (configuration as? MICCallConfiguration)?.extra;
        val partnerId = extra?.get("partner_id") as? String
        val channelId = extra?.get("channel_id") as? String
        val signalingToken = extra?.get("signaling_token") as? String
        val voiceToken = extra?.get("voice_token") as? String
        val callTokenUid = extra?.get("call_token_uid") as? String
        // If any value is missing, listeners get didFailToConnect and no AgoraCall is stored.
        // Later answer or terminate calls for this id are therefore only logged.
        if (null == extra || null == partnerId || null == channelId || null == signalingToken || null == voiceToken || null == callTokenUid) {
            Logger.e(TAG, "Connecting incoming call: $call... Failed: Required data is missing")
            listeners.forEach {
                it.didFailToConnect(
                    call,
                    SCVoipEngineError(SCVoipEngineError.SCVoipEngineErrorEnum.UNKNOWN, "Required data is missing")
                )
            }
            return
        }
        val callInstance = AgoraCall(
            call,
            callee,
            true,
            this,
            signalingKit,
            signalingCallbacksHandler,
            mediaManager,
            partnerId,
            channelId,
            signalingToken = signalingToken,
            voiceToken = voiceToken,
            callTokenId = callTokenUid.toInt(),
        )
        callsMap[call] = callInstance
        Logger.d(TAG, "Connecting incoming call $call... Exit")
    }

    override fun connectOutgoingCall(call: String, callee: String, configuration: SCCallConfiguration) {
        Logger.d(TAG, "Connecting outgoing call: $call...")
        // Outgoing calls use only the ids; the configuration is not read, and the AgoraCall is
        // built without tokens or channel data.
        val callInstance = AgoraCall(
            call,
            callee,
            false,
            this,
            signalingKit,
            signalingCallbacksHandler,
            mediaManager
        )
        callsMap[call] = callInstance
        Logger.d(TAG, "Connecting outgoing call: $call... Done")
    }

    override fun answer(call: String) {
        Logger.d(TAG, "Answering call $call...")
        // If the call already finished or failed, its entry was removed in the delegate callbacks,
        // so the request falls through to the skip log.
        callsMap[call]?.let {
            it.answer()
            Logger.d(TAG, "Answering call $call... Done")
        } ?: run {
            Logger.d(TAG, "Answering call: $call... Skipped: Call has been terminated")
        }
    }

    override fun hold(call: String) {
        // no-op
    }

    override fun resume(call: String) {
        // no-op
    }

    override fun terminate(call: String) {
        Logger.d(TAG, "Terminating call $call...")
        callsMap[call]?.let {
            it.terminate()
            Logger.d(TAG, "Terminating call $call... Done")
        } ?: run {
            Logger.d(TAG, "Terminating call $call... Skipped: Call has been already terminated")
        }
    }

    override fun sendDTMF(dtmf: String, call: String) {
        Logger.d(TAG, "Sending DTMF $dtmf for call $call...")
        callsMap[call]?.let {
            it.sendDTMF(dtmf)
            Logger.d(TAG, "Sending DTMF $dtmf for call $call... Done")
        } ?: run {
            Logger.d(TAG, "Starting media for call: $call... Skipped: Call has been already terminated")
        }
    }

    override fun setMicrophoneMuted(muted: Boolean, completion: (Boolean) -> Unit) {
        Logger.d(TAG, "Setting microphone muted $muted...")
        // The Boolean result from mediaManager goes to completion whether it succeeded or failed.
        val status = mediaManager.applyMicrophoneMuted(muted)
        if (status) {
            Logger.d(TAG, "Setting microphone muted $muted... Done")
        } else {
            Logger.e(TAG, "Setting microphone muted $muted... Failed with status $status")
        }
        completion(status)
    }

    override fun setSpeakerEnabled(enabled: Boolean, completion: (Boolean) -> Unit) {
        Logger.d(TAG, "Setting speaker enabled $enabled...")
        val status = mediaManager.applySpeakerEnabled(enabled)
        if (status) {
            Logger.d(TAG, "Setting speaker enabled $enabled... Done")
        } else {
            Logger.e(TAG, "Setting speaker enabled $enabled... Failed with status $status")
        }
        completion(status)
    }

    override fun startAudio() {
        Logger.d(TAG, "Starting audio...")
        mediaManager.startMedia()
        Logger.d(TAG, "Starting audio... Done")
    }

    override fun stopAudio() {
        Logger.d(TAG, "Stopping audio...")
        mediaManager.stopMedia()
        Logger.d(TAG, "Stopping audio... Done")
    }

    /**
     * The setter installs an adapter on audioController that reads processingCallback again on
     * each frame. Later assignments take effect at once, and a null value skips processing while
     * the copy-back still runs.
     */
    override var processingCallback: ((AudioBufferListWrapper) -> Unit)? = null
        set(value) {
            field = value
            // The frame's bytes are copied out of the engine buffer, wrapped for processing, then
            // written back in place. For example, with offset 4 and length 960, bytes 4 to 963 are
            // copied out and the same range is overwritten. array() needs an array-backed,
            // writable buffer.
            audioController.audioCallback = { byteBuffer, sampleRateHz, length ->
                var byteArray = byteBuffer.array();
                val offset = byteBuffer.arrayOffset()
                val readBuffer = ByteBuffer.wrap(byteArray.slice(offset until (offset + length)).toByteArray())
                val audioBuffer = AudioBufferWrapper(readBuffer, 1)
                processingCallback?.invoke(
                    AudioBufferListWrapper(listOf(audioBuffer), sampleRateHz, FrameRepresentation.SHORT)
                )
                // Copy the processed samples back into the engine's buffer
                byteArray = byteBuffer.array()
                var i = 0;
                while (i < readBuffer.array().size) {
                    // readBuffer has exactly length bytes, and indexed get ignores its position,
                    // so index i maps to engine byte offset + i.
                    byteArray[i + offset] = readBuffer[i];
                    i++;
                }
            }
        }

    override fun didStartConnecting(call: AgoraCall) {
        listeners.forEach { it.didStartConnecting(call.id ) }
    }

    override fun didConnect(call: AgoraCall) {
        listeners.forEach { it.didConnect(call.id ) }
    }

    override fun didFailToConnect(call: AgoraCall) {
        listeners.forEach {
            it.didFailToConnect(
                call.id,
                SCVoipEngineError(SCVoipEngineError.SCVoipEngineErrorEnum.UNKNOWN, "Agora failed to connect")
            )
        }
        // Listeners are notified before the call is torn down, so they can still observe the call
        // id before its entry is removed.
        callsMap[call.id]?.deinit()
        callsMap.remove(call.id)
        // Signaling stays logged in while any other call remains in the map.
        if (callsMap.isEmpty()) {
            signalingKit.logout()
        }
    }

    override fun didBecomeActive(call: AgoraCall) {
        listeners.forEach { it.didBecomeActive(call.id ) }
    }

    override fun didPutOnHold(call: AgoraCall) {
        listeners.forEach { it.didPutOnHold(call.id ) }
    }

    override fun didTerminate(call: AgoraCall) {
        listeners.forEach { it.didTerminate(call.id ) }
        // Same cleanup as a failed connection: deinit, remove, and log out when this was the last
        // call.
        callsMap[call.id]?.deinit()
        callsMap.remove(call.id)
        if (callsMap.isEmpty()) {
            signalingKit.logout()
        }
    }

    override fun didUpdate(externalId: String, call: AgoraCall) {
        // Only the id mapping is forwarded. The call stays in callsMap.
        listeners.forEach { it.didUpdateExternalId( externalId, call.id) }
    }

    companion object {
        const val TAG = "AgoraVoipEngine"
    }
}

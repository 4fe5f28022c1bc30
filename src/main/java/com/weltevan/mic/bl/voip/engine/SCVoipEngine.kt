/*
 * Declares what a VoIP engine backend must provide: start-up with an asynchronous initialize,
 * audio routing and mute control, and per-call operations keyed by a call identifier string. Call
 * events reach callers through listeners registered with addListener.
 */
package com.weltevan.mic.bl.voip.engine

import com.weltevan.mic.bl.voip.SCCallConfiguration
import com.weltevan.processing.common.AudioBufferListWrapper

/**
 * The interface defines methods for connectivity with VoIP engine
 */
interface SCVoipEngine {

    var processingCallback: ((AudioBufferListWrapper) -> Unit)?

    fun initialize(completion: () -> Unit)

    fun deinitialize()

    fun addListener(listener: SCVoipEngineListener)

    fun startAudio()

    fun stopAudio()

    /**
     * Mute and speaker changes report whether they worked through the completion flag, not a
     * return value.
     */
    fun setMicrophoneMuted(isMuted: Boolean, completion: (success: Boolean) -> Unit)

    fun setSpeakerEnabled(isEnabled: Boolean, completion: (success: Boolean) -> Unit)

    fun connectOutgoingCall(call: String, callee: String, callConfiguration: SCCallConfiguration)

    fun connectIncomingCall(call: String, callee: String, callConfiguration: SCCallConfiguration)

    fun answer(call: String)

    fun hold(call: String)

    fun resume(call: String)

    fun terminate(call: String)

    fun sendDTMF(dtmf: String, call: String)

}

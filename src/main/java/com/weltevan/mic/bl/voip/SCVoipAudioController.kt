/*
 * Passes start and stop to the engine only when the audio state actually changes, so repeated
 * calls of either method do nothing.
 */
package com.weltevan.mic.bl.voip

import com.weltevan.mic.bl.voip.engine.SCVoipEngine

/**
 * Controls the VoIP engine's audio subsystem.
 */
class SCVoipAudioController(
    private val voipEngine: SCVoipEngine
) {
    private var audioStarted = false

    fun startAudio() {
        if (audioStarted) return
        voipEngine.startAudio()
        audioStarted = true
    }

    fun stopAudio() {
        if (!audioStarted) return
        voipEngine.stopAudio()
        audioStarted = false
    }
}

/*
 * Stands in for a call engine by playing a bundled audio file. connectOutgoingCall builds a
 * PlayEngine, wraps each decoded buffer list into an AudioBufferListWrapper for
 * processingCallback, and notifies the listener; terminate stops playback and clears playEngine.
 * Playback starts one second after connecting, through a main-looper Handler. A non-null
 * playEngine is the shared flag that tells the delayed start, terminate and setSpeakerEnabled
 * whether a call is playing. Incoming calls, answering, hold, DTMF and muting do nothing beyond
 * logging or reporting success.
 */
package com.weltevan.mic.bl.voip.engine.local

import android.os.Handler
import android.os.Looper
import com.weltevan.mic.R
import com.weltevan.mic.bl.voip.SCCallConfiguration
import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.mic.bl.voip.engine.SCVoipEngineListener
import com.weltevan.mic.util.PlayEngine
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.AudioBufferWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.toolbox.util.DeviceUtils
import com.weltevan.toolbox.util.Logger

class LocalPlaybackVoipEngine : SCVoipEngine {

    companion object {
        const val TAG = "LocalPlaybackVoipEngine"
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listeners = arrayListOf<SCVoipEngineListener>()
    private var playEngine: PlayEngine? = null

    override var processingCallback: ((AudioBufferListWrapper) -> Unit)? = null

    /**
     * Replaces rather than appends, so only the most recently added listener receives events.
     */
    override fun addListener(listener: SCVoipEngineListener) {
        listeners.clear()
        listeners.add(listener)
    }

    override fun deinitialize() {

    }

    override fun initialize(completion: () -> Unit) {
        completion()
    }

    override fun connectIncomingCall(call: String, callee: String, configuration: SCCallConfiguration) {
        Logger.e(TAG,"Should not be called")
    }

    override fun connectOutgoingCall(call: String, callee: String, configuration: SCCallConfiguration) {
        Logger.d(TAG,"Connecting outgoing call $call...")
        playEngine = PlayEngine()
        // The resource is chosen per device: the 22050 Hz file when the lower sample rate applies,
        // otherwise the 48000 Hz file.
        if (DeviceUtils.useLowerSampleRate()) {
            playEngine!!.setPlayerFile(R.raw.test_call_22050)
        } else {
            playEngine!!.setPlayerFile(R.raw.test_call_48000)
        }
        playEngine!!.processingCallback = { buffers, bitsPerSample, sampleRate ->
            val bufferList = buffers.map { AudioBufferWrapper(it, bitsPerSample) }
            val audioBufferListWrapper =
                AudioBufferListWrapper(bufferList, sampleRate, FrameRepresentation.SHORT)
            processingCallback?.invoke(audioBufferListWrapper)
        }
        Logger.d(TAG,"Connecting outgoing call $call... Play engine ready, starting playback...")

        // Listener order is didConnect, then didStartConnecting, both called synchronously;
        // didBecomeActive comes only later, when the delayed block runs.
        listeners.forEach { listener -> listener.didConnect(call) }
        handler.postDelayed( {
            // Runs on the main thread after 1000 ms. The null check skips starting playback if
            // terminate cleared playEngine first.
            if (playEngine != null) {
                listeners.forEach { listener -> listener.didBecomeActive(call) }
                playEngine!!.startPlaying()
                Logger.d(TAG,"Connecting outgoing call $call... Done")
            } else {
                Logger.d(TAG,"Connecting outgoing call $call... Skipped starting playback: Playback stopped")
            }
        }, 1000)
        listeners.forEach { listener -> listener.didStartConnecting(call) }
        Logger.d(TAG,"Connecting outgoing call $call... Exit")
    }

    override fun answer(call: String) {
        Logger.e(TAG,"Should not be called")
    }

    override fun terminate(call: String) {
        Logger.d(TAG,"Terminating call $call...")
        if (playEngine != null) {
            // A null token removes every pending callback on this handler, which cancels a start
            // that has not run yet.
            handler.removeCallbacksAndMessages(null)
            playEngine!!.stopPlaying()
            playEngine = null

            Logger.d(TAG,"Terminating call $call... Done")
        } else {
            Logger.d(TAG,"Terminating call $call... Skipped: Is not playing")
        }
    }

    override fun hold(call: String) {

    }

    override fun resume(call: String) {

    }

    override fun sendDTMF(dtmf: String, call: String) {

    }

    /**
     * Reports success without changing any state.
     */
    override fun setMicrophoneMuted(muted: Boolean, completion: ((Boolean) -> Unit)) {
        completion(true)
    }

    override fun setSpeakerEnabled(enabled: Boolean, completion: ((Boolean) -> Unit)) {
        Logger.d(TAG, "Setting speaker enabled $enabled...")
        // completion is never invoked when no call is playing, so a caller waiting on it gets no
        // answer.
        if (playEngine != null) {
            completion(playEngine!!.setLoudspeaker(enabled))
            Logger.d(TAG, "Setting speaker enabled $enabled... Done")

        } else {
            Logger.d(TAG, "Setting speaker enabled $enabled... Skipped: Is not playing")
        }
    }

    override fun startAudio() {

    }

    override fun stopAudio() {

    }
}

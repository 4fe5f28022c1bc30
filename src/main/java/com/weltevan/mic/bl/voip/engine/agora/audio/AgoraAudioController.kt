/*
 * Routes Agora engine audio to the app. At construction it always hooks a native frame observer
 * through AgoraMediaJNI and forwards that observer's buffers to audioCallback. When isSelfRender
 * is true, it also switches the engine to external rendering and plays each playback frame through
 * its own AudioPlayer. init reads isSelfRender once to decide that setup, so the flag must be set
 * before construction; startAudio and stopAudio read it again on each call.
 */
package com.weltevan.mic.bl.voip.engine.agora.audio

import com.weltevan.mic.bl.voip.engine.agora.AgoraMediaJNI
import com.weltevan.mic.bl.voip.engine.agora.MediaDataObserverPlugin
import io.agora.rtc.IAudioFrameObserver
import io.agora.rtc.RtcEngine
import java.nio.ByteBuffer

const val isSelfCapture = false

/**
 * This flag is mutable and read both at construction and in startAudio/stopAudio. Setting it true
 * after construction leaves audioPlayer null, so those calls simply skip the player.
 */
var isSelfRender = false

class AgoraAudioController(rtcEngine: RtcEngine, val samplingRate: Int, val channelCount: Int) : IAudioCallback, IAudioFrameObserver {

    private var mediaDataObserverPlugin: MediaDataObserverPlugin
    private var audioPlayer: AudioPlayer? = null
    private var audioRecord: AudioImpl? = null
    val rtcEngine: RtcEngine

    var audioCallback: ((buffer: ByteBuffer, bytesPerSample: Int, channels: Int) -> Unit)? = null

    init {
        this.rtcEngine = rtcEngine

        if (isSelfRender) {
            startAudioPlayer(0, samplingRate, channelCount, 2)
            rtcEngine.setParameters("{\"che.audio.external_render\": true}")
            // The last argument is the number of samples per callback for 10 ms of audio across
            // all channels, e.g. 48000 Hz × 2 channels × 0.01 = 960.
            rtcEngine.setPlaybackAudioFrameParameters(samplingRate, channelCount, 0, (samplingRate * channelCount * 0.01).toInt())
            rtcEngine.registerAudioFrameObserver(this)
        }

        mediaDataObserverPlugin = MediaDataObserverPlugin.the()
        AgoraMediaJNI.registerAudioFrameObserver(mediaDataObserverPlugin)
        AgoraMediaJNI.setAudioPlayByteBuffer(mediaDataObserverPlugin.byteBuffer)
        // audioCallback is looked up on every frame, so it can be assigned or cleared at any time
        // after construction.
        mediaDataObserverPlugin.setObserver { buffer, bytesPerSample, channels ->
            audioCallback?.invoke(buffer, bytesPerSample, channels)
        }
    }

    private fun startAudioGather(samplingRate: Int, channelCount: Int) {
        if (audioRecord == null) {
            audioRecord = AudioImpl(samplingRate, channelCount)
        }
        audioRecord!!.init(this)
    }

    private fun startAudioPlayer(audioStreamType: Int, samplingRate: Int, channelCount: Int, audioFormat: Int) {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer(audioStreamType, samplingRate, channelCount, audioFormat)
        }
    }

    override fun onAudioDataAvailable(timeStamp: Long, audioData: ByteArray?) {
        rtcEngine.pushExternalAudioFrame(audioData, timeStamp)
    }

    override fun onRecordFrame(bytes: ByteArray?, type: Int, samples: Int, bytesPerSample: Int, channels: Int): Boolean {
        return true
    }

    override fun onPlaybackFrame(bytes: ByteArray?, type: Int, samples: Int, bytesPerSample: Int, channels: Int): Boolean {
        audioPlayer?.apply {
            bytes?.apply { play(bytes, 0, bytes.size) }
        }
        return true
    }

    fun startAudio() {
        if (isSelfRender) {
            audioPlayer?.startPlayer()
        }
        rtcEngine.enableAudio()
    }

    fun stopAudio() {
        if (isSelfRender) {
            audioPlayer?.stopPlayer()
        }
        rtcEngine.disableAudio()
        mediaDataObserverPlugin.releaseBuffer()
    }
}

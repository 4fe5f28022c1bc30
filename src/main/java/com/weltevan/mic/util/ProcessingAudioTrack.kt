/*
 * Decodes an mp3 raw resource frame by frame on a background thread with the Lame decoder. Each
 * frame's two channel arrays are interleaved into one 16-bit PCM buffer, passed to onProgress,
 * then written to a streaming AudioTrack on the voice-call stream. startPlay builds the track and
 * starts a new AudioTrackThread. stopPlay tells that thread to end, waits for it and releases the
 * track, so it must run before the next startPlay. currentPos and currentFileRes outlive each
 * thread, so restarting the same resource skips to the stored byte position, while the end of the
 * file resets the position and fires onCompleted.
 */
package com.weltevan.mic.util

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.weltevan.processing.caculator.ProcessUtil
import com.weltevan.shared.dsp.audio.AudioSessionConfigurationObserver
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.DeviceUtils
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.WebRtcAudioUtils
import java.nio.ByteBuffer
import net.sourceforge.lame.Lame
import org.apache.commons.io.input.CountingInputStream

/**
 * Decode the mp3 audio from resource id, convert the data buffer for processing
 */
@Suppress("PrivatePropertyName")
class ProcessingAudioTrack {

    private val TAG = "ProcessingAudioTrack"

    private var audioTrack: AudioTrack? = null
    private var audioThread: AudioTrackThread? = null

    /**
     * Read anew on each access: 22050 on devices that use the lower rate, otherwise the shared
     * session's current rate.
     */
    private val sampleRate: Int get() = if (DeviceUtils.useLowerSampleRate()) 22050 else AudioSessionConfigurationObserver.shared.currentSampleRate
    /**
     * Computed once at construction with the rate of that moment. Or-ing the mono mask into the
     * stereo mask gives the stereo mask, which matches the interleaved two-channel data.
     */
    private var minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO or AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)

    // Callback that notifies a playback is completed
    var onCompleted: (() -> Unit)? = null
    // Callback that notifies a buffer unit was played
    var onProgress: ((ByteBuffer, Int, Int) -> Unit)? = null

    // Current playback position
    var currentPos: Long = 0

    // Current playback file
    var currentFileRes: Int = 0

    /**
     * Set when a run resumes by skipping. Together with skipIndex, it makes the first decoded
     * frames be dropped.
     */
    private var skipped: Boolean = false
    private var skipIndex: Int = 0

    companion object {
        /**
         * skipIndex is raised before each decode, so after a skip the frames counted 1 to 5 are
         * discarded and output starts at the sixth.
         */
        private const val SKIP_INDEX = 6
    }

    init {
        Logger.d(TAG, "AudioTrack.getMinBufferSize: $minBufferSize")
    }

    /**
     * Returns true even if both creation attempts failed. The thread then starts and returns at
     * once because the track is null. An existing thread is not stopped here.
     */
    fun startPlay(fileRes: Int): Boolean {
        Logger.d(TAG, "Start Play...")
        initAudioTrack()

        // Retry one again if creation fails
        if (audioTrack == null) initAudioTrack()

        // The thread keeps its own fileRes, compared against currentFileRes to decide whether to
        // resume.
        audioThread = AudioTrackThread(fileRes, "ProcessingAudioTrackJavaThread")
        audioThread?.start()
        return true
    }

    /**
     * The buffer is four times the minimum size. On IllegalArgumentException the field is not
     * assigned, so it keeps its prior value.
     */
    private fun initAudioTrack() {
        try {
            audioTrack = AudioTrack(
                AudioManager.STREAM_VOICE_CALL,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO or AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize * 4,
                AudioTrack.MODE_STREAM
            )
        } catch (e: IllegalArgumentException) {
            Logger.d(TAG, "Create AudioTrack Failed", e)
        }
    }

    /**
     * The thread is joined before release because it still writes to, stops and flushes the track.
     * currentPos and currentFileRes are kept, so a later start of the same file resumes.
     */
    fun stopPlay() {
        Logger.d(TAG, "Stop Play...")
        audioThread?.joinThread()
        audioThread = null

        audioTrack?.release()
        audioTrack = null
    }

    private inner class AudioTrackThread(val fileRes: Int, name: String): Thread(name) {

        /**
         * Volatile so that a stop from another thread is seen by the decoding loop.
         */
        @Volatile
        private var keepAlive: Boolean = true

        override fun run() {
            // These early returns end the thread without firing onCompleted.
            if (audioTrack == null) return

            if (audioTrack!!.state != AudioTrack.STATE_INITIALIZED) return

            // Set urgent audio thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)

            // Start audio track playing
            Logger.d(TAG, "AudioTrackThread" + WebRtcAudioUtils.getThreadInfo())
            try {
                audioTrack?.play()
            } catch (e: IllegalStateException) {
                Logger.e(TAG, "AudioTrack.play failed: " + e.message)
                return
            }

            // Skip state is reset for every run.
            skipped = false
            skipIndex = 0

            var inputStream: CountingInputStream? = null
            try {
                // The counting wrapper exposes bytes consumed so far, including skipped bytes,
                // which is stored as currentPos.
                inputStream = CountingInputStream(ToolApplication.app.resources.openRawResource(fileRes))
                Lame.initializeDecoder()
                Lame.configureDecoder(inputStream)

                // Both channel arrays take this size: 576 samples on lower-rate devices, otherwise
                // the decoder's frame size.
                val decoderFrameSize = if (DeviceUtils.useLowerSampleRate()) 576 else Lame.getDecoderFrameSize()
                val rightData = ShortArray(decoderFrameSize)
                val leftData = ShortArray(decoderFrameSize)

                // First skip the file to resume point
                if (currentFileRes == fileRes && currentPos < inputStream.available() && currentPos > 0 && currentFileRes != 0) {
                    try {
                        skipped = true
                        // If skipping fails, it is logged and decoding continues from the current
                        // stream position.
                        inputStream.skip(currentPos)
                    } catch (e: Exception) {
                        Logger.e(TAG, "Skip inputStream failed", e)
                    }
                }

                // assign the current resource
                currentFileRes = fileRes

                // Decode the mp3 frame by frame to the end
                while (keepAlive) {
                    // This is incremented on every pass, but it is only read while skipped is set.
                    skipIndex += 1
                    val decodeLength = Lame.decodeFrame(inputStream, rightData, leftData)
                    currentPos = inputStream.count.toLong()
                    if (skipped) {
                        if (skipIndex < SKIP_INDEX) {
                            continue
                        }
                    }

                    // A negative length means the stream is done. onCompleted clears keepAlive, so
                    // continue leaves the loop.
                    if (decodeLength < 0) {
                        Logger.d(TAG, "AudioTrack Done")
                        onCompleted()
                        continue
                    }

                    // Right samples go to even indices and left samples to odd ones. A 576-sample
                    // frame yields 1152 shorts.
                    val arraySize = decoderFrameSize * 2
                    val audioTrackData = ShortArray(arraySize)
                    for (i in 0 until decoderFrameSize) {
                        audioTrackData[i * 2] = rightData[i]
                        audioTrackData[i * 2 + 1] = leftData[i]
                    }

                    val buffer = ByteBuffer.wrap(ProcessUtil.shortArrayToByteArray(audioTrackData))
                    val channels = Lame.getDecoderChannels()
                    val capacity = buffer.capacity()

                    // The listener gets each buffer before it is written. capacity is the buffer's
                    // byte length.
                    onProgress?.invoke(buffer, channels, capacity)
                    // A blocking write paces the loop to the playback rate.
                    if (WebRtcAudioUtils.runningOnLollipopOrHigher()) {
                        audioTrack?.write(buffer, capacity, AudioTrack.WRITE_BLOCKING)
                    } else {
                        audioTrack?.write(buffer.array(), buffer.arrayOffset(), capacity)
                    }
                }
            } catch (e: Exception) {
                // Any decoding error is reported as completion, which also resets currentPos to 0.
                Logger.e(TAG, "Processing AudioTrack error", e)
                onCompleted()
            } finally {
                // Always close the stream when end
                inputStream?.close()
                Lame.closeDecoder()
            }

            try {
                // A failed stop is only logged, and flush still runs.
                audioTrack?.stop()
            }
            catch (e: IllegalStateException) {
                Logger.e(TAG, "AudioTrack.stop failed: ", e)
            }
            audioTrack?.flush()
        }

        /**
         * Runs on the decoder thread, so the outer callback is invoked there.
         */
        fun onCompleted() {
            currentPos = 0
            keepAlive = false
            this@ProcessingAudioTrack.onCompleted?.invoke()
        }

        /**
         * The join is retried after an interrupt, so this never returns while the thread is alive.
         */
        fun joinThread() {
            keepAlive = false
            while (isAlive) {
                try {
                    join()
                } catch (_: InterruptedException) { }
            }
        }
    }
}

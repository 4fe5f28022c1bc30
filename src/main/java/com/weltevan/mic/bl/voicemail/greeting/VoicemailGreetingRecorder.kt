/*
 * Records microphone audio into a WAV file with a unique name in external storage, and reports the
 * elapsed time once a second. startRecording builds a filtered microphone source, starts an
 * omrecorder WAV recorder and starts a timer on the main looper. finishRecording stops both and
 * returns the file path, while resetRecording also forgets that path. The instance keeps its state
 * in isRecording, recorder and recordingURL, so a start call made while a recording runs is
 * refused through the forced-finish callback. Progress updates run on the main thread because the
 * timer re-posts itself through a main-looper Handler.
 */
package com.weltevan.mic.bl.voicemail.greeting

import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.weltevan.toolbox.util.Logger
import java.io.File
import java.util.UUID
import omrecorder.AudioRecordConfig
import omrecorder.OmRecorder
import omrecorder.PullTransport
import omrecorder.PullableSource
import omrecorder.Recorder

class VoicemailGreetingRecorder {

    // MARK: - API

    enum class VoicemailGreetingRecorderError {
        UNKNOWN,
        CANNOT_START_RECORDING,
        ALREADY_IN_PROGRESS,
        INTERRUPTION_FAILURE
    }

    /**
     * Gives no return value. Failures are reported only through forcedFinishCallback, always with
     * a null path, and progress arrives through updateCallback.
     */
    fun startRecording(
        forcedFinishCallback: (String?, VoicemailGreetingRecorderError) -> Unit,
        updateCallback: (Long, List<Float>) -> Unit
    ) {

        Logger.d(TAG, "Starting voicemail greeting recording...")
        if (isRecording) {
            Logger.w(TAG, "Starting voicemail greeting recording... Skipped: already in progress")
            forcedFinishCallback(null, VoicemailGreetingRecorderError.ALREADY_IN_PROGRESS)
            return
        }
        this.updateCallback = updateCallback

        // The flag is set before the try so that the catch block can clear it if any step below
        // throws.
        isRecording = true
        try {
            val file = file()
            val mic = mic()
            // Audio chunks are written straight to the file; nothing to do per chunk
            recorder = OmRecorder.wav(
                PullTransport.Default(mic) {
                },
                file
            )

            recordingURL = file.absolutePath

            recorder!!.startRecording()

            startTimer()
        } catch (e: Exception) {
            // The timer may not have started yet. stopTimer still drops any pending ticks and sets
            // duration back to 0 for the next attempt.
            stopTimer()
            isRecording = false
            Logger.e(
                TAG,
                "Starting voicemail greeting recording... Failed with error: " + e.localizedMessage
            )
            forcedFinishCallback(null, VoicemailGreetingRecorderError.CANNOT_START_RECORDING)
        }
    }

    /**
     * Returns the path of the recording that just finished, or null if no recording is active.
     * Errors while stopping are logged and swallowed.
     */
    fun finishRecording(): String? {

        Logger.d(TAG, "Finishing voicemail greeting recording...")

        // Runs before the isRecording check, so stray ticks stop even when there is nothing to
        // finish.
        stopTimer()

        if (!isRecording) {
            Logger.w(
                TAG,
                "Finishing voicemail greeting recording... Skipped: no active recording"
            )
            return null
        }

        try {
            recorder?.stopRecording()
        } catch (e: Exception) {
            Logger.d(TAG, "Stop Recording failed", e)
        } finally {
            // Runs whether or not stopRecording threw, so a new startRecording is always possible
            // afterwards.
            recorder = null
            isRecording = false
        }

        Logger.d(TAG, "Finishing voicemail greeting recording... Done")

        // recordingURL is kept after finishing; only resetRecording clears it.
        return recordingURL
    }

    fun resetRecording() {
        Logger.d(TAG, "Resetting voicemail greeting recorder...")
        stopTimer()
        if (isRecording) {
            recorder?.stopRecording()
            recorder = null
            isRecording = false
        }
        // Cleared even if no recording was active, so a later finishRecording cannot return an old
        // path.
        recordingURL = null
        Logger.d(TAG, "Resetting voicemail greeting recorder... Done")
    }

    // # region Private attributes

    private val audioSource = MediaRecorder.AudioSource.MIC
    private val defaultSampleRate: Int = 16000
    /**
     * A channel-configuration mask for stereo input that is passed to AudioRecordConfig.
     */
    private val defaultNumberOfChannels: Int = AudioFormat.CHANNEL_IN_STEREO
    private val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT

    private var recorder: Recorder? = null

    private var recordingURL: String? = null
    private var isRecording = false

    /**
     * Counts whole seconds since the timer started. stopTimer sets it back to 0.
     */
    private var duration = 0
    private var updateCallback: ((Long, List<Float>) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())

    // # region Private API

    private fun startTimer() {
        // Each tick adds one second and reports milliseconds, so after three ticks updateCallback
        // gets 3000 with an empty sample list. The tick then schedules the next one.
        handler.postDelayed({
            duration += 1
            updateCallback?.invoke(duration * 1000L, emptyList())
            startTimer()
        }, 1000)
    }

    private fun stopTimer() {
        // A null token removes every pending callback and message on this handler, which ends the
        // self-posting timer chain.
        handler.removeCallbacksAndMessages(null)
        duration = 0
    }

    private fun mic(): PullableSource {
        // The base AudioRecord source is wrapped by noise suppression first and then by automatic
        // gain control.
        return PullableSource.AutomaticGainControl(
            PullableSource.NoiseSuppressor(
                PullableSource.Default(
                    AudioRecordConfig.Default(
                        audioSource,
                        audioFormat,
                        defaultNumberOfChannels,
                        defaultSampleRate
                    )
                )
            )
        )
    }

    private fun file(): File {
        // A random UUID gives each recording a new file. Files from earlier recordings are not
        // deleted here.
        return File(Environment.getExternalStorageDirectory(), "greeting-" + UUID.randomUUID() + ".wav")
    }

    companion object {
        const val TAG = "VoicemailRecorder"
    }

}

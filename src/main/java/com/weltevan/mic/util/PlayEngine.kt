package com.weltevan.mic.util

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.Logger
import java.nio.ByteBuffer

/**
 * Plays a raw sound resource through ProcessingAudioTrack, either a set number of times or
 * endlessly when numberOfLoops is 0. Each decoded frame goes to processingCallback.
 */
class PlayEngine {

    companion object {
        const val TAG = "SimplePlayEngine"
    }

    private val audioTrack = ProcessingAudioTrack()

    /**
     * Callback to get processing data
     */
    var processingCallback: ((ArrayList<ByteBuffer>, Int, Int) -> Unit)? = null

    /**
     * Callback to determine file playback finished
     */
    var playbackCompletion: (() -> Unit)? = null

    /**
     * Indicate if the engine is playing
     */
    var isPlaying: Boolean = false

    private var fileRes: Int = 0    // Sound file ID
    private var numberOfLoops: Int = 0    // Number of loops
    private var isPaused: Boolean = false   // Is playback paused
    private var loopIsInfinite: Boolean = false   // Loop mode of the current playback

    private val handler = Handler(Looper.getMainLooper())
    private val lock = Any()

    init {
        // Pass track callback to [processingCallback]
        audioTrack.onProgress = { data, channels, capacity ->
            processingCallback?.invoke(arrayListOf(data), channels, capacity)
        }
    }

    /**
     * Set the file going to play
     * @param fileRes Sound file ID
     * @param numberOfLoops Number of loops
     */
    fun setPlayerFile(fileRes: Int, numberOfLoops: Int = 0) {
        Logger.d(TAG, "Setting player file $fileRes, number of loops $numberOfLoops...")

        if (isPlaying) {
            Logger.d(TAG, "Setting player file $fileRes, number of loops $numberOfLoops... Is playing, need to stop")
            // Stops the current loop first so it does not keep going with the new file and count.
            stopPlayingInternal()
        }

        this.fileRes = fileRes
        this.numberOfLoops = numberOfLoops

        Logger.d(TAG, "Setting player file $fileRes, number of loops $numberOfLoops... Enqueued, exit")
    }

    /**
     * Start playing the file from the beginning
     */
    fun startPlaying() {
        Logger.d(TAG, "Starting playback...")
        if (isPlaying) {
            Logger.d(TAG, "Starging playback... Skipped: already playing")
            return
        }

        // Paired with handleCallTerminated in stopPlaying.
        ToolApplication.app.mICInitializer.handleCallStarted()
        startPlayingInternal()

        Logger.d(TAG, "Starting playback... Exit, enqueued")
    }

    /**
     * Stop playing the file
     */
    fun stopPlaying() {
        Logger.d(TAG, "Stopping playback...")
        if (!isPlaying) {
            Logger.d(TAG, "Stopping playback... Skipped: Is not playing")
            return
        }

        ToolApplication.app.mICInitializer.handleCallTerminated()
        stopPlayingInternal()

        Logger.d(TAG, "Stopping playback... Done")
    }

    /**
     * Pause playing the file
     */
    fun pause() {
        Logger.d(TAG, "Pausing playback...")
        if (!isPlaying || isPaused) {
            Logger.d(TAG, "Pausing playback... Skipped: is not playing or already paused")
            return
        }

        pauseInternal()
        Logger.d(TAG, "Pausing playback... Done")
    }

    /**
     * Resume playing
     */
    fun resume() {
        Logger.d(TAG, "Resuming playback...")
        if (!isPlaying || !isPaused) {
            Logger.d(TAG, "Resuming playback... Skipped: is not playing or is not paused")
            return
        }

        resumeInternal()
        Logger.d(TAG, "Pausing playback... Done")
    }

    private fun startPlayingInternal() {
        synchronized(lock) {
            Logger.d(TAG, "Starting playback internal...")
            scheduleEffectLoop()
            Logger.d(TAG, "Starting playback internal... Done")
        }
    }

    private fun pauseInternal() {
        synchronized(lock) {
            Logger.d(TAG, "Pausing internal...")
            // Releases the track but keeps currentPos and currentFileRes, so the next start of the
            // same file resumes near this point.
            audioTrack.stopPlay()
            isPaused = true
            Logger.d(TAG, "Pausing internal... Done")
        }
    }

    private fun resumeInternal() {
        synchronized(lock) {
            Logger.d(TAG, "Resuming internal...")
            scheduleEffectLoop()
            isPaused = false
            Logger.d(TAG, "Resuming internal... Done")
        }
    }

    private fun scheduleEffectLoop() {
        Logger.d(TAG, "Scheduling effect loop...")

        // An unset fileRes (0) or a negative one starts nothing, and isPlaying stays false.
        if (fileRes <= 0) {
            Logger.e(TAG, "Scheduling effect loop... Failed: file is empty")
            return
        }

        // Joins any previous decode thread and releases its track, so only one thread writes audio
        // at a time.
        audioTrack.stopPlay()
        audioTrack.startPlay(fileRes)

        // Set playing flag
        isPlaying = true

        // If it is starting a timed loop, need to decrease loop number. A resume replays the
        // current pass, so it keeps the loop mode and count.
        if (!isPaused) loopIsInfinite = (numberOfLoops == 0)
        val infiniteLoop = loopIsInfinite
        // A positive count is decremented at each start other than a resume. With 2, the first
        // start leaves 1 and the second leaves 0, so the completion after the second play fires
        // playbackCompletion.
        if (!infiniteLoop && !isPaused) numberOfLoops--

        // When completes playing the file
        audioTrack.onCompleted = {
            // If it is not playing an infinite loop and comes to the end of loop, stop playing
            if (!infiniteLoop && numberOfLoops == 0) {
                Logger.d(TAG, "Handling file playback finished... No need to loop file, executing callback")
                // Execute callback
                playbackCompletion?.invoke()
            } else if (isPlaying) {
                // Else start next loop
                Logger.d(TAG, "Handling file playback finished... Rescheduling the file")
                // Waits 300 ms between repeats. The isPaused check keeps a pause made during the
                // gap in effect, and the isPlaying check drops a post that lands after a stop.
                handler.postDelayed({
                    if (!isPaused && isPlaying) scheduleEffectLoop()
                }, 300)
            }
        }

        Logger.d(TAG, "Scheduling effect loop... Done")
    }

    private fun stopPlayingInternal() {
        Logger.d(TAG, "Stopping playback internal...")

        // Cancels queued loop restarts before stopping, so none can start playback again
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        audioTrack.stopPlay()
        // Clearing the resource stops the next start from seeking to the saved position.
        audioTrack.currentFileRes = 0

        isPlaying = false
        isPaused = false
        numberOfLoops = 0

        Logger.d(TAG, "Stopping playback internal... Done")
    }

    /**
     * Set speaker state
     * @param enabled Flag indicating to turn on speaker
     */
    fun setLoudspeaker(enabled: Boolean): Boolean {
        Logger.d(TAG, "Setting loudspeaker enabled $enabled...")

        if (!isPlaying) {
            Logger.d(TAG, "Setting loudspeaker enabled $enabled... Skipped: Is not playing")
            return false
        }

        try {
            val audioManager = ToolApplication.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The track plays on STREAM_VOICE_CALL, so speaker routing is set in communication
            // mode. Returns false if not playing or if AudioManager throws.
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager.isSpeakerphoneOn = enabled

        } catch (e: Exception) {
            Logger.e(TAG, "Setting loudspeaker enabled $enabled... Failed with error: ${e.localizedMessage}")
            return false
        }

        Logger.d(TAG, "Setting loudspeaker enabled $enabled... Done")
        return true
    }

}

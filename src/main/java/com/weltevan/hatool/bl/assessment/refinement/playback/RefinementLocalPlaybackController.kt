/*
 * Plays a refinement channel's audio file through a PlayEngine and sends each played buffer to the
 * local processing controller. When the engine is idle, play first runs the processing
 * controller's setup. Only after setup succeeds does it load the file, install the processing
 * callback and start the engine. When the engine is already running, play skips setup, swaps the
 * file and restarts. The completion receives null on success, or a
 * RefinementLocalPlaybackControllerError carrying the setup error's message.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

import com.weltevan.hatool.bl.assessment.refinement.RefinementChannel
import com.weltevan.hatool.bl.assessment.refinement.RefinementPlaybackController
import com.weltevan.mic.util.PlayEngine
import com.weltevan.processing.common.AudioBufferListWrapper
import com.weltevan.processing.common.AudioBufferWrapper
import com.weltevan.processing.common.FrameRepresentation
import com.weltevan.toolbox.util.Logger
import java.lang.ref.WeakReference

class RefinementLocalPlaybackController : RefinementPlaybackController {

    companion object {
        const val TAG = "RefinementLocalPlaybackController"
    }

    /**
     * The reference is weak so this controller does not keep processing alive. If it is null or
     * cleared, play on an idle engine neither starts nor calls its completion.
     */
    var processingController: WeakReference<RefinementLocalProcessingController>? = null
    override var currentChannel: RefinementChannel? = null

    override val isPlaybackStarted: Boolean
        get() = this.playEngine.isPlaying

    private val playEngine = PlayEngine()

    init {
        Logger.d(TAG, "Refinement local playback controller initialized")
    }

    private fun setupPlayEngine(completion: Function0<Unit>) {
        Logger.d(TAG, "Setting up play engine...")
        // Each engine callback turns every ByteBuffer into one AudioBufferWrapper and groups them
        // with the frame length as SHORT frames. The group is passed to process only while the
        // processing controller is still reachable.
        this.playEngine.processingCallback = { byteBufferList, interleaving, frameLength ->
            val data = byteBufferList.map {
                AudioBufferWrapper(it, interleaving)
            }
            val wrapper = AudioBufferListWrapper(data, frameLength, FrameRepresentation.SHORT)
            this.processingController?.let { processingController ->
                processingController.get()?.let {
                    it.process(wrapper)
                }
            }
        }

        // The completion runs synchronously after the callback is installed, so startPlaying in
        // play always sees the callback in place.
        completion.invoke()
    }


    // Public
    override fun play(
        channel: RefinementChannel,
        completion: Function1<ErrorClosure?, Unit>?
    ) {
        Logger.d(TAG, "Playing channel: $channel...")
        // This compares by identity. The same channel object while playing is a no-op that still
        // reports success, but an equal yet distinct object takes the restart path.
        if (this.playEngine.isPlaying && this.currentChannel === channel) {
            Logger.d(TAG, "Playing channel: $channel... Skipped: Channel is already playing")
            completion?.invoke(null)
            return
        } else {
            // The channel is recorded before setup finishes, so currentChannel names the new
            // channel even if setup later fails.
            this.currentChannel = channel
            if (!this.playEngine.isPlaying) {
                this.processingController?.let { processingController ->
                    processingController.get()?.let { processingController ->
                        processingController.setup {
                            if (it != null) {
                                Logger.e(TAG, "Playing channel: $channel... Failed with error: ${it.message}")
                                // Every setup failure is reported with the Unknown category.
                                completion?.invoke(
                                    RefinementLocalPlaybackControllerError(
                                        RefinementLocalPlaybackControllerErrorEnum.Unknown,
                                        it.message
                                    )
                                )
                            } else {
                                this.playEngine.setPlayerFile(
                                    channel.getAudioFile(),
                                    channel.getNumberOfLoops()
                                )
                                this.setupPlayEngine {
                                    this.playEngine.startPlaying()
                                    Logger.d(TAG, "Playing channel: $channel... Done")
                                    completion?.invoke(null)
                                }
                            }
                        }
                    }
                }
                Logger.d(TAG, "Playing channel: $channel... Exit")
            } else {
                // The engine is already running a different channel. Setup and the processing
                // callback from the first start are reused, and only the file and loop count
                // change.
                Logger.d(TAG, "Playing channel: $channel... Done")
                this.playEngine.setPlayerFile(channel.getAudioFile(), channel.getNumberOfLoops())
                this.playEngine.startPlaying()
                completion?.invoke(null)
            }
        }

    }

    override fun setPlaybackFinishedHandler(handler: (() -> Unit)?) {
        this.playEngine.playbackCompletion = handler
    }

    override fun stop() {
        Logger.d(TAG, "Stopping playback...")
        this.playEngine.stopPlaying()
        Logger.d(TAG, "Stopping playback... Done")
    }

    override fun pause() {
        Logger.d(TAG, "Pausing audio...")
        this.playEngine.pause()
        Logger.d(TAG, "Pausing audio... Done")
    }

    override fun resume() {
        Logger.d(TAG, "Resuming audio...")
        this.playEngine.resume()
        Logger.d(TAG, "Resuming audio... Done")
    }

}

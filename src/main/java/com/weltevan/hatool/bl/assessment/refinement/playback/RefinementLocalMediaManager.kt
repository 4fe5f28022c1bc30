/*
 * Builds a local playback controller and a local processing controller, links them, and exposes
 * both through the RefinementMediaManager properties. The manager holds the only strong reference
 * to the processing controller. The playback controller reaches it only through a weak reference,
 * so audio processing continues only while this manager is alive. The tuning save and restore
 * closures are passed unchanged to the processing controller.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

import com.weltevan.hatool.bl.assessment.refinement.RefinementMediaManager
import com.weltevan.hatool.bl.assessment.refinement.RefinementPlaybackController
import com.weltevan.hatool.bl.assessment.refinement.RefinementProcessingController
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.toolbox.util.Logger
import java.lang.ref.WeakReference

class RefinementLocalMediaManager(
    parametersID: String?,
    saveTuningClosure: ((RealtimeTuningHelper) -> Unit)?,
    restoreTuningClosure: ((RealtimeTuningHelper) -> Unit)?,
) : RefinementMediaManager {

    companion object {
        const val TAG = "RefinementLocalMediaManager"
    }

    override lateinit var playbackController: RefinementPlaybackController
    override lateinit var processingController: RefinementProcessingController

    init {
        Logger.d(TAG, "Refinement local media manager initialized")

        val playbackController = RefinementLocalPlaybackController()
        val processingController = RefinementLocalProcessingController(
            parametersID
        )
        // This must be set before any play call. If it is missing or cleared, play on an idle
        // engine never starts.
        playbackController.processingController = WeakReference(processingController)
        processingController.saveTuningClosure = saveTuningClosure
        processingController.restoreTuningClosure = restoreTuningClosure
        this.playbackController = playbackController
        this.processingController = processingController
    }

    /**
     * Releases only the processing side. Any running playback is left to the playback controller's
     * stop.
     */
    fun cleanUp() {
        this.processingController.cleanUp()
    }
}

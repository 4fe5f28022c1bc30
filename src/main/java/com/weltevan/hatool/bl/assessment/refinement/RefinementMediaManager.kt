/*
 * Groups the processing and playback controllers that a refinement session drives together.
 */
package com.weltevan.hatool.bl.assessment.refinement

interface RefinementMediaManager {
    var processingController: RefinementProcessingController
    var playbackController: RefinementPlaybackController
}

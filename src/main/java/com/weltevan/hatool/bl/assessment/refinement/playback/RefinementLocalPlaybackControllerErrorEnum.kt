/*
 * Categories of local playback errors; play reports only Unknown.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

enum class RefinementLocalPlaybackControllerErrorEnum {
    Unknown,
    AudioUnitNotFound
}

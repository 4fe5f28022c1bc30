/*
 * Pairs an error category with a message for play completions.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

class RefinementLocalPlaybackControllerError(
    val enum: RefinementLocalPlaybackControllerErrorEnum,
    val message: String
) : ErrorClosure

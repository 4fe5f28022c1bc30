/*
 * Error handed to setup's completion, holding a failure kind and message.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

class RefinementLocalProcessingControllerError(
    val enum: RefinementLocalProcessingControllerErrorEnum,
    val message: String
) : ErrorClosure

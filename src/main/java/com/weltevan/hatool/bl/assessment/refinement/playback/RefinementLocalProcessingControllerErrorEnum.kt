/*
 * Failure kinds for setup; setup reports every failure as Unknown.
 */
package com.weltevan.hatool.bl.assessment.refinement.playback

enum class RefinementLocalProcessingControllerErrorEnum {
    Unknown
}

/*
 * Lists the audio processor types; FB_COMP prints as "FBComp".
 */
package com.weltevan.processing.audio

enum class AudioProcessorType {
    FB_COMP;

    override fun toString(): String {
        return when (this) {
            FB_COMP -> "FBComp"
        }
    }
}

/*
 * Pairs an audio-unit failure kind with its code, used for the red-flag event's name and
 * error_code parameter.
 */
package com.weltevan.mic.bl.redFlags

class AudioUnitErrorType (val enum: AudioUnitErrorTypeEnum, val code: String) {
    enum class AudioUnitErrorTypeEnum(val value:String) {
        AUDIO_UNIT_INITIALIZE("AudioUnitInitialize"),
        AUDIO_OUTPUT_UNIT_START("AudioOutputUnitStart")
    }
}

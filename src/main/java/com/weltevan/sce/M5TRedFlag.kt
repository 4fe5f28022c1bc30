package com.weltevan.sce

/**
 * M5TRedFlag set of errors that can be raised by SCE
 */
enum class M5TRedFlag(val value: Int) {
    /**
     * value is the numeric code, and M5TRedFlagNone (0) means no error.
     */
    M5TRedFlagNone(0),
    M5TRedFlagAudioUnitInitializationError(1),
    M5TRedFlagAudioOutputUnitStartError(2),
    M5TRedFlagUserIsOnVPN(3)
}

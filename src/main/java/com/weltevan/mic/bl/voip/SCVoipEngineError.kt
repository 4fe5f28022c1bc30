/*
 * Pairs an error kind from its nested enum, which has only UNKNOWN, with a message.
 */
package com.weltevan.mic.bl.voip

class SCVoipEngineError(val enum: SCVoipEngineErrorEnum, val message: String) {
    enum class SCVoipEngineErrorEnum() {
        UNKNOWN
    }
}

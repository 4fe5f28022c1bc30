/*
 * Wraps a kind of call-processing error with an optional message. toString gives fixed text for
 * CALL_ID_NOT_FOUND, and the given message, empty by default, for UNKNOWN.
 */
package com.weltevan.mic.bl.voip

class SCCallProcessingControllerError(val enum: SCCallProcessingControllerErrorEnum, val message: String = "") {

    enum class SCCallProcessingControllerErrorEnum {
        CALL_ID_NOT_FOUND,
        UNKNOWN
    }

    override fun toString(): String {
        return when (enum) {
            SCCallProcessingControllerErrorEnum.CALL_ID_NOT_FOUND -> "Call-ID not found"
            SCCallProcessingControllerErrorEnum.UNKNOWN -> message
        }
    }
}

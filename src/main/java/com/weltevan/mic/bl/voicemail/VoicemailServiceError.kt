/*
 * Describes why VoicemailService.callBack failed, as an enum plus an optional number.
 */
package com.weltevan.mic.bl.voicemail

class VoicemailServiceError(val error: VoicemailServiceErrorEnum, val number: String = "") {

    enum class VoicemailServiceErrorEnum { EMPTY_NUMBER, FAILED_TO_CALL }

    /**
     * The number is meaningful only for FAILED_TO_CALL and defaults to empty.
     */
    fun errorDescription(): String {
        return when (error) {
            VoicemailServiceError.VoicemailServiceErrorEnum.FAILED_TO_CALL -> "Can't create a call to number: $number"
            VoicemailServiceError.VoicemailServiceErrorEnum.EMPTY_NUMBER -> "Empty Caller Number"
        }
    }

}

/*
 * Lists the ways a voicemail persistence operation can fail, each carrying a readable reason
 * string that can accompany logs or tracking events.
 */
package com.weltevan.mic.bl.voicemail

enum class VoicemailPersistingHelperError(val reason: String) {
    UNKNOWN("Unknown error"),
    ALREADY_HEARD("Can't set Voicemail message as not new, it's heard already."),
    FETCH_FAILURE("Can't download Voicemail message."),
    UPDATE_FAILURE("Can't update Voicemail message."),
    SAVING_FAILURE("Voicemail message saving failed."),
    DELETION_FAILURE("Voicemail message deletion failed."),
    WRONG_MESSAGE_ID("Voicemail message ID is wrong or empty."),
    NO_CONNECTION("The Internet connection appears to be offline.")
}

/*
 * Lists the voicemail greeting failures, each with a fixed reason text meant to be shown or
 * logged.
 */
package com.weltevan.mic.bl.voicemail.greeting

enum class VoicemailGreetingHelperError(val reason: String) {
    UNKNOWN("Unknown error"),
    FETCH_FAILURE("Cannot download Voicemail Greeting."),
    UPLOAD_FAILURE("Cannot upload Voicemail Greeting."),
    RESET_FAILURE("Cannot set Voicemail Greeting to default."),
    WRONG_RECORD_URL("Voicemail Greeting recording is empty."),
    NO_CONNECTION("The Internet connection appears to be offline.")
}

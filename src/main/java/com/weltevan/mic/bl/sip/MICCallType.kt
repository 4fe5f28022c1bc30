/*
 * Lists the call kinds: test, live and voicemail.
 */
package com.weltevan.mic.bl.sip

enum class MICCallType {
    Test
    ,
    Live
    ,
    VoiceMail
}

/*
 * Enumerates six SIP header kinds as plain constants with no attached values.
 */
package com.weltevan.sce.models

enum class M5TSipHeaderType {
    TOKEN,
    CALL_ID,
    VOICEMAIL_MESSAGE_ID,
    SRTP,
    DBP,
    FAST_AUTH_TOKEN
}

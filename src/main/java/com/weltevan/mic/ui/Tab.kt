/*
 * Lists five tab identifiers: HISTORY, CONTACT, CALL, VOICEMAIL and SETTING.
 */
package com.weltevan.mic.ui

enum class Tab {
    HISTORY,
    CONTACT,
    CALL,
    VOICEMAIL,
    SETTING
}

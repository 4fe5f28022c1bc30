/*
 * The three kinds of change to voicemail: change, add or delete.
 */
package com.weltevan.mic.event

enum class VoicemailOperateEvent {
    CHANGE,
    ADD,
    DELETE,
}

/*
 * Lists the audio kinds LOCAL, CALL and STREAMING; entries carry no data.
 */
package com.weltevan.processing.caculator

enum class AudioType {
    LOCAL,
    CALL,
    STREAMING,
}

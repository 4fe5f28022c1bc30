/*
 * Identifies the two history views, each paired with an integer.
 */
package com.weltevan.mic.ui.history

enum class HistorySegment(val value: Int) {
    ALL_CALLS(0),
    MISSED_CALLS(1),
}

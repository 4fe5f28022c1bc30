package com.weltevan.processing.common

/**
 * Tells whether a buffer list's frames hold short or float samples.
 */
enum class FrameRepresentation {
    SHORT,
    FLOAT,
}

/*
 * Fixes the two stereo channels and their offsets; only LEFT and RIGHT exist.
 */
package com.weltevan.processing.dsp

/**
 * Left or right channel of a stereo signal. value is the channel's offset in the stereo sort
 * order of DspParametersSetKey (LEFT 0, RIGHT 1).
 */
enum class Channel(val value: Int) {
    LEFT(0),
    RIGHT(1),
}

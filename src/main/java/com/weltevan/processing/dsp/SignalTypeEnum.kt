/*
 * Names the two signal layouts, each with a lowercase string form.
 */
package com.weltevan.processing.dsp

enum class SignalTypeEnum(val value: String) {
    MONO("mono"),
    STEREO("stereo")
}

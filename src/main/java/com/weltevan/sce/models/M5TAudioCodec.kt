/*
 * Audio codec choices, each carrying a fixed integer value, with unknown at 0.
 */
package com.weltevan.sce.models

enum class M5TAudioCodec (val value: Int) {
    M5TAudioCodecUnknown(0),
    M5TAudioCodecOPUS(1)
}

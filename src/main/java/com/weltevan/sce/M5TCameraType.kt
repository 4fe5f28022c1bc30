/*
 * Identifies the camera choice by integer code, with None being zero.
 */
package com.weltevan.sce

enum class M5TCameraType(val value: Int) {
    None(0),
    Back(1),
    Front(2)
}

/*
 * Single-method callback taking a Boolean flag and a string-keyed map of values.
 */
package com.weltevan.sce

interface M5TSipLoggingBlock {
    fun onSipLoggingBlock(
        incoming: Boolean,
        data: Map<String, Any>
    )
}

/*
 * Pairs a numeric result code with a message that defaults to empty.
 */
package com.weltevan.toolbox.model

data class Response(
    val code: Int,
    val message: String = ""
)

/*
 * Three-valued rating whose toString gives the plain label shown in Rate feedback text.
 */
package com.weltevan.streaming.bl.feedback

sealed class Rating {
    override fun toString(): String = when (this) {
        is Good -> "Good"
        is Bad -> "Bad"
        is Neutral -> "Neutral"
    }

    object Good : Rating()
    object Bad : Rating()
    object Neutral : Rating()
}

package com.weltevan.toolbox.util

/**
 * String helpers.
 */
object StringUtils {

    /**
     * The runs of digits in text, in order, as numbers: "compressor12-ratio3" gives [12, 3].
     */
    fun extractDecimalNumbers(text: String): List<Int> =
        Regex("\\d+").findAll(text).map { it.value.toInt() }.toList()
}

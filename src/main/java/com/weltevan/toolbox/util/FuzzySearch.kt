package com.weltevan.toolbox.util

/**
 * A search input as a wildcard pattern for "like" queries: the words of the input joined by "*",
 * so "jazz fm" also finds "Jazz Radio FM".
 */
fun String.getFuzzySearchString(): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString("*")

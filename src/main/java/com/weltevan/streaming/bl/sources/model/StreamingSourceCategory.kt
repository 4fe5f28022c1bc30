/*
 * Lists the category tags a source can carry; valueOrNull returns null rather than throwing when a
 * name is unknown.
 */
package com.weltevan.streaming.bl.sources.model

enum class StreamingSourceCategory {
    Best,
    Favorite;

    companion object {
        fun valueOrNull(value : String) : StreamingSourceCategory? {
            return try {
                valueOf(value)
            }
            catch (e : Exception) {
                null
            }
        }
    }
}

/*
 * Drops null-valued entries from a map and returns null instead of an empty map, e.g. {a=1,
 * b=null} gives {a=1}.
 */
package com.weltevan.toolbox.hpsclient

object APIHelper {

    fun rejectNil(source: Map<String, Any?>): Map<String, Any>? {
        val destination = source
            .filter { it.value != null }
            .mapValues { it.value!! }

        return if (destination.isEmpty()) {
            null
        } else {
            destination
        }
    }
}

/*
 * Encodes its map via APIHelper.rejectNil, using an empty map when that yields null.
 */
package com.weltevan.toolbox.hpsclient

import java.util.HashMap

class TuningMessage {
    var messageDictionary: HashMap<String, Any> = hashMapOf()

    fun encodeToJSON(): Any {
        return APIHelper.rejectNil(messageDictionary) ?: mapOf<String, Any>()
    }
}

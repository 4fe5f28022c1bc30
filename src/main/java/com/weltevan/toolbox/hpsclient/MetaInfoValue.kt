package com.weltevan.toolbox.hpsclient

class MetaInfoValue {
    var value: Any? = null
    /**
     * Encode MetaInfoValue as a map for JSON
     */
    fun encodeToJSON(): Map<String, Any> {
        val container = HashMap<String, Any?>()
        container["value"] = this.value
        // If rejectNil returns null, the caller gets an empty map instead.
        return APIHelper.rejectNil(container) ?: emptyMap()
    }
}

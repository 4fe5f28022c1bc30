/*
 * Carries an optional is_new flag and encodes it as a map under its JSON key.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

class VMMessageUpdate(isNew: Boolean?)
{
    // MARK: Properties

    @SerializedName("is_new")
    val isNew: Boolean? = isNew

    fun encodeToJSON(): Any {
        val retVal = HashMap<String, Any?>()
        retVal.put("is_new", this@VMMessageUpdate.isNew)
        // Falls back to an empty map when rejectNil returns null.
        return APIHelper.rejectNil(retVal) ?:mapOf<String, Any?>()
    }
}

/*
 * Carries a push notification receipt id that Gson reads from JSON, and encodeToJSON turns it back
 * into a map keyed id.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName
import com.weltevan.toolbox.hpsclient.APIHelper

class PushNotificationReceipt (
    @SerializedName("id") var id: String? = null
) {
    fun encodeToJSON(): Any {
        val map = HashMap<String, Any?>()
        map["id"] = id
        return APIHelper.rejectNil(map) ?: emptyMap<String, Any>()
    }
}

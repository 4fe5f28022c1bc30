/*
 * Builds the payload holding fbToken under the fb_token key.
 */
package com.weltevan.toolbox.hpsclient

class FacebookLinkRequest {
    var fbToken: String? = null

    fun encodeToJSON(): Any {
        // If rejectNil returns null, an empty map is returned instead.
        return APIHelper.rejectNil(hashMapOf(
            "fb_token" to fbToken
        )) ?: emptyMap<String, Any>()
    }
}

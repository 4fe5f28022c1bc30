/*
 * Starts a support request with an optional subject and body text.
 */
package com.weltevan.streaming.bl.support

interface SupportRequestHelper {

    fun createSupportRequest(subject: String? = null, body: String? = null)
}

/*
 * Formats dates for the JSON bodies that the request models build.
 */
package com.weltevan.toolbox.hpsclient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * JSON encoding of values the models send.
 */
object Extensions {

    /**
     * A date as an ISO 8601 UTC timestamp; null stays null so APIHelper.rejectNil drops it.
     */
    fun encodeToJSON(date: Date?): String? {
        if (date == null) {
            return null
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII on every device.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}

/*
 * Declares where event ids, device and app details, the current session id and a session-ended
 * signal come from.
 */
package com.weltevan.toolbox.tracking.in_house

import io.reactivex.Observable

interface InHouseTrackingDataSource {

    fun generateEventId(): Int

    val deviceId: String
    val appVersion: String

    val deviceManufacturer: String
    val deviceModel: String
    val osVersion: String
    val osName: String
    val language: String
    val carrier: String?

    val sessionId: Long

    val sessionEndedStream: Observable<Any>
}

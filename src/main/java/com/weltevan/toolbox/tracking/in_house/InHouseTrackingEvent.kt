/*
 * In-memory tracking event. The six fields without defaults are required, while the device,
 * location, user and properties fields are optional and mutable, so they can be filled in after
 * the event is built.
 */
package com.weltevan.toolbox.tracking.in_house

data class InHouseTrackingEvent(
    val eventId: Int,
    val eventType: String,
    val sessionId: Long,
    val deviceId: String,
    val appVersion: String,
    val eventTime: Long,
    var carrier: String? = null,
    var deviceManufacturer: String? = null,
    var deviceModel: String? = null,
    var language: String? = null,
    var locationLat: Double? = null,
    var locationLng: Double? = null,
    var osName: String? = null,
    var osVersion: String? = null,
    var userId: String? = null,
    var propertiesJSON: String? = null
)

/*
 * Realm-stored copy of one tracking event, with the same fields as InHouseTrackingEvent, so events
 * can be kept on disk and read back.
 */
package com.weltevan.toolbox.tracking.in_house

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CachedInHouseTrackingEvent : RealmObject() {

    /**
     * As the primary key, eventId allows one row per id: importing an event whose id is already
     * stored overwrites that row.
     */
    @PrimaryKey
    var eventId: Int = 0

    var eventType: String = ""
    var sessionId: Long = 0

    var deviceId: String = ""
    var appVersion: String = ""
    var eventTime: Long = 0
    var carrier: String? = null
    var deviceManufacturer: String? = null
    var deviceModel: String? = null
    var language: String? = null
    var locationLat: Double? = null
    var locationLng: Double? = null
    var osName: String? = null
    var osVersion: String? = null
    var userId: String? = null
    var propertiesJSON: String? = null
}

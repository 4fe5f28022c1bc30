/*
 * Realm record pairing a HearingAssessmentFlag with a Boolean value, with the flag's enum name
 * stored as the primary key.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CachedAssessmentFlag : RealmObject() {

    @PrimaryKey
    var rawKey: String = HearingAssessmentFlag.UNKNOWN.name

    var key: HearingAssessmentFlag
        get() {
            // A stored name that matches no constant reads back as UNKNOWN instead of throwing.
            return try {
                HearingAssessmentFlag.valueOf(this.rawKey)
            } catch (e: Exception) {
                HearingAssessmentFlag.UNKNOWN
            }
        }
        set(value) {
            this.rawKey = value.name
        }

    var value: Boolean = false
}

/*
 * Realm record for one frequency and volume pair, either of which may be null.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.RealmObject

open class CachedFrequencyVolume : RealmObject() {
    var frequency: Double? = null
    var volume: Double? = null
}

/*
 * Realm record holding separate lists of frequency and volume points for each ear.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.RealmList
import io.realm.RealmObject

open class CachedAudiogram : RealmObject() {
    var pointsRight = RealmList<CachedFrequencyVolume>()
    var pointsLeft = RealmList<CachedFrequencyVolume>()
}

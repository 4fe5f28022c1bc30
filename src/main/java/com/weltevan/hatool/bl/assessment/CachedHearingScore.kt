/*
 * Realm record holding a score and a possible improvement for each ear, all nullable.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.RealmObject

open class CachedHearingScore : RealmObject() {
    var scoreLeft: Double? = null
    var possibleImprovementLeft: Double? = null
    var scoreRight: Double? = null
    var possibleImprovementRight: Double? = null
}

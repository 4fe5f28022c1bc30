/*
 * Realm record wrapping the list of tuning parameters that make up one state.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.RealmList
import io.realm.RealmObject

open class CachedTuningState : RealmObject() {
    var tuningParameters = RealmList<CachedTuningParameter>()
}

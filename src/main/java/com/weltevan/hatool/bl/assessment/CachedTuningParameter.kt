/*
 * Realm record for one named tuning value; both key and value are nullable.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.RealmObject

open class CachedTuningParameter : RealmObject() {
    var key: String? = null
    var value: Double? = null
}

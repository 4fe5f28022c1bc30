/*
 * Realm record of one hearing test's measurements for one ear. The test and ear are stored as enum
 * names in rawTest and rawEar and exposed through typed properties that convert in both
 * directions.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest

import io.realm.RealmList
import io.realm.RealmObject

open class CachedTestResult : RealmObject() {

    var rawTest: String? = null
    var rawEar: String? = null

    var test: HearingTest?
        get() {
            val raw = this.rawTest ?: return null
            // A null raw name, or one that matches no HearingTest constant, reads back as null.
            return try {
                HearingTest.valueOf(raw)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            this.rawTest = value?.name
        }

    var ear: Ear?
        get() {
            val raw = this.rawEar ?: return null
            return try {
                Ear.valueOf(raw)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // Assigning null clears rawEar.
            this.rawEar = value?.name
        }

    var measurements = RealmList<CachedFrequencyVolume>()
}

/*
 * Realm record gathering one assessment's results under a String primary key id: hearing loss per
 * ear, mode, audiogram, score, test results, flags and refinement tuning state. Enum values are
 * stored as their name strings in the raw fields. The hearingLossLeft, hearingLossRight and mode
 * properties convert between these strings and the enums.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

open class CachedResultsBundle : RealmObject() {

    var rawHearingLossLeft: String? = null
    var rawHearingLossRight: String? = null
    var audiogram: CachedAudiogram? = null
    @PrimaryKey
    var id: String? = null
    var rawMode: String? = null
    /**
     * Defaults to the time the object is constructed.
     */
    var date = Date()
    var hearingScore: CachedHearingScore? = null
    var originalDspParametersId: String? = null
    var refinementTuningState: CachedTuningState? = null
    var refinementStepsCounter: Int = 0
    var hearingProfileId: String? = null
    var name: String? = null
    var testResults = RealmList<CachedTestResult>()
    var flags = RealmList<CachedAssessmentFlag>()

    var hearingLossLeft: HearingLossLevel?
        get() {
            val raw = this.rawHearingLossLeft ?: return null
            // valueOf throws for a name that no HearingLossLevel constant has, so an unrecognised
            // stored value reads as null rather than failing.
            return try {
                HearingLossLevel.valueOf(raw)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            // Assigning null clears the raw field, so a null written here reads back as null.
            this.rawHearingLossLeft = value?.name
        }

    var hearingLossRight: HearingLossLevel?
        get() {
            val raw = this.rawHearingLossRight ?: return null
            return try {
                HearingLossLevel.valueOf(raw)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            this.rawHearingLossRight = value?.name
        }

    var mode: HearingAssessmentMode?
        get() {
            // As with hearing loss, a missing or unrecognised mode name yields null.
            val raw = this.rawMode ?: return null
            return try {
                HearingAssessmentMode.valueOf(raw)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            this.rawMode = value?.name
        }
}

/*
 * Stores the current hearing assessment ID and an in-progress flag in the private "SonicCloud"
 * SharedPreferences of the application context. Each access opens the preferences again through
 * getPreference, so no handle is cached. Setting the ID, to a value or to null, always resets the
 * stored in-progress flag to false, so the flag must be set after the ID.
 */
package com.weltevan.toolbox

import android.content.Context
import android.content.SharedPreferences

import com.weltevan.toolbox.extension.remove
import com.weltevan.toolbox.extension.save
import com.weltevan.toolbox.extension.saveBoolean

object SharedDataStorage {

    private const val SONIC_CLOUD = "SonicCloud"

    enum class SharedKeys {
        HEARING_ASSESSMENT_ID,
        HEARING_ASSESSMENT_IS_IN_PROGRESS
    }

    var hearingAssessmentID: String?
        get() = getPreference(ToolApplication.app)
            .getString(SharedKeys.HEARING_ASSESSMENT_ID.name, null)
        set(newValue) {
            // Null deletes the key rather than storing null, so the getter then returns null.
            if (newValue == null) {
                getPreference(ToolApplication.app).remove(
                    SharedKeys.HEARING_ASSESSMENT_ID.name
                )
            } else {
                getPreference(ToolApplication.app)
                    .save(SharedKeys.HEARING_ASSESSMENT_ID.name, newValue)
            }
            getPreference(ToolApplication.app).saveBoolean(
                SharedKeys.HEARING_ASSESSMENT_IS_IN_PROGRESS.name, false)
        }

    var hearingAssessmentIsInProgress: Boolean = false
        get() {
            var isInProgress = getPreference(ToolApplication.app)
                .getBoolean(SharedKeys.HEARING_ASSESSMENT_IS_IN_PROGRESS.name, false)
            if (isInProgress) {
                return true
            }
            // An ID other than null or the text "null" also counts as in progress, even when the
            // stored flag is false.
            if (hearingAssessmentID != null && hearingAssessmentID != "null") {
                return true
            }
            return false
        }
        set(value) {
            field = value
            getPreference(ToolApplication.app).saveBoolean(
                SharedKeys.HEARING_ASSESSMENT_IS_IN_PROGRESS.name, value)
        }

    private fun getPreference(context: Context): SharedPreferences = context.getSharedPreferences(SONIC_CLOUD, Context.MODE_PRIVATE)
}

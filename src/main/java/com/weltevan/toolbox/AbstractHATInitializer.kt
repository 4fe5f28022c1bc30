/*
 * Declares entry points into the hearing assessment feature; those that show UI take a Context to
 * start from. Results come back through completion callbacks rather than return values.
 */
package com.weltevan.toolbox

import android.content.Context
import android.net.Uri

/**
 * What the rest of the app may ask of the hearing assessment tool; the app supplies the
 * implementation through ToolApplication.hATInitializer.
 */
abstract class AbstractHATInitializer {

    /**
     * Starts the assessment; returnUri, when given, is opened once it completes.
     */
    abstract fun openHearingAssessment(context: Context, returnUri: Uri? = null)

    abstract fun openHearingAssessmentDemo(context: Context)

    abstract fun openAdvancedRefinement(context: Context, completion: () -> Unit)

    abstract fun openHearingScore(context: Context, hearingProfileId: String, completion: (success: Boolean) -> Unit)

    abstract fun quitHearingAssessment()

    /**
     * Both download flows take an email plus separate completion and skip callbacks.
     */
    abstract fun performDownloadShowEmailFlow(email: String, completionHandler: () -> Unit, skipHandler: () -> Unit)

    abstract fun performDownloadNoMacFlow(email: String, completionHandler: () -> Unit, skipHandler: () -> Unit)
}

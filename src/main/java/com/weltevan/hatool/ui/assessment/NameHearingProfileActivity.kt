/*
 * The caller starts the screen through startActivity, which also registers its listener on the
 * shared bus. The event type travels as a serializable intent extra and is read back in onCreate.
 * The Next button checks the trimmed name, stores it only in assessment mode, closes the screen
 * and posts the event.
 */
package com.weltevan.hatool.ui.assessment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

/**
 * Asks for the name of the new hearing profile. After an assessment the name is stored with the
 * results; after advanced refinement it is only handed on. Either way a NameHearingProfileEvent
 * carrying the name is posted to the listener registered in startActivity.
 */
class NameHearingProfileActivity : HatBaseActivity() {

    enum class EventType {
        Assessment,
        AdvancedRefinement
    }

    companion object {
        private const val EVENT_TYPE = "EVENT_TYPE"

        class NameHearingProfileEvent(val name: String)

        fun startActivity(eventType: EventType = EventType.Assessment, busEventListener: Any, currentContext: Context? = null) {
            /**
             * The context falls back from the one given, to the app's current activity, and then
             * to the application itself.
             */
            val context = currentContext ?: ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, NameHearingProfileActivity::class.java)
            intent.putExtra(EVENT_TYPE, eventType)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            /**
             * The listener is registered as the screen is started, so it is already in place when
             * Next posts the event.
             */
            BusProvider.getBus().register(busEventListener)
        }
    }

    private var eventType = EventType.Assessment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.name_hearing_profile_layout)

        // A missing or wrongly typed extra falls back to Assessment.
        eventType = intent.getSerializableExtra(EVENT_TYPE) as? EventType ?: EventType.Assessment

        val nameEdit = findViewById<EditText>(R.id.profileNameEdit)
        findViewById<Button>(R.id.next).setOnClickListener {
            // Trimming means a name made only of spaces is rejected as empty; "  Ann " is kept as
            // "Ann".
            val name = nameEdit.text.toString().trim()
            if (name.isEmpty()) {
                nameEdit.error = getString(R.string.name_hearing_profile_empty)
                return@setOnClickListener
            }
            if (eventType == EventType.Assessment) {
                // With no measurements helper on the director, the name is not stored, but the
                // event is still posted.
                HearingAssessmentDirector.sharedInstance.measurementsHelper?.setHearingProfileName(name)
            }
            // finish is requested before posting, so a listener that opens another screen does so
            // while this one is closing.
            finish()
            BusProvider.getBus().post(NameHearingProfileEvent(name))
        }
    }

    // BaseActivity
    // ============

    override fun getTrackingScreenID(): String? {
        return "hat_name_hearing_profile"
    }

    override fun shouldShowPauseButton(): Boolean {
        // The pause button shows only during an assessment, not after advanced refinement.
        return eventType == EventType.Assessment
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }
}

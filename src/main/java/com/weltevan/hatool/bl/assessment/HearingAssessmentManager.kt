/*
 * A shared singleton that, once created, pauses the hearing assessment through HATInitializer each
 * time the VoIP client's calls stream emits a call.
 */
package com.weltevan.hatool.bl.assessment

import com.weltevan.hatool.HATInitializer
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.toolbox.util.Logger

class HearingAssessmentManager {

    companion object {
        const val TAG = "HearingAssessmentManager"
        val shared = HearingAssessmentManager()
    }

    init {
        Logger.d(TAG, "Hearing assessment manager initialized")

        // If callsStream is null, no subscription is made and calls never pause the assessment.
        SCVoipClient.shared.callClient.callsStream?.subscribe {
            Logger.d(TAG, "Hearing assessment manager observed call...")

            HATInitializer.pauseHearingAssessment()

            Logger.d(TAG, "Hearing assessment manager observed call... Done")
        }
    }

}

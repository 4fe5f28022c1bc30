/*
 * Runs a one-question hearing-aid prompt. The companion entry point builds a helper, stores the
 * caller's completion and launches HearingAidViewActivity with an anonymous Otto subscriber. When
 * a HeadingAidsEvent arrives, the subscriber leaves the bus, records the yes/no answer in tracking
 * and in the authorized user's WEARING_HEARING_AID meta info, then runs the completion. The shown
 * event is tracked as soon as the launch call returns, so it is logged before any answer.
 */
package com.weltevan.mic.bl

import com.weltevan.mic.ui.aids.HearingAidViewActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.tracking.HearingAidsTracking
import com.weltevan.toolbox.util.BusProvider
import com.squareup.otto.Subscribe

class HearingAidsHelper {
    /**
     * action carries the user's answer: true is stored as wearing a hearing aid, false as not.
     */
    class HeadingAidsEvent(val action: Boolean)

    private var showModally = true
    private var completion: (() -> Unit)? = null

    private fun showHearingAidsFlow(completion: (() -> Unit)?) {
        this.completion = completion

        showHearingAidScreen()
    }

    private fun showHearingAidScreen() {
        HearingAidViewActivity.startActivity(object {
            @Subscribe
            fun onEvent(event: HeadingAidsEvent) {
                // Unregistering before anything else means this listener acts on at most one
                // answer.
                BusProvider.getBus().unregister(this)

                if (event.action) {
                    HearingAidsTracking(HearingAidsTracking.Event.QUESTION_WAS_ANSWERED, true).track()
                    UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.WEARING_HEARING_AID, true)
                    completion?.invoke()
                }
                else {
                    HearingAidsTracking(HearingAidsTracking.Event.QUESTION_WAS_ANSWERED, false).track()
                    UserService.updateAuthorizedUserMetaInfo(UserService.UserMetaInfoName.WEARING_HEARING_AID, false)
                    completion?.invoke()
                }
            }
        })

        // Runs right after the launch call, without waiting for the user to answer.
        HearingAidsTracking(HearingAidsTracking.Event.QUESTION_WAS_SHOWN).track()
    }

    companion object {
        fun showHearingAidsFlow(showModally: Boolean = true, completion: (() -> Unit)? = null) {
            var instance: HearingAidsHelper? = HearingAidsHelper()
            instance?.showModally = showModally
            instance?.showHearingAidsFlow {
                completion?.invoke()
                // Keeps the helper referenced until the flow has finished
                instance = null
            }
        }
    }
}

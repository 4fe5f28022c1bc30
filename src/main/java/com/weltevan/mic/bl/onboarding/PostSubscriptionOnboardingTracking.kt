/*
 * Builds a tracking event whose name is fixed by the Started or Finished value at construction; it
 * carries no parameters.
 */
package com.weltevan.mic.bl.onboarding

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class PostSubscriptionOnboardingTracking(val event: Event) : TrackableEvent() {

    override var name = when (event) {
        Event.STARTED -> "PostSubscriptionOnboardingStarted"
        Event.FINISHED -> "PostSubscriptionOnboardingFinished"
    }

    override var parameters: Map<String, Any>? = null

    enum class Event {
        STARTED,
        FINISHED,
    }
}

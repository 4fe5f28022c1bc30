/*
 * Names hearing assessment events by joining the flow variant, chosen through the sealed subclass,
 * with the step's description. Both name and parameters are computed on each read rather than
 * stored. Only a Skipped step adds a parameter, which reports where the skip happened.
 */
package com.weltevan.toolbox.hpsclient.tracking

sealed class HearingAssessmentTracking(val event: TrackEvent): TrackableEvent() {

    class Regular(event: TrackEvent) : HearingAssessmentTracking(event)
    class Onboarding(event: TrackEvent) : HearingAssessmentTracking(event)
    class Standalone(event: TrackEvent) : HearingAssessmentTracking(event)

    /**
     * For example Onboarding(TrackEvent.Finished) yields "HearingAssessmentOnboardingFinished",
     * while Regular adds no variant infix, so Regular(TrackEvent.Started) yields
     * "HearingAssessmentStarted".
     */
    override val name: String
        get() = when (this) {
            is Regular -> "HearingAssessment" + event.description
            is Onboarding -> "HearingAssessmentOnboarding" + event.description
            is Standalone -> "HearingAssessmentStandalone" + event.description
        }

    override val parameters: Map<String, Any>?
        get() {
            // Only Skipped has a place, sent under "place"; every other step returns null.
            return when (event) {
                is TrackEvent.Skipped -> mapOf("place" to event.place)
                else -> null
            }
        }

    sealed class TrackEvent(val description: String) {
        object Started : TrackEvent("Started")
        object Paused : TrackEvent("Paused")
        object Resumed : TrackEvent("Resumed")
        object Finished : TrackEvent("Finished")
        object Cancelled : TrackEvent("Cancelled")
        class Skipped(val place: String) : TrackEvent("Skipped")
        object Restarted : TrackEvent("Restarted")
        object MeasurementsStarted : TrackEvent("MeasurementsStarted")
        object MeasurementsFinished : TrackEvent("MeasurementsFinished")
        object SubscriptionFlowTriggered : TrackEvent("SubscriptionFlowTriggered")
    }
}

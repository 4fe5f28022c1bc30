/*
 * Describes one step or outcome of the advanced refinement flow for tracking. Unlike the sibling
 * events, name and parameters are recomputed on every read from the constructor's event, mode and
 * error, so each read of parameters yields a fresh map. Every event reports its mode, and a
 * failure also adds the exception's localized message.
 */
package com.weltevan.toolbox.hpsclient.tracking.refinement

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

class AdvancedRefinementTracking(
    val event: Event,
    val mode: Mode,
    val error: Exception = Exception()
) : TrackableEvent() {

    // Name and parameters are always derived from the event; assigned values are ignored on read.
    override var name: String = ""
        get() = when (event) {
            Event.STARTED -> "AdvancedRefinementStarted"
            Event.FINISHED -> "AdvancedRefinementFinished"
            Event.FAILED -> "AdvancedRefinementFailed"
            Event.TINNY -> "AdvancedRefinementTinny"
            Event.MUFFLED -> "AdvancedRefinementMuffled"
            Event.ECHO -> "AdvancedRefinementEcho"
            Event.EXPLOSIVE -> "AdvancedRefinementExplosive"
            Event.TUNNELY -> "AdvancedRefinementTunnely"
        }

    /**
     * Example: FAILED in REFINEMENT mode gives mode Refinement plus an error taken from the stored
     * exception. FINISHED in ONBOARDING mode gives only mode Onboarding.
     */
    override var parameters: Map<String, Any>? = null
        get() = when (event) {
            Event.STARTED,
            Event.FINISHED,
            Event.TINNY,
            Event.MUFFLED,
            Event.ECHO,
            Event.EXPLOSIVE,
            Event.TUNNELY -> {
                hashMapOf<String, Any>().apply {
                    put("mode", mode.toString())
                }
            }
            Event.FAILED -> {
                hashMapOf<String, Any>().apply {
                    put("mode", mode.toString())
                    put("error", error.localizedMessage)
                }
            }
        }

    enum class Event {
        STARTED,
        FINISHED,
        FAILED,
        TINNY,
        MUFFLED,
        ECHO,
        EXPLOSIVE,
        TUNNELY
    }

    enum class Mode {
        ONBOARDING,
        REFINEMENT,
        STANDALONE;

        /**
         * Supplies the capitalized text sent as the mode parameter, so changing it changes the
         * reported values.
         */
        override fun toString(): String {
            return when (this) {
                ONBOARDING -> "Onboarding"
                REFINEMENT -> "Refinement"
                STANDALONE -> "Standalone"
            }
        }
    }

}

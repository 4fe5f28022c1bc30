/*
 * Chooses between a mandatory and an optional partner-program opt-in screen, based on
 * PartnerProgramManager.shared.isPositionMandatory, and runs the caller's completion once that
 * screen signals back over the Otto bus. Each private path builds an anonymous subscriber for its
 * own event type and passes it to that activity's startActivity. The subscriber unregisters itself
 * from BusProvider.bus before invoking the completion.
 */
package com.weltevan.hatool.bl.partner

import com.weltevan.hatool.ui.partner.BullFlagActivity
import com.weltevan.hatool.ui.partner.OptInActivity
import com.weltevan.toolbox.partner.PartnerProgramManager
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class OptInHelper {

    companion object {
        const val TAG = "OptInHelper"
    }

    /**
     * Marker event with no data; only its type routes it to the optional-screen subscriber, just
     * as MandatoryOptInEvent routes to the mandatory one.
     */
    class OptionalOptInEvent

    class MandatoryOptInEvent

    fun showOptInScreen(completion: () -> Unit) {
        if (PartnerProgramManager.shared.isPositionMandatory)
            showMandatoryOptInScreen() { completion.invoke() }
        else
            showOptionalOptInScreen() { completion.invoke() }
    }

    // - Private
    private fun showOptionalOptInScreen(completion: () -> Unit) {

        Logger.d(TAG, "Showing partner program optional opt-in screen...")

        val busSubscriber = object: Any() {
            @Subscribe
            fun onEvent(event: OptionalOptInEvent) {
                // Unregistering first keeps a later event of the same type from running the
                // completion a second time.
                BusProvider.bus.unregister(this)

                completion.invoke()
            }
        }

        BullFlagActivity.startActivity(busSubscriber)
    }

    private fun showMandatoryOptInScreen(completion: () -> Unit) {

        Logger.d(TAG, "Showing partner program mandatory opt-in screen...")

        val busSubscriber = object: Any() {
            @Subscribe
            fun onEvent(event: MandatoryOptInEvent) {
                BusProvider.bus.unregister(this)

                completion.invoke()
            }
        }

        OptInActivity.startActivity(busSubscriber)
    }
}

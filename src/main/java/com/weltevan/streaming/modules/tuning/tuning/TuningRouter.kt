/*
 * Shows and hides a single profile selector child as a modal screen over the tuning view.
 * showProfiles builds the child with this router's view as parent, pushes it onto the screen
 * stack, then attaches it; hideProfiles hides the modal, detaches the child and clears the
 * reference. The nullable profileSelectorRouter field is the only shared state, and it makes
 * repeated show or hide calls no-ops.
 */
package com.weltevan.streaming.modules.tuning.tuning

import android.view.ViewGroup
import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.profile_selector.ProfileSelectorBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.ViewRouter

/**
 * Adds and removes children.
 */
class TuningRouter(
    view: TuningView,
    interactor: TuningInteractor,
    component: TuningBuilder.Component,
    private val screenStack: ScreenStack,
    private val profileSelectorBuilder: ProfileSelectorBuilder
) : ViewRouter<TuningView, TuningInteractor, TuningBuilder.Component>(view, interactor, component) {

    /**
     * Non-null exactly while the selector is shown; both public methods test it before doing
     * anything.
     */
    private var profileSelectorRouter: ViewRouter<*, *, *>? = null

    companion object {
        const val TAG = "TuningRouter"
    }

    fun showProfiles() {
        Logger.i(TAG, "Showing profiles...")
        if (profileSelectorRouter != null) {
            Logger.i(TAG, "Showing profiles... Skipped: Already shown")
            return;
        }

        // The modal screen is pushed inside apply, before attachChild, so the child is on the
        // stack by the time it is attached.
        profileSelectorRouter = profileSelectorBuilder
            .build(view as ViewGroup)
            .apply {
                screenStack.showModalScreen(ViewRouterScreen(this))
            }
        attachChild(profileSelectorRouter)
        Logger.i(TAG, "Showing profiles... Done")
    }

    fun hideProfiles() {
        Logger.i(TAG, "Hiding profiles...")
        if (profileSelectorRouter == null) {
            Logger.i(TAG, "Hiding profiles... Skipped: Not shown")
            return;
        }
        // The order mirrors showProfiles: the modal is removed first, then the child is detached,
        // and the reference is cleared last so a later showProfiles can build a new one.
        screenStack.hideModalScreen()
        detachChild(profileSelectorRouter!!)
        profileSelectorRouter = null
        Logger.i(TAG, "Hiding profiles... Done")
    }
}

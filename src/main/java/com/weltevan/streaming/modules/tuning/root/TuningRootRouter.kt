/*
 * Routes the tuning root to its single tuning child. It builds that child inside the shared
 * ScreenStack, pushes it as a screen, places the stack's view group inside the root view, and then
 * attaches the child router.
 */
package com.weltevan.streaming.modules.tuning.root

import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.tuning.tuning.TuningBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.ViewRouter

class TuningRootRouter(
    view: TuningRootView,
    interactor: TuningRootInteractor,
    component: TuningRootBuilder.Component,
    private val screenStack: ScreenStack,
    private val tuningBuilder: TuningBuilder
) : ViewRouter<TuningRootView, TuningRootInteractor, TuningRootBuilder.Component>(
    view, interactor, component
) {

    /**
     * Null until the first attach. Being non-null is what makes later calls return early.
     */
    private var tuningRouter: ViewRouter<*, *, *>? = null

    fun attachTuning() {
        Logger.i(TAG, "Attaching tuning...")
        if (tuningRouter != null) {
            Logger.i(TAG, "Attaching tuning... Skipped: Already shown")
            return
        }

        // The child is built with the stack so that its view is inflated against the stack's
        // parent view group.
        tuningRouter = tuningBuilder.build(screenStack)
        screenStack.pushScreen(ViewRouterScreen(tuningRouter!!), false)
        // The stack's group is added to the root view before attachChild, so the child's view
        // already sits in the hierarchy when it activates.
        view.addView(screenStack.parentViewGroup)
        attachChild(tuningRouter!!)
        Logger.i(TAG, "Attaching tuning... Done")
    }

    companion object {
        const val TAG = "TuningRootRouter"
    }
}

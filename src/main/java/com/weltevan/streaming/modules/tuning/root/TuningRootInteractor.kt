/*
 * Interactor for the tuning root. On activation it asks the router to attach the tuning child, and
 * it holds the injected presenter and the scoped screen stack.
 */
package com.weltevan.streaming.modules.tuning.root

import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import javax.inject.Inject

class TuningRootInteractor : Interactor<TuningRootInteractor.TuningRootPresenter,
        TuningRootRouter>() {

    interface TuningRootPresenter

    @Inject
    lateinit var presenter: TuningRootPresenter

    @Inject
    lateinit var screenStack: ScreenStack

    /**
     * super runs before attaching. attachTuning skips a second attach, so a repeated activation
     * pushes no extra screen.
     */
    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")
        super.didBecomeActive(savedInstanceState)
        router.attachTuning()
    }

    companion object {
        const val TAG = "TuningRootInteractor"
    }
}

/*
 * Test helper that makes a TuningRootInteractor without the component, assigning its presenter and
 * screen stack fields directly so tests can pass in fakes.
 */
package com.weltevan.streaming.modules.tuning.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

public class TestTuningRootInteractor {
    private TestTuningRootInteractor() {

    }

    public static TuningRootInteractor create(
            TuningRootInteractor.TuningRootPresenter presenter, ScreenStack screenStack) {
        final TuningRootInteractor interactor = new TuningRootInteractor();
        interactor.presenter = presenter;
        interactor.screenStack = screenStack;
        return interactor;
    }
}

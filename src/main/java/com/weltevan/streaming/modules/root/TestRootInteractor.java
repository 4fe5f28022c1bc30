/*
 * Builds a RootInteractor with its presenter and screen stack set by hand, for use without a
 * component. Only the subclass presenter field is set, not the base Interactor one that the
 * component also fills.
 */
package com.weltevan.streaming.modules.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;

public class TestRootInteractor {
    public static RootInteractor create(RootInteractor.RootPresenter presenter,
                                        ScreenStack screenStack) {
        RootInteractor interactor = new RootInteractor();
        // Assigns the fields directly, matching RootInteractor_MembersInjector.injectPresenter and
        // injectScreenStack, but skipping the base-class presenter injection.
        interactor.presenter = presenter;
        interactor.screenStack = screenStack;
        return interactor;
    }

    /**
     * Private, so the class is only used through its static create method.
     */
    private TestRootInteractor() { }
}

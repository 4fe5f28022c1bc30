/*
 * Test helper that builds an interactor without Dagger by setting its listener and presenter
 * fields directly. It does not set the base interactor presenter field that the injector also
 * fills.
 */
package com.weltevan.streaming.modules.rating_prompt.popup;

public class TestRatingPromptPopupInteractor {
    private TestRatingPromptPopupInteractor() {

    }

    public static RatingPromptPopupInteractor create(RatingPromptPopupInteractor.Listener listener, RatingPromptPopupInteractor.RatingPromptPopupPresenter presenter) {
        RatingPromptPopupInteractor interactor = new RatingPromptPopupInteractor();
        interactor.listener=listener;
        interactor.presenter =presenter;
        return interactor;
    }
}

/*
 * Builds a RatingPromptInteractor for tests by constructing it directly and assigning the five
 * collaborators passed in, bypassing the providers that the members injector uses. The presenter
 * is not assigned here.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider;

public class TestRatingPromptInteractor {

    /**
     * The private constructor keeps this class a holder for the static create method only.
     */
    private TestRatingPromptInteractor() {}

    public static RatingPromptInteractor create(
            RatingPromptActionsStream actionsStream,
            RatingPromptConfigurationProvider configurationProvider,
            FeedbackService feedbackService,
            RatingPromptInteractor.TrackingInterface trackingInterface,
            RatingPromptInteractor.AppRatingDialogPresenter appRatingDialogPresenter) {
        // These assignments mirror the injector's five setters, so a field added to the interactor
        // needs a matching parameter here as well as in the injector.
        RatingPromptInteractor interactor = new RatingPromptInteractor();
        interactor.actionsStream = actionsStream;
        interactor.configurationProvider = configurationProvider;
        interactor.feedbackService = feedbackService;
        interactor.trackingInterface = trackingInterface;
        interactor.appRatingDialogPresenter = appRatingDialogPresenter;
        return interactor;
    }

}

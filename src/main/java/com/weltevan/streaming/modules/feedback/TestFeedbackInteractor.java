/*
 * Creates a FeedbackInteractor outside Dagger by calling its no-argument constructor and writing
 * the same seven package-visible fields that FeedbackInteractor_MembersInjector sets. This lets
 * callers supply their own presenter, service, model, tracking interface, listener, mode and
 * helper.
 */
package com.weltevan.streaming.modules.feedback;

import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;

public class TestFeedbackInteractor {

    /**
     * Private so the class is used only through its static create method.
     */
    private TestFeedbackInteractor() {

    }

    public static FeedbackInteractor create(FeedbackInteractor.FeedbackPresenter presenter,
                                            FeedbackService feedbackService,
                                            FeedbackModel feedbackModel,
                                            FeedbackInteractor.TrackingInterface trackingInterface,
                                            FeedbackInteractor.Listener listener,
                                            FeedbackBuilder.FeedbackMode mode,
                                            SupportRequestHelper supportRequestHelper) {
        // Arguments are assigned without null checks, so any of them may be null in the returned
        // interactor.
        FeedbackInteractor instance = new FeedbackInteractor();
        instance.presenter = presenter;
        instance.feedbackService = feedbackService;
        instance.feedbackModel = feedbackModel;
        instance.trackingInterface = trackingInterface;
        instance.listener = listener;
        instance.mode = mode;
        instance.supportRequestHelper = supportRequestHelper;
        return instance;
    }

}

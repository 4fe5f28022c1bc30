/*
 * Builds a TellAboutYourselfInteractor by hand for tests, setting its presenter, listener and user
 * meta info client directly instead of going through the component.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself;

import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;

public class TestTellAboutYourselfInteractor {
    private TestTellAboutYourselfInteractor() {}

    public static TellAboutYourselfInteractor create(TellAboutYourselfInteractor.TellAboutYourselfPresenter presenter,
                                                     TellAboutYourselfInteractor.Listener listener,
                                                     UserMetaInfoApiClient userMetaInfoApiClient) {

        // Each call returns a new interactor. No argument is checked, so any of them may be null.
        TellAboutYourselfInteractor tellAboutYourselfInteractor = new TellAboutYourselfInteractor();
        tellAboutYourselfInteractor.presenter = presenter;
        tellAboutYourselfInteractor.listener = listener;
        tellAboutYourselfInteractor.userMetaInfoApiClient = userMetaInfoApiClient;

        return tellAboutYourselfInteractor;
    }
}

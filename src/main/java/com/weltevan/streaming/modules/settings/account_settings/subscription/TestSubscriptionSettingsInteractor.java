/*
 * Builds a SubscriptionSettingsInteractor with its four fields set directly, with no component or
 * injector involved. Unlike the injector, it sets only the subclass presenter field, not the base
 * Interactor's one.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.subscription.SubscriptionService;

public class TestSubscriptionSettingsInteractor {

    /**
     * Private so the class is never instantiated; only the static create() is meant to be used.
     */
    private TestSubscriptionSettingsInteractor() {
    }

    public static SubscriptionSettingsInteractor create(
            SubscriptionSettingsInteractor.SubscriptionSettingsPresenter presenter,
            SubscriptionSettingsInteractor.Listener listener,
            MobileStreamingPresenter mobileStreamingPresenter,
            SubscriptionService subscriptionService) {
        // The plain constructor sets none of these fields; they stay null until the assignments
        // below.
        SubscriptionSettingsInteractor interactor = new SubscriptionSettingsInteractor();
        interactor.presenter = presenter;
        interactor.listener = listener;
        interactor.mobileStreamingPresenter = mobileStreamingPresenter;
        interactor.subscriptionService = subscriptionService;
        // Any argument may be null and is stored unchanged, since nothing here checks it.
        return interactor;
    }
}

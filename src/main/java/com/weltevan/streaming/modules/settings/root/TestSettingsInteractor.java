/*
 * Builds a SettingsInteractor by hand for tests, calling its no-argument constructor and then
 * assigning the same six fields that SettingsInteractor_MembersInjector fills, without any
 * provider or Dagger graph.
 */
package com.weltevan.streaming.modules.settings.root;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.support.SupportRequestHelper;

public class TestSettingsInteractor {

    /**
     * Private constructor: the class offers only the static create method.
     */
    private TestSettingsInteractor() {}

    public static SettingsInteractor create(SettingsInteractor.SettingsPresenter presenter,
                                            UserApiClient userApiClient,
                                            SupportRequestHelper supportRequestHelper,
                                            SettingsMutableViewModel viewModel,
                                            SettingsInteractor.TrackingInterface trackingInterface,
                                            MobileStreamingPresenter mobileStreamingPresenter) {
        // Unlike injectMembers, this does not set the base Interactor presenter, only the
        // SettingsInteractor field.
        SettingsInteractor settingsInteractor = new SettingsInteractor();
        settingsInteractor.presenter = presenter;
        settingsInteractor.userApiClient = userApiClient;
        settingsInteractor.supportRequestHelper = supportRequestHelper;
        settingsInteractor.viewModel = viewModel;
        settingsInteractor.trackingInterface = trackingInterface;
        settingsInteractor.mobileStreamingPresenter = mobileStreamingPresenter;
        // Arguments are stored as given, with no null checks, so a test may pass null for any
        // collaborator it does not use.
        return settingsInteractor;
    }
}

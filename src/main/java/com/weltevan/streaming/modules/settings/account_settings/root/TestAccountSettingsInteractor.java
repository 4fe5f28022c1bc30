/*
 * Builds an AccountSettingsInteractor for tests without Dagger: it creates the interactor with its
 * no-argument constructor and assigns the same eight fields that the members injector writes.
 */
package com.weltevan.streaming.modules.settings.account_settings.root;

import android.content.Intent;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.settings.SettingsService;

import io.reactivex.Observable;

import kotlin.Triple;

public class TestAccountSettingsInteractor
{
    /**
     * Private, so the class is only a holder for the static factory.
     */
    private TestAccountSettingsInteractor()
    {
    }

    /**
     * Every argument is stored as given, including null, so a test can leave unused dependencies
     * null.
     */
    public static AccountSettingsInteractor create(
            AccountSettingsInteractor.AccountSettingsPresenter presenter,
            AccountSettingsInteractor.Listener listener,
            AccountSettingsMutableViewModel viewModel,
            UserApiClient userApiClient,
            UserMetaInfoApiClient userMetaInfoApiClient,
            SettingsService settingsService,
            MobileStreamingPresenter mobileStreamingPresenter,
            Observable<Triple<Integer, Integer, Intent>> activityResultStream
    )
    {
        AccountSettingsInteractor interactor = new AccountSettingsInteractor();

        // Only fields declared on AccountSettingsInteractor are assigned here. The base Interactor
        // presenter, which injectMembers sets through Interactor_MembersInjector, is left as the
        // constructor leaves it.
        interactor.presenter = presenter;
        interactor.listener = listener;
        interactor.viewModel = viewModel;
        interactor.userApiClient = userApiClient;
        interactor.userMetaInfoApiClient = userMetaInfoApiClient;
        interactor.settingsService = settingsService;
        interactor.mobileStreamingPresenter = mobileStreamingPresenter;
        interactor.activityResultStream = activityResultStream;

        return interactor;
    }
}

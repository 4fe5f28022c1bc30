/*
 * Fills the presenter field of a ResultProcessingActivity from a provider. injectMembers resolves
 * the provider once per call and hands the result to injectPresenter.
 */
package com.weltevan.hatool.ui.assessment;

import com.weltevan.hatool.presenter.UploadResultPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResultProcessingActivity_MembersInjector implements MembersInjector<ResultProcessingActivity> {
    private final Provider<UploadResultPresenter> presenterProvider;


    public ResultProcessingActivity_MembersInjector(Provider<UploadResultPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<ResultProcessingActivity> create(Provider<UploadResultPresenter> presenterProvider) {
        return new ResultProcessingActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(ResultProcessingActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(ResultProcessingActivity instance, UploadResultPresenter presenter) {
        // Assigns the field directly, so presenter cannot be private in ResultProcessingActivity.
        // Any presenter already set is overwritten.
        instance.presenter = presenter;
    }
}

/*
 * Injects the presenter into a BasePlayerInteractor, which holds it in two places: the base
 * Interactor field and this class's own typed presenter field. injectMembers writes both from one
 * provider. The static injectPresenter writes only the typed field and is what the podcast player
 * component calls.
 */
package com.weltevan.streaming.modules.player.base;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePlayerInteractor_MembersInjector<PresenterType extends BasePlayerInteractor.BasePlayerPresenter, RouterType extends BasePlayerRouter<?, ?, ?>> implements MembersInjector<BasePlayerInteractor<PresenterType, RouterType>> {
    private final Provider<PresenterType> presenterProvider;

    public BasePlayerInteractor_MembersInjector(Provider<PresenterType> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static <PresenterType extends BasePlayerInteractor.BasePlayerPresenter, RouterType extends BasePlayerRouter<?, ?, ?>> MembersInjector<BasePlayerInteractor<PresenterType, RouterType>> create(
            Provider<PresenterType> presenterProvider) {
        return new BasePlayerInteractor_MembersInjector<>(presenterProvider);
    }

    @Override
    public void injectMembers(BasePlayerInteractor<PresenterType, RouterType> instance) {
        // Each line asks the provider separately, so both fields hold one object only when the
        // provider returns the same instance on repeat calls.
        Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    public static <PresenterType extends BasePlayerInteractor.BasePlayerPresenter, RouterType extends BasePlayerRouter<?, ?, ?>> void injectPresenter(
            BasePlayerInteractor<PresenterType, RouterType> instance, PresenterType presenter) {
        instance.presenter = presenter;
    }
}

/*
 * Fills the presenter, listener and policyType fields of a PoliciesInteractor after construction.
 * injectMembers reads each provider in turn and assigns through the static inject methods. Those
 * methods write the fields directly, so they depend on sharing the interactor's package.
 * DaggerPoliciesBuilder_Component calls the same static methods itself, taking the PolicyType from
 * its own field.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PoliciesInteractor_MembersInjector implements MembersInjector<PoliciesInteractor> {
  private final Provider<PoliciesInteractor.PoliciesPresenter> presenterProvider;

  private final Provider<PoliciesInteractor.Listener> listenerProvider;

  private final Provider<PolicyType> policyTypeProvider;

  public PoliciesInteractor_MembersInjector(Provider<PoliciesInteractor.PoliciesPresenter> presenterProvider,
      Provider<PoliciesInteractor.Listener> listenerProvider, Provider<PolicyType> policyTypeProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.policyTypeProvider = policyTypeProvider;
  }

  public static MembersInjector<PoliciesInteractor> create(
      Provider<PoliciesInteractor.PoliciesPresenter> presenterProvider,
      Provider<PoliciesInteractor.Listener> listenerProvider,
      Provider<PolicyType> policyTypeProvider) {
    return new PoliciesInteractor_MembersInjector(presenterProvider, listenerProvider, policyTypeProvider);
  }

  @Override
  public void injectMembers(PoliciesInteractor instance) {
    // Sets the presenter held by the rib core Interactor base before this interactor's own
    // presenter field. presenterProvider.get() is called once for each.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    // Each injectMembers call reads policyTypeProvider again, so the interactor gets whatever
    // value the provider yields at that moment.
    injectPolicyType(instance, policyTypeProvider.get());
  }

  public static void injectPresenter(PoliciesInteractor instance,
      PoliciesInteractor.PoliciesPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectListener(PoliciesInteractor instance, PoliciesInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectPolicyType(PoliciesInteractor instance, PolicyType policyType) {
    instance.policyType = policyType;
  }
}

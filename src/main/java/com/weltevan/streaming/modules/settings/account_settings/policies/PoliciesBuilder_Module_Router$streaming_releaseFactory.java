/*
 * Supplies a PoliciesRouter by passing the component, view and interactor from its three providers
 * to the static PoliciesBuilder.Module.router$streaming_release. DaggerPoliciesBuilder_Component
 * wraps create() in DoubleCheck, so there the router is made once per component.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PoliciesBuilder_Module_Router$streaming_releaseFactory implements Factory<PoliciesRouter> {
  private final Provider<PoliciesBuilder.Component> componentProvider;

  private final Provider<PoliciesView> viewProvider;

  private final Provider<PoliciesInteractor> interactorProvider;

  public PoliciesBuilder_Module_Router$streaming_releaseFactory(
      Provider<PoliciesBuilder.Component> componentProvider, Provider<PoliciesView> viewProvider,
      Provider<PoliciesInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public PoliciesRouter get() {
    // Every get() reads all three providers afresh and builds a new router.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static PoliciesBuilder_Module_Router$streaming_releaseFactory create(
      Provider<PoliciesBuilder.Component> componentProvider, Provider<PoliciesView> viewProvider,
      Provider<PoliciesInteractor> interactorProvider) {
    return new PoliciesBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static PoliciesRouter router$streaming_release(PoliciesBuilder.Component component, PoliciesView view,
      PoliciesInteractor interactor) {
    // A null from the module method is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(PoliciesBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

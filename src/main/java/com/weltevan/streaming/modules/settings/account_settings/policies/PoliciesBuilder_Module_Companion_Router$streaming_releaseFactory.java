/*
 * Supplies a PoliciesRouter by calling router$streaming_release on a held
 * PoliciesBuilder.Module.Companion instance. The component, view and interactor it passes are read
 * from three providers. get() builds a new router on each call, and the static method turns a null
 * result into a NullPointerException.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PoliciesBuilder_Module_Companion_Router$streaming_releaseFactory implements Factory<PoliciesRouter> {
  /**
   * Companion instance on which the router method is invoked. This factory needs an instance,
   * whereas the factory without Companion calls a static method.
   */
  private final PoliciesBuilder.Module.Companion module;

  private final Provider<PoliciesBuilder.Component> componentProvider;

  private final Provider<PoliciesView> viewProvider;

  private final Provider<PoliciesInteractor> interactorProvider;

  public PoliciesBuilder_Module_Companion_Router$streaming_releaseFactory(PoliciesBuilder.Module.Companion module,
      Provider<PoliciesBuilder.Component> componentProvider, Provider<PoliciesView> viewProvider,
      Provider<PoliciesInteractor> interactorProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public PoliciesRouter get() {
    // Nothing is cached: each get() makes three provider reads and one module call.
    return router$streaming_release(module, componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static PoliciesBuilder_Module_Companion_Router$streaming_releaseFactory create(
      PoliciesBuilder.Module.Companion module,
      Provider<PoliciesBuilder.Component> componentProvider, Provider<PoliciesView> viewProvider,
      Provider<PoliciesInteractor> interactorProvider) {
    return new PoliciesBuilder_Module_Companion_Router$streaming_releaseFactory(module, componentProvider, viewProvider, interactorProvider);
  }

  public static PoliciesRouter router$streaming_release(PoliciesBuilder.Module.Companion instance,
      PoliciesBuilder.Component component, PoliciesView view, PoliciesInteractor interactor) {
    // A null router from the module method fails here with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(instance.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

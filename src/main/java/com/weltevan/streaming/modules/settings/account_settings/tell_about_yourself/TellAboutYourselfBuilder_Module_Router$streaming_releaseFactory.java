/*
 * Supplies a TellAboutYourselfRouter through the static router method on
 * TellAboutYourselfBuilder.Module, with no module instance. get reads the component, view and
 * interactor providers and hands them to router$streaming_release, which rejects a null result.
 * The component in this document wraps this factory in DoubleCheck, so there it runs once per
 * component.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TellAboutYourselfBuilder_Module_Router$streaming_releaseFactory implements Factory<TellAboutYourselfRouter> {
  private final Provider<TellAboutYourselfBuilder.Component> componentProvider;

  private final Provider<TellAboutYourselfView> viewProvider;

  private final Provider<TellAboutYourselfInteractor> interactorProvider;

  public TellAboutYourselfBuilder_Module_Router$streaming_releaseFactory(
      Provider<TellAboutYourselfBuilder.Component> componentProvider,
      Provider<TellAboutYourselfView> viewProvider,
      Provider<TellAboutYourselfInteractor> interactorProvider) {
    this.componentProvider = componentProvider;
    this.viewProvider = viewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TellAboutYourselfRouter get() {
    // Nothing is cached here. Each call asks all three providers and the module method again.
    return router$streaming_release(componentProvider.get(), viewProvider.get(), interactorProvider.get());
  }

  public static TellAboutYourselfBuilder_Module_Router$streaming_releaseFactory create(
      Provider<TellAboutYourselfBuilder.Component> componentProvider,
      Provider<TellAboutYourselfView> viewProvider,
      Provider<TellAboutYourselfInteractor> interactorProvider) {
    return new TellAboutYourselfBuilder_Module_Router$streaming_releaseFactory(componentProvider, viewProvider, interactorProvider);
  }

  public static TellAboutYourselfRouter router$streaming_release(
      TellAboutYourselfBuilder.Component component, TellAboutYourselfView view,
      TellAboutYourselfInteractor interactor) {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(TellAboutYourselfBuilder.Module.router$streaming_release(component, view, interactor), "Cannot return null from a non-@Nullable @Provides method");
  }
}

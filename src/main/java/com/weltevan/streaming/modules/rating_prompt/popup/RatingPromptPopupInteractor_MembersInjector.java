/*
 * Field injector for the rating prompt interactor. injectMembers reads the presenter and listener
 * providers and writes them into the instance. The static injectListener and injectPresenter
 * setters are also called by the generated component, which supplies values from its own
 * providers.
 */
package com.weltevan.streaming.modules.rating_prompt.popup;

import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RatingPromptPopupInteractor_MembersInjector implements MembersInjector<RatingPromptPopupInteractor> {
  private final Provider<RatingPromptPopupInteractor.RatingPromptPopupPresenter> presenterProvider;

  private final Provider<RatingPromptPopupInteractor.Listener> listenerProvider;

  public RatingPromptPopupInteractor_MembersInjector(
      Provider<RatingPromptPopupInteractor.RatingPromptPopupPresenter> presenterProvider,
      Provider<RatingPromptPopupInteractor.Listener> listenerProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
  }

  public static MembersInjector<RatingPromptPopupInteractor> create(
      Provider<RatingPromptPopupInteractor.RatingPromptPopupPresenter> presenterProvider,
      Provider<RatingPromptPopupInteractor.Listener> listenerProvider) {
    return new RatingPromptPopupInteractor_MembersInjector(presenterProvider, listenerProvider);
  }

  @Override
  public void injectMembers(RatingPromptPopupInteractor instance) {
    // The presenter provider is read twice, once for the base interactor field and once for this
    // class's field. The two fields hold the same object only if the provider returns the same
    // instance each time.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Injects {@link RatingPromptPopupInteractor#listener} field directly.
   */
  public static void injectListener(RatingPromptPopupInteractor instance,
      RatingPromptPopupInteractor.Listener listener) {
    // Plain field write with no null check. Callers such as the component check the value before
    // passing it in.
    instance.listener = listener;
  }

  /**
   * Injects {@link RatingPromptPopupInteractor#presenter} field directly.
   */
  public static void injectPresenter(RatingPromptPopupInteractor instance,
      RatingPromptPopupInteractor.RatingPromptPopupPresenter presenter) {
    instance.presenter = presenter;
  }
}

/*
 * Fills RootInteractor's injected fields from a presenter provider and a screen stack provider,
 * for callers that hold providers instead of a component. injectMembers calls the same static
 * setters that the root component uses directly, in the same order.
 */
package com.weltevan.streaming.modules.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootInteractor_MembersInjector implements MembersInjector<RootInteractor> {
  private final Provider<RootInteractor.RootPresenter> presenterProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public RootInteractor_MembersInjector(Provider<RootInteractor.RootPresenter> presenterProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.presenterProvider = presenterProvider;
    this.screenStackProvider = screenStackProvider;
  }

  public static MembersInjector<RootInteractor> create(
      Provider<RootInteractor.RootPresenter> presenterProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new RootInteractor_MembersInjector(presenterProvider, screenStackProvider);
  }

  @Override
  public void injectMembers(RootInteractor instance) {
    // The base Interactor presenter field is filled first, then RootInteractor's own field; both
    // read the provider, so two different objects can land in the two fields if the provider does
    // not cache.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // Sets the subclass field without touching the base field.
    injectPresenter(instance, presenterProvider.get());
    injectScreenStack(instance, screenStackProvider.get());
  }

  // Writes the field directly, so the field must be reachable from this package; a null presenter
  // is stored without a check.
  public static void injectPresenter(RootInteractor instance, RootInteractor.RootPresenter presenter) {
    instance.presenter = presenter;
  }

  // Like injectPresenter, stores the value as given, with no null check.
  public static void injectScreenStack(RootInteractor instance, ScreenStack screenStack) {
    instance.screenStack = screenStack;
  }
}

/*
 * Sets the presenter and screen stack fields of a TuningRootInteractor from two providers; the
 * component's private injection method calls the same static setters. injectMembers() fills the
 * base RIBs Interactor presenter first, then TuningRootInteractor's own presenter, then the screen
 * stack.
 */
package com.weltevan.streaming.modules.tuning.root;

import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TuningRootInteractor_MembersInjector implements MembersInjector<TuningRootInteractor> {
  private final Provider<TuningRootInteractor.TuningRootPresenter> presenterProvider;

  private final Provider<ScreenStack> screenStackProvider;

  public TuningRootInteractor_MembersInjector(
      Provider<TuningRootInteractor.TuningRootPresenter> presenterProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.presenterProvider = presenterProvider;
    this.screenStackProvider = screenStackProvider;
  }

  public static MembersInjector<TuningRootInteractor> create(
      Provider<TuningRootInteractor.TuningRootPresenter> presenterProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new TuningRootInteractor_MembersInjector(presenterProvider, screenStackProvider);
  }

  @Override
  public void injectMembers(TuningRootInteractor instance) {
    // presenterProvider.get() runs once per field, so the two presenter fields hold one object
    // only if the provider returns the same instance each time.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectScreenStack(instance, screenStackProvider.get());
  }

  public static void injectPresenter(TuningRootInteractor instance,
      TuningRootInteractor.TuningRootPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectScreenStack(TuningRootInteractor instance, ScreenStack screenStack) {
    instance.screenStack = screenStack;
  }
}

/*
 * Injects a HistoryPresenter into a HistoryDataFragment: create wraps the Provider, and
 * injectMembers fetches one presenter from it and hands it to injectPresenter, which assigns the
 * fragment's field.
 */
package com.weltevan.mic.ui.history.call;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryDataFragment_MembersInjector
    implements MembersInjector<HistoryDataFragment> {
  private final Provider<HistoryPresenter> presenterProvider;

  public HistoryDataFragment_MembersInjector(Provider<HistoryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HistoryDataFragment> create(
      Provider<HistoryPresenter> presenterProvider) {
    return new HistoryDataFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HistoryDataFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HistoryDataFragment instance, HistoryPresenter presenter) {
    // Assigning the field directly requires it to be non-private and visible within this package.
    instance.presenter = presenter;
  }
}

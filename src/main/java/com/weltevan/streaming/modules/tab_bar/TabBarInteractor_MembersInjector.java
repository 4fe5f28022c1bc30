/*
 * Fills the seven injected fields of an already constructed TabBarInteractor. injectMembers pulls
 * one value from each provider and writes it through the static inject methods, which assign the
 * package-visible fields directly. The presenter goes in twice: first into the base interactor
 * through Interactor_MembersInjector, then into TabBarInteractor's own presenter field. Each
 * static helper can also be called on its own to set a single field.
 */
package com.weltevan.streaming.modules.tab_bar;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabBarInteractor_MembersInjector implements MembersInjector<TabBarInteractor> {
  /**
   * Read twice per injection, once for each presenter field.
   */
  private final Provider<TabBarInteractor.TabBarPresenter> presenterProvider;

  private final Provider<StreamingPlayer> streamingPlayerProvider;

  private final Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private final Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider;

  private final Provider<TabBarInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<TabBarMutableViewModel> viewModelProvider;

  private final Provider<ScreenStack> screenStackProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is resolved until injectMembers
   * runs.
   */
  public TabBarInteractor_MembersInjector(
      Provider<TabBarInteractor.TabBarPresenter> presenterProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider,
      Provider<TabBarInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<TabBarMutableViewModel> viewModelProvider,
      Provider<ScreenStack> screenStackProvider) {
    this.presenterProvider = presenterProvider;
    this.streamingPlayerProvider = streamingPlayerProvider;
    this.streamingSourcesCacheProvider = streamingSourcesCacheProvider;
    this.mobileStreamingPresenterProvider = mobileStreamingPresenterProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.viewModelProvider = viewModelProvider;
    this.screenStackProvider = screenStackProvider;
  }

  /**
   * Does the same as the constructor, but is typed as MembersInjector so callers see only the
   * interface.
   */
  public static MembersInjector<TabBarInteractor> create(
      Provider<TabBarInteractor.TabBarPresenter> presenterProvider,
      Provider<StreamingPlayer> streamingPlayerProvider,
      Provider<StreamingSourcesCache> streamingSourcesCacheProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider,
      Provider<TabBarInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<TabBarMutableViewModel> viewModelProvider,
      Provider<ScreenStack> screenStackProvider) {
    return new TabBarInteractor_MembersInjector(presenterProvider, streamingPlayerProvider, streamingSourcesCacheProvider, mobileStreamingPresenterProvider, trackingInterfaceProvider, viewModelProvider, screenStackProvider);
  }

  @Override
  public void injectMembers(TabBarInteractor instance) {
    // Fills the presenter slot owned by the base Interactor, which is separate from the
    // TabBarInteractor.presenter field set on the next line.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // This is a second get() call, so the two fields share one object only if the provider returns
    // the same instance each time.
    injectPresenter(instance, presenterProvider.get());
    // The order of these assignments does not matter: each writes a distinct field and none reads
    // another.
    injectStreamingPlayer(instance, streamingPlayerProvider.get());
    injectStreamingSourcesCache(instance, streamingSourcesCacheProvider.get());
    injectMobileStreamingPresenter(instance, mobileStreamingPresenterProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectScreenStack(instance, screenStackProvider.get());
  }

  public static void injectPresenter(TabBarInteractor instance,
      TabBarInteractor.TabBarPresenter presenter) {
    // Writes straight to the field, so TabBarInteractor.presenter must be visible within this
    // package; the value is not checked for null.
    instance.presenter = presenter;
  }

  public static void injectStreamingPlayer(TabBarInteractor instance,
      StreamingPlayer streamingPlayer) {
    instance.streamingPlayer = streamingPlayer;
  }

  public static void injectStreamingSourcesCache(TabBarInteractor instance,
      StreamingSourcesCache streamingSourcesCache) {
    instance.streamingSourcesCache = streamingSourcesCache;
  }

  public static void injectMobileStreamingPresenter(TabBarInteractor instance,
      MobileStreamingPresenter mobileStreamingPresenter) {
    instance.mobileStreamingPresenter = mobileStreamingPresenter;
  }

  public static void injectTrackingInterface(TabBarInteractor instance,
      TabBarInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  /**
   * Like the other helpers, this overwrites any value already in the field.
   */
  public static void injectViewModel(TabBarInteractor instance,
      TabBarMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectScreenStack(TabBarInteractor instance,
      ScreenStack screenStack) {
    instance.screenStack = screenStack;
  }
}

/*
 * Fills four fields of a ScheduleHelpSessionInteractor from providers: presenter, listener,
 * tracking interface and URI opener. injectMembers reads each provider and passes the value to a
 * matching static setter. The static setters are public, so other code can assign single fields
 * without this injector. The component in this package calls them that way.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session;

import com.weltevan.streaming.bl.uri_opener.UriOpener;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScheduleHelpSessionInteractor_MembersInjector implements MembersInjector<ScheduleHelpSessionInteractor> {
  private final Provider<ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter> presenterProvider;

  /**
   * Read on each injectMembers call, so injecting two interactors may give them different
   * listeners, depending on the provider.
   */
  private final Provider<ScheduleHelpSessionInteractor.Listener> listenerProvider;

  private final Provider<ScheduleHelpSessionInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<UriOpener> uriOpenerProvider;

  public ScheduleHelpSessionInteractor_MembersInjector(
      Provider<ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter> presenterProvider,
      Provider<ScheduleHelpSessionInteractor.Listener> listenerProvider,
      Provider<ScheduleHelpSessionInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<UriOpener> uriOpenerProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.uriOpenerProvider = uriOpenerProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface; it is equivalent to the
   * constructor.
   */
  public static MembersInjector<ScheduleHelpSessionInteractor> create(
      Provider<ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter> presenterProvider,
      Provider<ScheduleHelpSessionInteractor.Listener> listenerProvider,
      Provider<ScheduleHelpSessionInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<UriOpener> uriOpenerProvider) {
    return new ScheduleHelpSessionInteractor_MembersInjector(presenterProvider, listenerProvider, trackingInterfaceProvider, uriOpenerProvider);
  }

  @Override
  public void injectMembers(ScheduleHelpSessionInteractor instance) {
    // Sets the base RIB Interactor's presenter before the subclass field. With a non-caching
    // provider the two fields could receive different objects, because get() is called once for
    // each field.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectUriOpener(instance, uriOpenerProvider.get());
  }

  public static void injectPresenter(ScheduleHelpSessionInteractor instance,
      ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter presenter) {
    // Writes the field directly, which only works because the injector shares the interactor's
    // package.
    instance.presenter = presenter;
  }

  public static void injectListener(ScheduleHelpSessionInteractor instance,
      ScheduleHelpSessionInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectTrackingInterface(ScheduleHelpSessionInteractor instance,
      ScheduleHelpSessionInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectUriOpener(ScheduleHelpSessionInteractor instance, UriOpener uriOpener) {
    instance.uriOpener = uriOpener;
  }
}

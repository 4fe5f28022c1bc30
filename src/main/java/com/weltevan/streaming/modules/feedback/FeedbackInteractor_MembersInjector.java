/*
 * Fills a FeedbackInteractor's dependency fields from seven providers. injectMembers reads the
 * providers at call time and writes each value through the static inject methods, which assign the
 * fields directly, so those fields must be visible within this package. The component calls the
 * static methods on their own with values it already holds, rather than building this injector. No
 * value is checked for null here, so a null from a provider lands in its field unchanged.
 */
package com.weltevan.streaming.modules.feedback;

import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackInteractor_MembersInjector implements MembersInjector<FeedbackInteractor> {
  private final Provider<FeedbackInteractor.FeedbackPresenter> presenterProvider;

  private final Provider<FeedbackService> feedbackServiceProvider;

  private final Provider<FeedbackModel> feedbackModelProvider;

  private final Provider<FeedbackInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<FeedbackInteractor.Listener> listenerProvider;

  private final Provider<FeedbackBuilder.FeedbackMode> modeProvider;

  private final Provider<SupportRequestHelper> supportRequestHelperProvider;

  public FeedbackInteractor_MembersInjector(
      Provider<FeedbackInteractor.FeedbackPresenter> presenterProvider,
      Provider<FeedbackService> feedbackServiceProvider,
      Provider<FeedbackModel> feedbackModelProvider,
      Provider<FeedbackInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<FeedbackInteractor.Listener> listenerProvider,
      Provider<FeedbackBuilder.FeedbackMode> modeProvider,
      Provider<SupportRequestHelper> supportRequestHelperProvider) {
    this.presenterProvider = presenterProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
    this.feedbackModelProvider = feedbackModelProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.listenerProvider = listenerProvider;
    this.modeProvider = modeProvider;
    this.supportRequestHelperProvider = supportRequestHelperProvider;
  }

  public static MembersInjector<FeedbackInteractor> create(
      Provider<FeedbackInteractor.FeedbackPresenter> presenterProvider,
      Provider<FeedbackService> feedbackServiceProvider,
      Provider<FeedbackModel> feedbackModelProvider,
      Provider<FeedbackInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<FeedbackInteractor.Listener> listenerProvider,
      Provider<FeedbackBuilder.FeedbackMode> modeProvider,
      Provider<SupportRequestHelper> supportRequestHelperProvider) {
    return new FeedbackInteractor_MembersInjector(presenterProvider, feedbackServiceProvider, feedbackModelProvider, trackingInterfaceProvider, listenerProvider, modeProvider, supportRequestHelperProvider);
  }

  @Override
  public void injectMembers(FeedbackInteractor instance) {
    // presenterProvider is read twice: once for the base RIB Interactor field and once for
    // FeedbackInteractor's own presenter field. Both fields get the same object only if the
    // provider caches, as the component's DoubleCheck provider does.
    Interactor_MembersInjector.<FeedbackInteractor.FeedbackPresenter>injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // The remaining fields are written in a fixed order, and each provider's get() runs at this
    // point. A provider that throws leaves the earlier fields set and the later ones unset.
    injectFeedbackService(instance, feedbackServiceProvider.get());
    injectFeedbackModel(instance, feedbackModelProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectListener(instance, listenerProvider.get());
    injectMode(instance, modeProvider.get());
    injectSupportRequestHelper(instance, supportRequestHelperProvider.get());
  }

  /**
   * Writes only FeedbackInteractor's own presenter field; the base Interactor presenter is written
   * by Interactor_MembersInjector instead.
   */
  public static void injectPresenter(FeedbackInteractor instance,
      FeedbackInteractor.FeedbackPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectFeedbackService(FeedbackInteractor instance,
      FeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }

  public static void injectFeedbackModel(FeedbackInteractor instance,
      FeedbackModel feedbackModel) {
    instance.feedbackModel = feedbackModel;
  }

  public static void injectTrackingInterface(FeedbackInteractor instance,
      FeedbackInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectListener(FeedbackInteractor instance,
      FeedbackInteractor.Listener listener) {
    instance.listener = listener;
  }

  /**
   * Mode is stored as given; the component passes in the mode its Builder already checked for
   * null.
   */
  public static void injectMode(FeedbackInteractor instance, FeedbackBuilder.FeedbackMode mode) {
    instance.mode = mode;
  }

  public static void injectSupportRequestHelper(FeedbackInteractor instance,
      SupportRequestHelper supportRequestHelper) {
    instance.supportRequestHelper = supportRequestHelper;
  }
}

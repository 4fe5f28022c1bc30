/*
 * Fills the fields of an already constructed RatingPromptInteractor. injectMembers reads one value
 * from each of six providers and writes it into the instance. The presenter goes through the rib
 * library's Interactor_MembersInjector, and the other five go through the static setters here.
 * Those setters can also be called on their own to set a single field, and they assign without any
 * null check.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider;
import com.uber.rib.core.EmptyPresenter;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RatingPromptInteractor_MembersInjector implements MembersInjector<RatingPromptInteractor> {
  private final Provider<EmptyPresenter> presenterProvider;

  private final Provider<RatingPromptActionsStream> actionsStreamProvider;

  private final Provider<RatingPromptConfigurationProvider> configurationProvider;

  private final Provider<FeedbackService> feedbackServiceProvider;

  private final Provider<RatingPromptInteractor.TrackingInterface> trackingInterfaceProvider;

  private final Provider<RatingPromptInteractor.AppRatingDialogPresenter> appRatingDialogPresenterProvider;

  /**
   * This only stores the providers without calling them, so no dependency is resolved until
   * injectMembers runs.
   */
  public RatingPromptInteractor_MembersInjector(Provider<EmptyPresenter> presenterProvider,
      Provider<RatingPromptActionsStream> actionsStreamProvider,
      Provider<RatingPromptConfigurationProvider> configurationProvider,
      Provider<FeedbackService> feedbackServiceProvider,
      Provider<RatingPromptInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<RatingPromptInteractor.AppRatingDialogPresenter> appRatingDialogPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.actionsStreamProvider = actionsStreamProvider;
    this.configurationProvider = configurationProvider;
    this.feedbackServiceProvider = feedbackServiceProvider;
    this.trackingInterfaceProvider = trackingInterfaceProvider;
    this.appRatingDialogPresenterProvider = appRatingDialogPresenterProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers depend only on injectMembers.
   */
  public static MembersInjector<RatingPromptInteractor> create(
      Provider<EmptyPresenter> presenterProvider,
      Provider<RatingPromptActionsStream> actionsStreamProvider,
      Provider<RatingPromptConfigurationProvider> configurationProvider,
      Provider<FeedbackService> feedbackServiceProvider,
      Provider<RatingPromptInteractor.TrackingInterface> trackingInterfaceProvider,
      Provider<RatingPromptInteractor.AppRatingDialogPresenter> appRatingDialogPresenterProvider) {
    return new RatingPromptInteractor_MembersInjector(presenterProvider, actionsStreamProvider, configurationProvider, feedbackServiceProvider, trackingInterfaceProvider, appRatingDialogPresenterProvider);
  }

  /**
   * Each provider's get() runs once per injection, in the order presenter, actions stream,
   * configuration, feedback service, tracking interface, dialog presenter. Providers that do work
   * when creating a value are therefore triggered in that order.
   */
  @Override
  public void injectMembers(RatingPromptInteractor instance) {
    // The presenter is handled by the library's injector for the base Interactor type, so this
    // class has no presenter setter of its own.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectActionsStream(instance, actionsStreamProvider.get());
    injectConfigurationProvider(instance, configurationProvider.get());
    injectFeedbackService(instance, feedbackServiceProvider.get());
    injectTrackingInterface(instance, trackingInterfaceProvider.get());
    injectAppRatingDialogPresenter(instance, appRatingDialogPresenterProvider.get());
  }

  /**
   * The static setters write straight into fields of RatingPromptInteractor, so those fields must
   * be visible from this package. Each setter overwrites any earlier value and accepts null.
   */
  public static void injectActionsStream(RatingPromptInteractor instance,
      RatingPromptActionsStream actionsStream) {
    instance.actionsStream = actionsStream;
  }

  public static void injectConfigurationProvider(RatingPromptInteractor instance,
      RatingPromptConfigurationProvider configurationProvider) {
    instance.configurationProvider = configurationProvider;
  }

  public static void injectFeedbackService(RatingPromptInteractor instance,
      FeedbackService feedbackService) {
    instance.feedbackService = feedbackService;
  }

  public static void injectTrackingInterface(RatingPromptInteractor instance,
      RatingPromptInteractor.TrackingInterface trackingInterface) {
    instance.trackingInterface = trackingInterface;
  }

  public static void injectAppRatingDialogPresenter(RatingPromptInteractor instance,
      RatingPromptInteractor.AppRatingDialogPresenter appRatingDialogPresenter) {
    instance.appRatingDialogPresenter = appRatingDialogPresenter;
  }
}

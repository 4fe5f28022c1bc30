/*
 * Fills the dependency fields of an AssessmentResultsInteractor from providers held since
 * construction. injectMembers first sets the base RIB Interactor's presenter through
 * Interactor_MembersInjector. It then sets this class's own presenter field, followed by the
 * listener, view model, hearing profile API client and mobile streaming presenter. The static
 * inject methods write straight to the interactor's fields, so those fields must be reachable from
 * this package. DaggerAssessmentResultsBuilder_Component calls these static methods directly
 * rather than using an injector instance.
 */
package com.weltevan.streaming.modules.settings.assessment_results;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.HearingProfileApiClient;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AssessmentResultsInteractor_MembersInjector implements MembersInjector<AssessmentResultsInteractor> {
  /**
   * injectMembers reads this provider twice. The two presenter fields therefore hold the same
   * object only when the provider returns one instance on each call.
   */
  private final Provider<AssessmentResultsInteractor.AssessmentResultsPresenter> presenterProvider;

  private final Provider<AssessmentResultsInteractor.Listener> listenerProvider;

  private final Provider<AssessmentResultsMutableViewModel> viewModelProvider;

  private final Provider<HearingProfileApiClient> hearingProfileApiClientProvider;

  private final Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider;

  public AssessmentResultsInteractor_MembersInjector(
      Provider<AssessmentResultsInteractor.AssessmentResultsPresenter> presenterProvider,
      Provider<AssessmentResultsInteractor.Listener> listenerProvider,
      Provider<AssessmentResultsMutableViewModel> viewModelProvider,
      Provider<HearingProfileApiClient> hearingProfileApiClientProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider) {
    this.presenterProvider = presenterProvider;
    this.listenerProvider = listenerProvider;
    this.viewModelProvider = viewModelProvider;
    this.hearingProfileApiClientProvider = hearingProfileApiClientProvider;
    this.mobileStreamingPresenterProvider = mobileStreamingPresenterProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on that interface.
   */
  public static MembersInjector<AssessmentResultsInteractor> create(
      Provider<AssessmentResultsInteractor.AssessmentResultsPresenter> presenterProvider,
      Provider<AssessmentResultsInteractor.Listener> listenerProvider,
      Provider<AssessmentResultsMutableViewModel> viewModelProvider,
      Provider<HearingProfileApiClient> hearingProfileApiClientProvider,
      Provider<MobileStreamingPresenter> mobileStreamingPresenterProvider) {
    return new AssessmentResultsInteractor_MembersInjector(presenterProvider, listenerProvider, viewModelProvider, hearingProfileApiClientProvider, mobileStreamingPresenterProvider);
  }

  @Override
  public void injectMembers(AssessmentResultsInteractor instance) {
    // The base Interactor's presenter is set before this class's fields, and both presenter fields
    // are filled from presenterProvider.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectListener(instance, listenerProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectHearingProfileApiClient(instance, hearingProfileApiClientProvider.get());
    injectMobileStreamingPresenter(instance, mobileStreamingPresenterProvider.get());
  }

  /**
   * Each static setter assigns one field without a null check. Any null check happens in the
   * caller, for example the checkNotNull calls in the component.
   */
  public static void injectPresenter(AssessmentResultsInteractor instance,
      AssessmentResultsInteractor.AssessmentResultsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectListener(AssessmentResultsInteractor instance,
      AssessmentResultsInteractor.Listener listener) {
    instance.listener = listener;
  }

  public static void injectViewModel(AssessmentResultsInteractor instance,
      AssessmentResultsMutableViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectHearingProfileApiClient(AssessmentResultsInteractor instance,
      HearingProfileApiClient hearingProfileApiClient) {
    instance.hearingProfileApiClient = hearingProfileApiClient;
  }

  public static void injectMobileStreamingPresenter(AssessmentResultsInteractor instance,
      MobileStreamingPresenter mobileStreamingPresenter) {
    instance.mobileStreamingPresenter = mobileStreamingPresenter;
  }
}

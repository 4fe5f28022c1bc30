/*
 * Assembles the object graph for the settings screen from four inputs: an interactor, a view, a
 * screen stack and a parent component. The builder rejects null values and refuses to build until
 * all four inputs are set. The constructor then wires providers in initialize, caching each
 * module-made binding so repeated lookups return one instance per component. Most services are
 * forwarded straight from the parent on every call with a null check, while the router and the
 * four listeners come from the cached providers. inject fills the interactor's fields from the
 * same cached presenter, view model and tracking interface, plus services fetched from the parent.
 */
package com.weltevan.streaming.modules.settings.root;

import android.content.Intent;

import com.weltevan.streaming.MobileStreamingPresenter;
import com.weltevan.streaming.bl.api.HearingProfileApiClient;
import com.weltevan.streaming.bl.api.MetaInfoApiClient;
import com.weltevan.streaming.bl.api.PodcastsApiClient;
import com.weltevan.streaming.bl.api.UserApiClient;
import com.weltevan.streaming.bl.api.UserMetaInfoApiClient;
import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.artwork.MutableArtworksStream;
import com.weltevan.streaming.bl.audio_output.AudioOutputBannerPresentable;
import com.weltevan.streaming.bl.feedback.FeedbackService;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.profiles.ProfilesService;
import com.weltevan.streaming.bl.search.SearchSuggestionsController;
import com.weltevan.streaming.bl.search.SourcesSearchCache;
import com.weltevan.streaming.bl.search.SourcesSearchController;
import com.weltevan.streaming.bl.settings.SettingsService;
import com.weltevan.streaming.bl.sharing.FirebaseShareLinkService;
import com.weltevan.streaming.bl.sharing.StreamingSourcesSharing;
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.weltevan.streaming.bl.uri_opener.UriOpener;
import com.weltevan.streaming.modules.feedback.FeedbackInteractor;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.modules.settings.account_settings.root.AccountSettingsInteractor;
import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsInteractor;
import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionInteractor;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class DaggerSettingsBuilder_Component implements SettingsBuilder.Component {
  /**
   * Source of every forwarded service; it is asked again on each accessor call and during
   * injection, and nothing it returns is stored here.
   */
  private final SettingsBuilder.ParentComponent parentComponent;

  /**
   * Wraps the view passed to the builder; InstanceFactory returns that same object on every get.
   */
  private Provider<SettingsView> viewProvider;

  private Provider<SettingsInteractor.SettingsPresenter> presenter$streaming_releaseProvider;

  /**
   * The view model and tracking interface are each created once by their module factory on first
   * get and then shared by every later lookup and injection.
   */
  private Provider<SettingsMutableViewModel> viewModel$streaming_releaseProvider;

  private Provider<SettingsInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  /**
   * Provider for this component itself, passed to the router factory along with the view, screen
   * stack and interactor.
   */
  private Provider<SettingsBuilder.Component> componentProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<SettingsInteractor> interactorProvider;

  private Provider<SettingsRouter> router$streaming_releaseProvider;

  /**
   * The four listener providers all derive their listener from the builder's interactor; being
   * cached, each listener accessor returns the same object on every call.
   */
  private Provider<FeedbackInteractor.Listener> feedbackListener$streaming_releaseProvider;

  private Provider<AccountSettingsInteractor.Listener> accountSettingsListener$streaming_releaseProvider;

  private Provider<AssessmentResultsInteractor.Listener> assessmentResultsListener$streaming_releaseProvider;

  private Provider<ScheduleHelpSessionInteractor.Listener> scheduleHelpSessionListener$streaming_releaseProvider;

  /**
   * Reachable only through Builder.build, which has already confirmed that all four arguments were
   * set.
   */
  private DaggerSettingsBuilder_Component(
      SettingsBuilder.ParentComponent parentComponentParam,
      SettingsInteractor interactorParam,
      SettingsView viewParam,
      ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam);
  }

  /**
   * Returns a fresh Builder each time, so builder state is never shared between components.
   */
  public static SettingsBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order. Each factory captures the provider fields it is given
   * at creation time, so the view, component, screen stack and interactor providers must be set
   * before the presenter, router and listener providers that read them. Moving a line above its
   * inputs would hand a null provider to that factory. The unchecked suppression covers the raw
   * Provider cast below.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final SettingsBuilder.ParentComponent parentComponentParam,
      final SettingsInteractor interactorParam,
      final SettingsView viewParam,
      final ScreenStack screenStackParam) {
    this.viewProvider = InstanceFactory.create(viewParam);
    // The presenter binding reuses viewProvider through a raw cast, so the presenter injected into
    // the interactor is the very view object passed to the builder.
    this.presenter$streaming_releaseProvider =
        DoubleCheck.provider((Provider) viewProvider);
    // DoubleCheck lets the factory run at most once per component: the first get creates the view
    // model, and later gets, including those from injection, return that instance.
    this.viewModel$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_ViewModel$streaming_releaseFactory.create());
    // Same single-instance caching as the view model, applied to the tracking interface.
    this.trackingInterface$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Exposes this component as a provider so the router is built with the component that owns it.
    this.componentProvider = InstanceFactory.create(this);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    // The router is created lazily on the first settingsRouter call from the component, view,
    // screen stack and interactor, then cached, so there is one router per component.
    this.router$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, screenStackProvider, interactorProvider));
    // Each listener is produced from the interactor given to the builder; with DoubleCheck, a
    // second accessor call returns the first listener rather than a new one.
    this.feedbackListener$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_FeedbackListener$streaming_releaseFactory.create(interactorProvider));
    this.accountSettingsListener$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_AccountSettingsListener$streaming_releaseFactory.create(interactorProvider));
    this.assessmentResultsListener$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_AssessmentResultsListener$streaming_releaseFactory.create(interactorProvider));
    this.scheduleHelpSessionListener$streaming_releaseProvider =
        DoubleCheck.provider(SettingsBuilder_Module_ScheduleHelpSessionListener$streaming_releaseFactory.create(interactorProvider));
  }

  /**
   * The interactor passed here may differ from the one given to the builder. The router and
   * listeners still use the builder's interactor whichever object is injected.
   */
  @Override
  public void inject(SettingsInteractor interactor) {
    injectSettingsInteractor(interactor);
  }

  /**
   * The first call triggers router creation, which reads the component, view, screen stack and
   * interactor providers; later calls return the cached router.
   */
  @Override
  public SettingsRouter settingsRouter() {
    return router$streaming_releaseProvider.get();
  }

  /**
   * Forwards to the parent on each call without caching. If the parent returns null, the call
   * throws NullPointerException with the message shown instead of returning null. Every
   * parent-forwarding accessor through activityResultStream works the same way.
   */
  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    return Preconditions.checkNotNull(parentComponent.mobileStreamingPresenter(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesCache streamingSourcesCache() {
    return Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RadioStationsSynchronizer radioStationsSynchronizer() {
    return Preconditions.checkNotNull(parentComponent.radioStationsSynchronizer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastsSynchronizer podcastsSynchronizer() {
    return Preconditions.checkNotNull(parentComponent.podcastsSynchronizer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
    return Preconditions.checkNotNull(parentComponent.podcastEpisodesSynchronizer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ArtworksStream artworksStream() {
    return Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MutableArtworksStream mutableArtworksStream() {
    return Preconditions.checkNotNull(parentComponent.mutableArtworksStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingPlayer streamingPlayer() {
    return Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FeedbackService feedbackService() {
    return Preconditions.checkNotNull(parentComponent.feedbackService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingProcessingController processingController() {
    return Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AudioOutputBannerPresentable audioOutputBannerPresenter() {
    return Preconditions.checkNotNull(parentComponent.audioOutputBannerPresenter(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ProfilesService profilesService() {
    return Preconditions.checkNotNull(parentComponent.profilesService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SourcesSearchCache sourcesSearchCache() {
    return Preconditions.checkNotNull(parentComponent.sourcesSearchCache(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SourcesSearchController sourcesSearchController() {
    return Preconditions.checkNotNull(parentComponent.sourcesSearchController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchSuggestionsController searchSuggestionsController() {
    return Preconditions.checkNotNull(parentComponent.searchSuggestionsController(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchInputStream searchInputStream() {
    return Preconditions.checkNotNull(parentComponent.searchInputStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseShareLinkService firebaseShareLinkService() {
    return Preconditions.checkNotNull(parentComponent.firebaseShareLinkService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RatingPromptActionsStream ratingPromptActionsStream() {
    return Preconditions.checkNotNull(parentComponent.ratingPromptActionsStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
    return Preconditions.checkNotNull(parentComponent.mutableRatingPromptActionsStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UserApiClient userApiClient() {
    return Preconditions.checkNotNull(parentComponent.userApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UserMetaInfoApiClient userMetaInfoApiClient() {
    return Preconditions.checkNotNull(parentComponent.userMetaInfoApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MetaInfoApiClient metaInfoApiClient() {
    return Preconditions.checkNotNull(parentComponent.metaInfoApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public HearingProfileApiClient hearingProfileApiClient() {
    return Preconditions.checkNotNull(parentComponent.hearingProfileApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastsApiClient podcastsApiClient() {
    return Preconditions.checkNotNull(parentComponent.podcastsApiClient(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SupportRequestHelper supportRequestHelper() {
    return Preconditions.checkNotNull(parentComponent.supportRequestHelper(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SettingsService settingsService() {
    return Preconditions.checkNotNull(parentComponent.settingsService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SubscriptionService subscriptionService() {
    return Preconditions.checkNotNull(parentComponent.subscriptionService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesSharing streamingSourcesSharing() {
    return Preconditions.checkNotNull(parentComponent.streamingSourcesSharing(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UriOpener uriOpener() {
    return Preconditions.checkNotNull(parentComponent.uriOpener(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Unlike the parent-forwarding methods above, the listener accessors read the cached providers
   * from initialize; the first call builds the listener from the builder's interactor.
   */
  @Override
  public FeedbackInteractor.Listener feedbackListener() {
    return feedbackListener$streaming_releaseProvider.get();
  }

  @Override
  public AccountSettingsInteractor.Listener accountSettingsListener() {
    return accountSettingsListener$streaming_releaseProvider.get();
  }

  @Override
  public AssessmentResultsInteractor.Listener assesmentResultsListener() {
    return assessmentResultsListener$streaming_releaseProvider.get();
  }

  @Override
  public ScheduleHelpSessionInteractor.Listener scheduleHelpSessionListener() {
    return scheduleHelpSessionListener$streaming_releaseProvider.get();
  }

  /**
   * Sets the presenter first, into the base Interactor field, and then fills the settings-specific
   * fields one by one.
   */
  private SettingsInteractor injectSettingsInteractor(SettingsInteractor instance) {
    // Both the base Interactor presenter field and the SettingsInteractor presenter field receive
    // the same object, because the cached presenter provider always yields the view.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    SettingsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Parent services are fetched at injection time and null-checked, so a missing service fails
    // here with NullPointerException rather than later inside the interactor.
    SettingsInteractor_MembersInjector.injectUserApiClient(instance, Preconditions.checkNotNull(parentComponent.userApiClient(), "Cannot return null from a non-@Nullable component method"));
    SettingsInteractor_MembersInjector.injectSupportRequestHelper(instance, Preconditions.checkNotNull(parentComponent.supportRequestHelper(), "Cannot return null from a non-@Nullable component method"));
    // Because these come from cached providers, injecting a second interactor through the same
    // component shares this view model and tracking interface with the first.
    SettingsInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    SettingsInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    SettingsInteractor_MembersInjector.injectMobileStreamingPresenter(instance, Preconditions.checkNotNull(parentComponent.mobileStreamingPresenter(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Setters may be called in any order, and calling one again replaces its value; each setter
   * rejects null at once with NullPointerException.
   */
  private static final class Builder implements SettingsBuilder.Component.Builder {
    private SettingsInteractor interactor;

    private SettingsView view;

    private ScreenStack screenStack;

    private SettingsBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(SettingsInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(SettingsView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(SettingsBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    /**
     * Throws IllegalStateException naming the missing type if any of the four inputs was never
     * set. The values are handed to the constructor, so changing the builder afterwards does not
     * affect a component that was already built.
     */
    @Override
    public SettingsBuilder.Component build() {
      Preconditions.checkBuilderRequirement(interactor, SettingsInteractor.class);
      Preconditions.checkBuilderRequirement(view, SettingsView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, SettingsBuilder.ParentComponent.class);
      return new DaggerSettingsBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }
}

/*
 * Wires the rating prompt's object graph. A nested Builder collects the interactor, the screen
 * stack and the parent component, and checks that all three are set before constructing the
 * component. The constructor's initialize step sets up providers for the presenter, configuration
 * provider, tracking interface, dialog presenter, router and two listeners. Most accessor methods
 * forward to the parent component on every call and reject a null result. The router and listener
 * accessors, and inject, use this component's own single instances, and the router and both
 * listeners are built around the same interactor object given to the Builder.
 */
package com.weltevan.streaming.modules.rating_prompt.root;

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
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider;
import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupInteractor;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.EmptyPresenter;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class DaggerRatingPromptBuilder_Component implements RatingPromptBuilder.Component {
  /**
   * Source of every shared service below. It is queried on each forwarding call rather than cached
   * here, so whatever the parent returns at that moment is what callers get.
   */
  private final RatingPromptBuilder.ParentComponent parentComponent;

  /**
   * Each DoubleCheck-wrapped provider set in initialize builds its value on the first get and
   * returns that same object afterwards. One component therefore owns exactly one presenter,
   * configuration provider, tracking interface, dialog presenter, router and pair of listeners.
   */
  private Provider<EmptyPresenter> presenter$streaming_releaseProvider;

  private Provider<RatingPromptConfigurationProvider> ratingPromptConfigurationProvider$streaming_releaseProvider;

  private Provider<RatingPromptInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<RatingPromptInteractor.AppRatingDialogPresenter> appRatingDialogPresenter$streaming_releaseProvider;

  /**
   * Wraps this component itself so the router factory can receive it as a dependency like any
   * other input.
   */
  private Provider<RatingPromptBuilder.Component> componentProvider;

  private Provider<RatingPromptInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<RatingPromptRouter> router$streaming_releaseProvider;

  private Provider<RatingPromptPopupInteractor.Listener> ratingPromptPopupListener$streaming_releaseProvider;

  private Provider<FeedbackInteractor.Listener> feedbackListener$streaming_releaseProvider;

  /**
   * Private, so it is reached only through Builder.build, which has already confirmed that all
   * three arguments are non-null.
   */
  private DaggerRatingPromptBuilder_Component(RatingPromptBuilder.ParentComponent parentComponent,
      RatingPromptInteractor interactorParam, ScreenStack screenStackParam) {
    this.parentComponent = parentComponent;
    initialize(parentComponent, interactorParam, screenStackParam);

  }

  /**
   * Entry point for callers; the returned builder must be given all three inputs before build
   * succeeds.
   */
  public static RatingPromptBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. The component, interactor and screen stack providers must be assigned
   * before the router and listener factories are created, because those create calls capture the
   * provider references at that moment; reordering would hand them null fields.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final RatingPromptBuilder.ParentComponent parentComponent,
      final RatingPromptInteractor interactorParam, final ScreenStack screenStackParam) {
    this.presenter$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_Presenter$streaming_releaseFactory.create());
    this.ratingPromptConfigurationProvider$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_RatingPromptConfigurationProvider$streaming_releaseFactory.create());
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    this.appRatingDialogPresenter$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_AppRatingDialogPresenter$streaming_releaseFactory.create());
    // InstanceFactory returns the wrapped object on every get, so no DoubleCheck is needed for
    // these three already-existing values.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // Nothing is built yet. The first ratingPromptRouter call builds the router from this
    // component, the interactor and the screen stack, and later calls reuse it.
    this.router$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, interactorProvider, screenStackProvider));
    // Both listeners are derived from the interactor supplied to the Builder, so they act on the
    // same instance that the router receives.
    this.ratingPromptPopupListener$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_RatingPromptPopupListener$streaming_releaseFactory.create(interactorProvider));
    this.feedbackListener$streaming_releaseProvider = DoubleCheck.provider(RatingPromptBuilder_Module_FeedbackListener$streaming_releaseFactory.create(interactorProvider));
  }

  @Override
  public void inject(RatingPromptInteractor interactor) {
    injectRatingPromptInteractor(interactor);
  }

  @Override
  public RatingPromptRouter ratingPromptRouter() {
    // The first call triggers router construction; every later call returns the identical router.
    return router$streaming_releaseProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // Forwarding pattern used by the accessors from here through activityResultStream: ask the
    // parent each time and throw NullPointerException with this message if it returns null.
    // Nothing is stored in this component.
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
    // The parent's observable is passed through unchanged; this component adds no buffering or
    // transformation.
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RatingPromptPopupInteractor.Listener ratingPromptPopupListener() {
    // Returns the memoized listener, so repeated calls and other graph users share one object.
    return ratingPromptPopupListener$streaming_releaseProvider.get();
  }

  @Override
  public FeedbackInteractor.Listener feedbackListener() {
    return feedbackListener$streaming_releaseProvider.get();
  }

  /**
   * The base Interactor presenter is set first, then the rating-prompt fields. The actions stream
   * and feedback service are fetched from the parent at injection time, while configuration,
   * tracking and dialog presenter come from this component's single instances. If the parent
   * returns null, the check throws partway through and the fields after it stay unset.
   */
  private RatingPromptInteractor injectRatingPromptInteractor(RatingPromptInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    RatingPromptInteractor_MembersInjector.injectActionsStream(instance, Preconditions.checkNotNull(parentComponent.ratingPromptActionsStream(), "Cannot return null from a non-@Nullable component method"));
    RatingPromptInteractor_MembersInjector.injectConfigurationProvider(instance, ratingPromptConfigurationProvider$streaming_releaseProvider.get());
    RatingPromptInteractor_MembersInjector.injectFeedbackService(instance, Preconditions.checkNotNull(parentComponent.feedbackService(), "Cannot return null from a non-@Nullable component method"));
    RatingPromptInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    RatingPromptInteractor_MembersInjector.injectAppRatingDialogPresenter(instance, appRatingDialogPresenter$streaming_releaseProvider.get());
    return instance;
  }

  /**
   * Collects the three required inputs. Setters reject null immediately, and build rejects any
   * input that was never set, so a component is never built with a missing dependency.
   */
  private static final class Builder implements RatingPromptBuilder.Component.Builder {
    private RatingPromptBuilder.ParentComponent parentComponent;

    private RatingPromptInteractor interactor;

    private ScreenStack screenStack;

    @Override
    public Builder interactor(RatingPromptInteractor interactor) {
      // checkNotNull throws NullPointerException on null, so a null interactor is never stored and
      // cannot reach build.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(RatingPromptBuilder.ParentComponent component) {
      this.parentComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public RatingPromptBuilder.Component build() {
      // Each check throws IllegalStateException naming the missing type if its setter was never
      // called; the interactor is checked first, then the screen stack, then the parent.
      Preconditions.checkBuilderRequirement(interactor, RatingPromptInteractor.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, RatingPromptBuilder.ParentComponent.class);
      // The constructor takes the parent first, unlike the setter order; the arguments here are
      // matched by position.
      return new DaggerRatingPromptBuilder_Component(parentComponent, interactor, screenStack);
    }
  }
}

/*
 * Assembles the object graph for the open-streaming-source module. The nested Builder collects six
 * required inputs, build() checks that each was set, and the private constructor stores the
 * source, the two flags and the parent component before wiring providers in initialize(). The
 * router, the presenter and both listeners come from memoizing providers, so each is created once
 * per component on first request and shared afterwards. Most accessors simply forward to the
 * parent component and reject null results. inject() fills an interactor's fields from the stored
 * inputs, the presenter provider and the parent's listener.
 */
package com.weltevan.streaming.modules.open_streaming_source;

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
import com.weltevan.streaming.bl.sources.model.StreamingSource;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.weltevan.streaming.bl.uri_opener.UriOpener;
import com.weltevan.streaming.modules.player.root.PlayerRootInteractor;
import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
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

public final class DaggerOpenStreamingSourceBuilder_Component implements OpenStreamingSourceBuilder.Component {
  /**
   * Wraps this component itself so the router factory can receive the component as one of its
   * inputs.
   */
  private Provider<OpenStreamingSourceBuilder.Component> componentProvider;

  /**
   * Holds the interactor passed to the builder; both listener providers and the router provider
   * read from it.
   */
  private Provider<OpenStreamingSourceInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<PlayerRootInteractor.Listener> providePlayerListener$streaming_releaseProvider;

  private Provider<PodcastDirectoryInteractor.Listener> providePodcastDirectoryListener$streaming_releaseProvider;

  /**
   * Memoized, so every interactor injected by this component receives the same presenter object.
   */
  private Provider<EmptyPresenter> presenter$streaming_releaseProvider;

  /**
   * Memoized router provider; the router is built on the first openstreamingsourceRouter() call,
   * not at construction.
   */
  private Provider<OpenStreamingSourceRouter> router$streaming_releaseProvider;

  /**
   * Kept for inject(), which copies these three values into every interactor it fills.
   */
  private final StreamingSource srcParam;

  private final Boolean startPlaybackParam;

  private final Boolean animateAppearanceParam;

  /**
   * Target of every forwarding accessor and the source of the interactor's listener.
   */
  private final OpenStreamingSourceBuilder.ParentComponent parentComponent;

  /**
   * Private and called only from Builder.build(), which has already rejected any missing input.
   * The fields are assigned before initialize() runs, although initialize() uses its parameters
   * rather than these fields.
   */
  private DaggerOpenStreamingSourceBuilder_Component(
      OpenStreamingSourceBuilder.ParentComponent parentComponent,
      OpenStreamingSourceInteractor interactorParam, ScreenStack screenStackParam,
      StreamingSource srcParam, Boolean startPlaybackParam, Boolean animateAppearanceParam) {
    this.srcParam = srcParam;
    this.startPlaybackParam = startPlaybackParam;
    this.animateAppearanceParam = animateAppearanceParam;
    this.parentComponent = parentComponent;
    initialize(parentComponent, interactorParam, screenStackParam, srcParam, startPlaybackParam, animateAppearanceParam);
  }

  /**
   * Returns a fresh Builder on each call, so each chain of setters and build() yields an
   * independent component.
   */
  public static OpenStreamingSourceBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: a provider passed to a factory must already be assigned, or the
   * factory would hold null and fail on its first get(). Both listener providers therefore follow
   * interactorProvider, and the router follows all three of componentProvider, interactorProvider
   * and screenStackProvider.
   */
  private void initialize(final OpenStreamingSourceBuilder.ParentComponent parentComponent,
      final OpenStreamingSourceInteractor interactorParam, final ScreenStack screenStackParam,
      final StreamingSource srcParam, final Boolean startPlaybackParam,
      final Boolean animateAppearanceParam) {
    // DoubleCheck runs the wrapped factory on the first get() and returns that same object on
    // every later get().
    this.presenter$streaming_releaseProvider = DoubleCheck.provider(OpenStreamingSourceBuilder_Module_Presenter$streaming_releaseFactory.create());
    // Hands out this while the constructor is still running. It works because the router provider
    // calls get() lazily, after construction has finished.
    this.componentProvider = InstanceFactory.create(this);
    // InstanceFactory returns the same wrapped object on every get(). The builder has already
    // refused a null interactor or screen stack, so these never wrap null.
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // The listener is derived from the builder's interactor through the module method and then
    // reused for every playerListener() call.
    this.providePlayerListener$streaming_releaseProvider = DoubleCheck.provider(OpenStreamingSourceBuilder_Module_ProvidePlayerListener$streaming_releaseFactory.create(interactorProvider));
    this.providePodcastDirectoryListener$streaming_releaseProvider = DoubleCheck.provider(OpenStreamingSourceBuilder_Module_ProvidePodcastDirectoryListener$streaming_releaseFactory.create(interactorProvider));
    // The router factory receives providers rather than values, so the component, interactor and
    // screen stack are read only when the router is first requested.
    this.router$streaming_releaseProvider = DoubleCheck.provider(OpenStreamingSourceBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, interactorProvider, screenStackProvider));
  }

  /**
   * The helper's return value is dropped; the interactor passed in is filled in place.
   */
  @Override
  public void inject(OpenStreamingSourceInteractor interactor) {
    injectOpenStreamingSourceInteractor(interactor);
  }

  /**
   * Returns the same router on every call; the first call triggers its construction.
   */
  @Override
  public OpenStreamingSourceRouter openstreamingsourceRouter() {
    return router$streaming_releaseProvider.get();
  }

  /**
   * Every forwarding accessor follows this pattern. The call goes to the parent each time, with no
   * caching here, and a null result throws NullPointerException with the quoted message instead of
   * being returned.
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

  /**
   * The player is whatever the parent supplies; this component neither creates nor caches it.
   */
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

  /**
   * Read-only and mutable rating-prompt streams come from separate parent calls; whether they are
   * one object depends on the parent.
   */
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

  /**
   * Returns the parent's observable as is; no subscription is made here, so it emits nothing until
   * a caller subscribes.
   */
  @Override
  public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Memoized: repeated calls return one listener, built on the first call from the builder's
   * interactor.
   */
  @Override
  public PlayerRootInteractor.Listener playerListener() {
    return providePlayerListener$streaming_releaseProvider.get();
  }

  /**
   * Same rule as playerListener(): one memoized listener per component, built from the builder's
   * interactor.
   */
  @Override
  public PodcastDirectoryInteractor.Listener podcastDirectoryListener() {
    return providePodcastDirectoryListener$streaming_releaseProvider.get();
  }

  /**
   * Sets the presenter first, through the base interactor injector, then the source, the two flags
   * and the listener. The source and flags are the builder's values, so every interactor injected
   * by this component gets identical values. The listener is fetched from the parent on each call,
   * and a null one throws NullPointerException.
   */
  private OpenStreamingSourceInteractor injectOpenStreamingSourceInteractor(
      OpenStreamingSourceInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    OpenStreamingSourceInteractor_MembersInjector.injectSource(instance, srcParam);
    OpenStreamingSourceInteractor_MembersInjector.injectStartPlayback(instance, startPlaybackParam);
    OpenStreamingSourceInteractor_MembersInjector.injectAnimateAppearance(instance, animateAppearanceParam);
    OpenStreamingSourceInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.openStreamingSourceListener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Mutable holder for the six inputs. Each setter rejects null at once with NullPointerException
   * and returns the same builder for chaining; calling a setter again replaces the earlier value.
   */
  private static final class Builder implements OpenStreamingSourceBuilder.Component.Builder {
    private OpenStreamingSourceBuilder.ParentComponent parentComponent;

    private OpenStreamingSourceInteractor interactorParam;

    private ScreenStack screenStackParam;

    private StreamingSource srcParam;

    private Boolean startPlaybackParam;

    private Boolean animateAppearanceParam;

    @Override
    public Builder interactor(OpenStreamingSourceInteractor interactor) {
      // Stored and also handed to the router and listener factories through an InstanceFactory.
      this.interactorParam = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStackParam = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder source(StreamingSource source) {
      this.srcParam = Preconditions.checkNotNull(source);
      return this;
    }

    /**
     * The primitive is boxed to Boolean, so an unset flag stays null and build() can tell it apart
     * from false.
     */
    @Override
    public Builder startPlayback(boolean startPlayback) {
      this.startPlaybackParam = Preconditions.checkNotNull(startPlayback);
      return this;
    }

    /**
     * Boxed the same way as startPlayback; false counts as set.
     */
    @Override
    public Builder animateAppearance(boolean animateAppearance) {
      this.animateAppearanceParam = Preconditions.checkNotNull(animateAppearance);
      return this;
    }

    @Override
    public Builder parentComponent(OpenStreamingSourceBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    /**
     * Each checkBuilderRequirement throws IllegalStateException naming the missing type when its
     * setter was never called. For example, skipping screenStack(...) fails at the second check
     * even if all the others are set. build() may be called again, and each call creates a new
     * component from the current values.
     */
    @Override
    public OpenStreamingSourceBuilder.Component build() {
      Preconditions.checkBuilderRequirement(interactorParam, OpenStreamingSourceInteractor.class);
      Preconditions.checkBuilderRequirement(screenStackParam, ScreenStack.class);
      Preconditions.checkBuilderRequirement(srcParam, StreamingSource.class);
      Preconditions.checkBuilderRequirement(startPlaybackParam, Boolean.class);
      Preconditions.checkBuilderRequirement(animateAppearanceParam, Boolean.class);
      Preconditions.checkBuilderRequirement(parentComponent, OpenStreamingSourceBuilder.ParentComponent.class);
      return new DaggerOpenStreamingSourceBuilder_Component(parentComponent, interactorParam, screenStackParam, srcParam, startPlaybackParam, animateAppearanceParam);
    }
  }
}

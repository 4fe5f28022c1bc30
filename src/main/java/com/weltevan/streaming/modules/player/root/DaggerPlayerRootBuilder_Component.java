/*
 * Assembles the dependency graph for the player root screen from one interactor, one playable
 * source, two flags, a screen stack and a parent component, all supplied through the nested
 * Builder. build() insists that all six are set, and the constructor then wires a small set of
 * memoized providers for the presenter, router and player listener. Most accessors do no wiring of
 * their own: each one asks the parent component again on every call. inject() fills a
 * PlayerRootInteractor with the presenter, parent services, the source and both flags, so the
 * graph must be built before the interactor is injected.
 */
package com.weltevan.streaming.modules.player.root;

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
import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.weltevan.streaming.bl.uri_opener.UriOpener;
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor;
import com.weltevan.streaming.modules.player.radio.RadioPlayerInteractor;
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

/**
 * Component implementation that PlayerRootBuilder uses to create the router and to inject the
 * interactor; instances are obtained only through builder(), since the constructor is private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerPlayerRootBuilder_Component implements PlayerRootBuilder.Component {
  // Held so that injectPlayerRootInteractor can give the same source to every interactor it fills;
  // it is not wrapped in a provider.
  private final StreamingPlayableSource source;

  // Boxed form of the builder's primitive flag; it is unboxed again when it is injected into the
  // interactor.
  private final Boolean startPlayback;

  private final Boolean animateAppearance;

  // Every pass-through accessor and the interactor injection read from this reference when they
  // are called, so any change to what the parent returns shows through here.
  private final PlayerRootBuilder.ParentComponent parentComponent;

  // Wrapped in DoubleCheck, so the first get() creates the EmptyPresenter and every later call
  // within this component returns that same object.
  private Provider<EmptyPresenter> presenter$streaming_releaseProvider;

  private Provider<PlayerRootInteractor> interactorProvider;

  private Provider<PlayerRootInteractor.PlayerListener> playerListener$streaming_releaseProvider;

  private Provider<ScreenStack> screenStackProvider;

  // Wraps this component itself, so the router factory can receive the component as one of its
  // arguments.
  private Provider<PlayerRootBuilder.Component> componentProvider;

  private Provider<PlayerRootRouter> router$streaming_releaseProvider;

  // Stores the values that injection reads directly, then delegates provider wiring to
  // initialize().
  private DaggerPlayerRootBuilder_Component(PlayerRootBuilder.ParentComponent parentComponentParam, PlayerRootInteractor interactorParam, StreamingPlayableSource sourceParam, Boolean startPlaybackParam, Boolean animateAppearanceParam, ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    this.source = sourceParam;
    this.startPlayback = startPlaybackParam;
    this.animateAppearance = animateAppearanceParam;
    initialize(parentComponentParam, interactorParam, sourceParam, startPlaybackParam, animateAppearanceParam, screenStackParam);
  }

  // Entry point for creating the component; the returned Builder validates its inputs when build()
  // runs.
  public static PlayerRootBuilder.Component.Builder builder() {
    return new Builder();
  }

  // The order here matters: the component, interactor and screen-stack providers are assigned
  // before the router factory captures them. If they were assigned later, the factory would hold
  // null references and fail on its first get().
  @SuppressWarnings("unchecked")
  private void initialize(final PlayerRootBuilder.ParentComponent parentComponentParam,
      final PlayerRootInteractor interactorParam, StreamingPlayableSource sourceParam,
      Boolean startPlaybackParam, Boolean animateAppearanceParam, final ScreenStack screenStackParam) {
    this.presenter$streaming_releaseProvider = DoubleCheck.provider(PlayerRootBuilder_Module_Presenter$streaming_releaseFactory.create());
    // InstanceFactory always hands back the fixed object it was given; here that object is this
    // component, and it is fed into the router factory below.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // The router is not created here: DoubleCheck defers construction until the first get(), then
    // returns that one router for the rest of this component's life.
    this.router$streaming_releaseProvider = DoubleCheck.provider(PlayerRootBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, interactorProvider, screenStackProvider));
    // Memoized in the same way, so the radio and podcast listener accessors below share one
    // listener object built from the injected interactor.
    this.playerListener$streaming_releaseProvider = DoubleCheck.provider(PlayerRootBuilder_Module_PlayerListener$streaming_releaseFactory.create(interactorProvider));
  }

  // Fills an interactor that already exists; the instance passed in does not have to be the one
  // that was given to the builder.
  @Override
  public void inject(PlayerRootInteractor interactor) {
    injectPlayerRootInteractor(interactor);
  }

  // The first call builds the router from this component, the interactor and the screen stack;
  // every later call returns the cached router.
  @Override
  public PlayerRootRouter playerrootRouter() {
    return router$streaming_releaseProvider.get();
  }

  // Like every pass-through below, this asks the parent on each call and does not cache the
  // result. A null from the parent becomes a NullPointerException with the message shown.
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

  // Exposes the parent's stream of activity results as triples; the two Integer slots and the
  // Intent are forwarded without change.
  @Override
  public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  // Returns the single memoized PlayerListener, viewed through its radio listener type.
  @Override
  public RadioPlayerInteractor.Listener radioPlayerListener() {
    return playerListener$streaming_releaseProvider.get();
  }

  // Returns the very same object as radioPlayerListener(), so the radio and podcast players report
  // to one shared listener.
  @Override
  public PodcastPlayerInteractor.Listener podcastPlayerListener() {
    return playerListener$streaming_releaseProvider.get();
  }

  // Sets the base presenter first, then the player-specific members. The listener injected here
  // comes from parentComponent.playerListener(), not from the local playerListener provider. The
  // source and both flags are the values given to the builder; each parent service is null-checked
  // and throws with the message shown if it is missing.
  private PlayerRootInteractor injectPlayerRootInteractor(PlayerRootInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    PlayerRootInteractor_MembersInjector.injectStreamingPlayer(instance, Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method"));
    PlayerRootInteractor_MembersInjector.injectProcessingController(instance, Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method"));
    PlayerRootInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.playerListener(), "Cannot return null from a non-@Nullable component method"));
    PlayerRootInteractor_MembersInjector.injectSource(instance, source);
    PlayerRootInteractor_MembersInjector.injectRatingPromptActionsStream(instance, Preconditions.checkNotNull(parentComponent.mutableRatingPromptActionsStream(), "Cannot return null from a non-@Nullable component method"));
    PlayerRootInteractor_MembersInjector.injectStartPlayback(instance, startPlayback);
    PlayerRootInteractor_MembersInjector.injectAnimateAppearance(instance, animateAppearance);
    return instance;
  }

  // Collects the six inputs. Each setter rejects null at once and returns this, so the calls can
  // be chained in any order before build().
  private static final class Builder implements PlayerRootBuilder.Component.Builder {
    private PlayerRootInteractor interactor;

    private StreamingPlayableSource source;

    private Boolean startPlayback;

    private Boolean animateAppearance;

    private ScreenStack screenStack;

    private PlayerRootBuilder.ParentComponent parentComponent;

    @Override
    public DaggerPlayerRootBuilder_Component.Builder interactor(PlayerRootInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerPlayerRootBuilder_Component.Builder source(StreamingPlayableSource source) {
      this.source = Preconditions.checkNotNull(source);
      return this;
    }

    @Override
    public DaggerPlayerRootBuilder_Component.Builder startPlayback(boolean startPlayback) {
      // The primitive is autoboxed into a Boolean when it is stored, so this field only stays null
      // if the setter is never called.
      this.startPlayback = Preconditions.checkNotNull(startPlayback);
      return this;
    }

    @Override
    public DaggerPlayerRootBuilder_Component.Builder animateAppearance(boolean animate) {
      this.animateAppearance = Preconditions.checkNotNull(animate);
      return this;
    }

    @Override
    public DaggerPlayerRootBuilder_Component.Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerPlayerRootBuilder_Component.Builder parentComponent(
        PlayerRootBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    /**
     * Checks that every input was set, in the order listed; the first one missing makes
     * checkBuilderRequirement throw IllegalStateException, and no component is created.
     */
    @Override
    public PlayerRootBuilder.Component build() {
      Preconditions.checkBuilderRequirement(interactor, PlayerRootInteractor.class);
      Preconditions.checkBuilderRequirement(source, StreamingPlayableSource.class);
      Preconditions.checkBuilderRequirement(startPlayback, Boolean.class);
      Preconditions.checkBuilderRequirement(animateAppearance, Boolean.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, PlayerRootBuilder.ParentComponent.class);
      return new DaggerPlayerRootBuilder_Component(parentComponent, interactor, source, startPlayback, animateAppearance, screenStack);
    }
  }
}

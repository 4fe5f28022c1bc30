/*
 * Builds the object graph for one podcast directory screen from five inputs: the parent component,
 * the interactor, the view, the screen stack and the podcast. The Builder collects and null-checks
 * those inputs. The constructor keeps the podcast and the parent, and initialize wires Dagger
 * providers so that the section, view model, tracking interface, presenter, router and open-source
 * listener are each created on first use and then reused for the life of this component. inject
 * fills an interactor's fields from those providers and from the parent, while most other
 * accessors forward straight to the parent with a null check.
 */
package com.weltevan.streaming.modules.podcast_directory;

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
import com.weltevan.streaming.bl.sources.model.Podcast;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.weltevan.streaming.bl.uri_opener.UriOpener;
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class DaggerPodcastDirectoryBuilder_Component implements PodcastDirectoryBuilder.Component {
  /**
   * Fixed-instance provider for the view. It feeds both the presenter provider and the router
   * factory, so both end up with the same view object.
   */
  private Provider<PodcastDirectoryView> viewProvider;

  /**
   * The provider fields are assigned only in initialize and never reassigned; the ones wrapped in
   * DoubleCheck return one instance per component however often get is called.
   */
  private Provider<PodcastDirectorySection> podcastEpisodesSection$streaming_releaseProvider;

  private Provider<PodcastDirectoryViewModel> viewModel$streaming_releaseProvider;

  private Provider<PodcastDirectoryInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<PodcastDirectoryInteractor.PodcastDirectoryPresenter> presenter$streaming_releaseProvider;

  private Provider<PodcastDirectoryRouter> router$streaming_releaseProvider;

  /**
   * Not memoized: every get asks the parent again, as StreamingSourcesCacheProvider shows.
   */
  private Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private Provider<PodcastDirectoryInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<Podcast> podcastProvider;

  private Provider<OpenStreamingSourceInteractor.Listener> provideOpenStreamingSourceListener$streaming_releaseProvider;

  /**
   * Wraps this component so that the router factory can hand the component itself to the router.
   */
  private Provider<PodcastDirectoryBuilder.Component> componentProvider;

  /**
   * Kept as a plain field as well as inside podcastProvider, because injection passes the podcast
   * directly instead of going through a provider.
   */
  private final Podcast podcast;

  /**
   * Source for every pass-through accessor and for the dependencies injection takes from outside
   * this screen; it is called on each access and nothing from it is cached here.
   */
  private final PodcastDirectoryBuilder.ParentComponent parentComponent;

  private DaggerPodcastDirectoryBuilder_Component(
      PodcastDirectoryBuilder.ParentComponent parentComponentParam,
      PodcastDirectoryInteractor interactorParam,
      PodcastDirectoryView viewParam,
      ScreenStack screenStackParam,
      Podcast podcastParam) {
    // Both fields are set before initialize runs, although initialize itself works only from its
    // parameters.
    this.podcast = podcastParam;
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam, podcastParam);
  }

  /**
   * Returns a fresh Builder; each build call yields a separate component with its own set of
   * memoized objects.
   */
  public static PodcastDirectoryBuilder.Component.Builder builder() {
    return new Builder();
  }

  private void initialize(
      final PodcastDirectoryBuilder.ParentComponent parentComponentParam,
      final PodcastDirectoryInteractor interactorParam,
      final PodcastDirectoryView viewParam,
      final ScreenStack screenStackParam,
      final Podcast podcastParam) {
    // Assignment order matters: each create call receives the current value of the provider fields
    // passed to it, so a provider must be assigned before any provider that depends on it, or the
    // factory would be handed null and fail on its first get.
    this.viewProvider = InstanceFactory.create(viewParam);
    // The view acts as the presenter.
    this.presenter$streaming_releaseProvider =
        DoubleCheck.provider((Provider) viewProvider);
    this.podcastProvider = InstanceFactory.create(podcastParam);
    // The parent is not asked for the cache now, only when the section provider is first read.
    this.streamingSourcesCacheProvider = new StreamingSourcesCacheProvider(parentComponentParam);
    // The section is built once from the podcast and the cache, and the view model below is built
    // from that single section, so both refer to the same section object.
    this.podcastEpisodesSection$streaming_releaseProvider =
        DoubleCheck.provider(
            PodcastDirectoryBuilder_Module_PodcastEpisodesSection$streaming_releaseFactory.create(
                podcastProvider, streamingSourcesCacheProvider));
    this.viewModel$streaming_releaseProvider =
        DoubleCheck.provider(
            PodcastDirectoryBuilder_Module_ViewModel$streaming_releaseFactory.create(
                podcastEpisodesSection$streaming_releaseProvider));
    // Takes no inputs; memoizing it means every interactor injected from this component shares one
    // tracking object.
    this.trackingInterface$streaming_releaseProvider =
        DoubleCheck.provider(
            PodcastDirectoryBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // The component is wrapped while its constructor is still running; nothing reads it until the
    // router's first get, which cannot happen before construction finishes.
    this.componentProvider =
        InstanceFactory.<PodcastDirectoryBuilder.Component>create(this);
    // This is the interactor given to the builder, and it is the one the router receives, whatever
    // instance is later passed to inject.
    this.interactorProvider = InstanceFactory.<PodcastDirectoryInteractor>create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // Built on first get from the component, view, interactor and screen stack, then reused;
    // podcastdirectoryRouter and the listener provider below both read it.
    this.router$streaming_releaseProvider =
        DoubleCheck.provider(
            PodcastDirectoryBuilder_Module_Router$streaming_releaseFactory.create(
                componentProvider, viewProvider, interactorProvider, screenStackProvider));
    // Depends on the router provider, so the first request for the listener also builds the router
    // if it does not exist yet.
    this.provideOpenStreamingSourceListener$streaming_releaseProvider =
        DoubleCheck.provider(
            PodcastDirectoryBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory
                .create(router$streaming_releaseProvider));
  }

  @Override
  public void inject(PodcastDirectoryInteractor interactor) {
    // The instance returned by the private injector is ignored; the caller's object is filled in
    // place.
    injectPodcastDirectoryInteractor(interactor);
  }

  @Override
  public PodcastDirectoryRouter podcastdirectoryRouter() {
    // Returns the same router on every call because its provider is memoized.
    return router$streaming_releaseProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // Like the accessors that follow, forwards to the parent without caching and turns a null
    // result into a NullPointerException with this message, so a null from the parent fails here
    // rather than later in a caller.
    return Preconditions.checkNotNull(
        parentComponent.mobileStreamingPresenter(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesCache streamingSourcesCache() {
    // Calls the parent directly rather than through streamingSourcesCacheProvider; both reach the
    // same parent method.
    return Preconditions.checkNotNull(
        parentComponent.streamingSourcesCache(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RadioStationsSynchronizer radioStationsSynchronizer() {
    return Preconditions.checkNotNull(
        parentComponent.radioStationsSynchronizer(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastsSynchronizer podcastsSynchronizer() {
    return Preconditions.checkNotNull(
        parentComponent.podcastsSynchronizer(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
    return Preconditions.checkNotNull(
        parentComponent.podcastEpisodesSynchronizer(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ArtworksStream artworksStream() {
    return Preconditions.checkNotNull(
        parentComponent.artworksStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MutableArtworksStream mutableArtworksStream() {
    return Preconditions.checkNotNull(
        parentComponent.mutableArtworksStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingPlayer streamingPlayer() {
    return Preconditions.checkNotNull(
        parentComponent.streamingPlayer(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FeedbackService feedbackService() {
    return Preconditions.checkNotNull(
        parentComponent.feedbackService(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingProcessingController processingController() {
    return Preconditions.checkNotNull(
        parentComponent.processingController(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AudioOutputBannerPresentable audioOutputBannerPresenter() {
    return Preconditions.checkNotNull(
        parentComponent.audioOutputBannerPresenter(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ProfilesService profilesService() {
    return Preconditions.checkNotNull(
        parentComponent.profilesService(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SourcesSearchCache sourcesSearchCache() {
    return Preconditions.checkNotNull(
        parentComponent.sourcesSearchCache(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SourcesSearchController sourcesSearchController() {
    return Preconditions.checkNotNull(
        parentComponent.sourcesSearchController(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchSuggestionsController searchSuggestionsController() {
    return Preconditions.checkNotNull(
        parentComponent.searchSuggestionsController(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchInputStream searchInputStream() {
    return Preconditions.checkNotNull(
        parentComponent.searchInputStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseShareLinkService firebaseShareLinkService() {
    return Preconditions.checkNotNull(
        parentComponent.firebaseShareLinkService(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RatingPromptActionsStream ratingPromptActionsStream() {
    return Preconditions.checkNotNull(
        parentComponent.ratingPromptActionsStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
    return Preconditions.checkNotNull(
        parentComponent.mutableRatingPromptActionsStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UserApiClient userApiClient() {
    return Preconditions.checkNotNull(
        parentComponent.userApiClient(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UserMetaInfoApiClient userMetaInfoApiClient() {
    return Preconditions.checkNotNull(
        parentComponent.userMetaInfoApiClient(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MetaInfoApiClient metaInfoApiClient() {
    return Preconditions.checkNotNull(
        parentComponent.metaInfoApiClient(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public HearingProfileApiClient hearingProfileApiClient() {
    return Preconditions.checkNotNull(
        parentComponent.hearingProfileApiClient(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PodcastsApiClient podcastsApiClient() {
    return Preconditions.checkNotNull(
        parentComponent.podcastsApiClient(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SupportRequestHelper supportRequestHelper() {
    return Preconditions.checkNotNull(
        parentComponent.supportRequestHelper(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SettingsService settingsService() {
    return Preconditions.checkNotNull(
        parentComponent.settingsService(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SubscriptionService subscriptionService() {
    return Preconditions.checkNotNull(
        parentComponent.subscriptionService(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesSharing streamingSourcesSharing() {
    return Preconditions.checkNotNull(
        parentComponent.streamingSourcesSharing(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UriOpener uriOpener() {
    return Preconditions.checkNotNull(
        parentComponent.uriOpener(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
    // Forwarded unchanged under the same null check; nothing here subscribes to or transforms the
    // stream.
    return Preconditions.checkNotNull(
        parentComponent.activityResultStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public OpenStreamingSourceInteractor.Listener openStreamingSourceListener() {
    // Unlike the pass-through accessors, this is served by this component's own memoized provider,
    // built from the router, not by the parent.
    return provideOpenStreamingSourceListener$streaming_releaseProvider.get();
  }

  /**
   * Sets fields in a fixed order, taking memoized objects from this component and everything else
   * from the parent on each call. A null from the parent throws partway through, leaving the
   * earlier fields set and the later ones untouched.
   */
  private PodcastDirectoryInteractor injectPodcastDirectoryInteractor(
      PodcastDirectoryInteractor instance) {
    // The base Interactor presenter field and the subclass presenter field set below both receive
    // the same memoized view.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Uses the stored field, the same object podcastProvider wraps.
    PodcastDirectoryInteractor_MembersInjector.injectPodcast(instance, podcast);
    // Fetched from the parent on every injection and never held by this component.
    PodcastDirectoryInteractor_MembersInjector.injectListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.podcastDirectoryListener(),
            "Cannot return null from a non-@Nullable component method"));
    PodcastDirectoryInteractor_MembersInjector.injectPresenter(
        instance, presenter$streaming_releaseProvider.get());
    PodcastDirectoryInteractor_MembersInjector.injectPodcastsSynchronizer(
        instance,
        Preconditions.checkNotNull(
            parentComponent.podcastsSynchronizer(),
            "Cannot return null from a non-@Nullable component method"));
    PodcastDirectoryInteractor_MembersInjector.injectPodcastEpisodesSynchronizer(
        instance,
        Preconditions.checkNotNull(
            parentComponent.podcastEpisodesSynchronizer(),
            "Cannot return null from a non-@Nullable component method"));
    // Reading the view model for the first time also builds the section it depends on, which in
    // turn asks the parent for the cache.
    PodcastDirectoryInteractor_MembersInjector.injectViewModel(
        instance, viewModel$streaming_releaseProvider.get());
    PodcastDirectoryInteractor_MembersInjector.injectTrackingInterface(
        instance, trackingInterface$streaming_releaseProvider.get());
    PodcastDirectoryInteractor_MembersInjector.injectStreamingSourcesCache(
        instance,
        Preconditions.checkNotNull(
            parentComponent.streamingSourcesCache(),
            "Cannot return null from a non-@Nullable component method"));
    PodcastDirectoryInteractor_MembersInjector.injectStreamingSourcesSharing(
        instance,
        Preconditions.checkNotNull(
            parentComponent.streamingSourcesSharing(),
            "Cannot return null from a non-@Nullable component method"));
    // The stream injected here comes from the parent's mutable accessor, not from
    // ratingPromptActionsStream.
    PodcastDirectoryInteractor_MembersInjector.injectRatingPromptActionsStream(
        instance,
        Preconditions.checkNotNull(
            parentComponent.mutableRatingPromptActionsStream(),
            "Cannot return null from a non-@Nullable component method"));
    // Returns the same instance it was given, already filled in.
    return instance;
  }

  /**
   * Each setter rejects null at once, and calling a setter again replaces the earlier value.
   */
  private static final class Builder implements PodcastDirectoryBuilder.Component.Builder {
    private PodcastDirectoryInteractor interactor;

    private PodcastDirectoryView view;

    private ScreenStack screenStack;

    private Podcast podcast;

    private PodcastDirectoryBuilder.ParentComponent parentComponent;

    private Builder() {}

    @Override
    public Builder interactor(PodcastDirectoryInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(PodcastDirectoryView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder podcast(Podcast podcast) {
      this.podcast = Preconditions.checkNotNull(podcast);
      return this;
    }

    @Override
    public Builder parentComponent(PodcastDirectoryBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public PodcastDirectoryBuilder.Component build() {
      // Throws IllegalStateException naming the first of the five types that was never set,
      // checked in the order shown.
      Preconditions.checkBuilderRequirement(interactor, PodcastDirectoryInteractor.class);
      Preconditions.checkBuilderRequirement(view, PodcastDirectoryView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(podcast, Podcast.class);
      Preconditions.checkBuilderRequirement(parentComponent, PodcastDirectoryBuilder.ParentComponent.class);
      // Argument order differs from the setter order: the parent comes first, matching the private
      // constructor.
      return new DaggerPodcastDirectoryBuilder_Component(this.parentComponent, this.interactor, this.view, this.screenStack, this.podcast);
    }
  }

  /**
   * Adapts the parent's accessor to a Provider so it can feed a factory. It keeps no result, so
   * each get calls the parent again and applies the same null check.
   */
  private static class StreamingSourcesCacheProvider implements Provider<StreamingSourcesCache> {
    private final PodcastDirectoryBuilder.ParentComponent parentComponent;

    StreamingSourcesCacheProvider(PodcastDirectoryBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public StreamingSourcesCache get() {
      return Preconditions.checkNotNull(
          parentComponent.streamingSourcesCache(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}

/*
 * Builds and holds the object graph for the favorites screen. The nested Builder collects the
 * interactor, view, screen stack and parent component and refuses to build until all four are set.
 * The constructor then runs initialize, which chains providers together. Plain instance providers
 * wrap the four supplied objects. Memoizing DoubleCheck providers wrap the two sections, the view
 * model, the tracking interface, the router and the open-source listener, so each of these is
 * created at most once per component and only on its first get. Most accessors forward to the
 * parent component. The inject method fills a FavoritesInteractor's fields from these same
 * providers.
 */
package com.weltevan.streaming.modules.favorites;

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

/**
 * Each built instance has its own set of memoized providers, so two components built separately
 * never share a router, view model or section object.
 */
public final class DaggerFavoritesBuilder_Component implements FavoritesBuilder.Component {
  /**
   * Wraps the exact interactor passed to the builder; it is only read by the router factory.
   */
  private Provider<FavoritesInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<FavoritesView> viewProvider;

  /**
   * Backed by the view provider, so the presenter handed to the interactor is the same object as
   * the view passed to the builder.
   */
  private Provider<FavoritesInteractor.FavoritesPresenter> presenter$streaming_releaseProvider;

  private Provider<FavoritesRouter> router$streaming_releaseProvider;

  /**
   * Yields this component itself, which the router factory receives as its first argument.
   */
  private Provider<FavoritesBuilder.Component> componentProvider;

  private Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  /**
   * Both section fields have the type FavoritesSection, so they are told apart only by which
   * factory feeds them, podcasts here and radio stations below.
   */
  private Provider<FavoritesSection> podcastsSection$streaming_releaseProvider;

  private Provider<FavoritesSection> radioStationsSection$streaming_releaseProvider;

  private Provider<FavoritesViewModel> viewModel$streaming_releaseProvider;

  private Provider<FavoritesInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<OpenStreamingSourceInteractor.Listener> provideOpenStreamingSourceListener$streaming_releaseProvider;

  /**
   * Kept so that each forwarding accessor asks the parent on every call; this class caches none of
   * those services.
   */
  private final FavoritesBuilder.ParentComponent parentComponent;

  /**
   * Private, so only Builder.build can call it, and only after all four arguments have been
   * checked.
   */
  private DaggerFavoritesBuilder_Component(FavoritesBuilder.ParentComponent parentComponent,
      FavoritesInteractor interactor, FavoritesView view, ScreenStack stack) {
    this.parentComponent = parentComponent;
    initialize(parentComponent, interactor, view, stack);
  }

  public static FavoritesBuilder.Component.Builder builder() {
    return new DaggerFavoritesBuilder_Component.Builder();
  }

  /**
   * Assignment order matters because each factory captures the provider fields it is given at this
   * moment. The cache provider must exist before both sections, both sections before the view
   * model, and the four instance providers before the router, which in turn must exist before the
   * listener. No get is called here, so nothing beyond the wrappers is created yet.
   */
  private void initialize(final FavoritesBuilder.ParentComponent parentComponent,
      final FavoritesInteractor interactor, final FavoritesView view, final ScreenStack stack) {
    this.viewProvider = InstanceFactory.create(view);
    // The raw cast reuses the view provider as the presenter provider, so no separate presenter
    // object is ever made.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    this.streamingSourcesCacheProvider = new StreamingSourcesCacheProvider(parentComponent);
    this.podcastsSection$streaming_releaseProvider = DoubleCheck.provider(FavoritesBuilder_Module_PodcastsSection$streaming_releaseFactory.create(streamingSourcesCacheProvider));
    this.radioStationsSection$streaming_releaseProvider = DoubleCheck.provider(FavoritesBuilder_Module_RadioStationsSection$streaming_releaseFactory.create(streamingSourcesCacheProvider));
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider(FavoritesBuilder_Module_ViewModel$streaming_releaseFactory.create(podcastsSection$streaming_releaseProvider, radioStationsSection$streaming_releaseProvider));
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(FavoritesBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Hands out this component while it is still being initialized; the router factory only reads
    // it when the router is first requested, which happens after construction finishes.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactor);
    this.screenStackProvider = InstanceFactory.create(stack);
    // Memoized, so favoritesRouter and the open-source listener both end up with the same router.
    // For example, calling openStreamingSourceListener first builds the router, and a later
    // favoritesRouter call returns that same object.
    this.router$streaming_releaseProvider = DoubleCheck.provider(FavoritesBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider, screenStackProvider));
    // Reads the router through the memoized provider, so the listener's first get also triggers
    // router creation if it has not happened yet.
    this.provideOpenStreamingSourceListener$streaming_releaseProvider = DoubleCheck.provider(FavoritesBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory.create(router$streaming_releaseProvider));
  }

  @Override
  public void inject(FavoritesInteractor interactor) {
    // The returned instance is discarded; the fields are set on the caller's object.
    injectFavoritesInteractor(interactor);
  }

  @Override
  public FavoritesRouter favoritesRouter() {
    // The first call builds the router from the component, view, interactor and stack; every later
    // call returns that same router.
    return router$streaming_releaseProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // Like every parent-forwarding accessor below, this asks the parent on each call and throws
    // NullPointerException with this message if the parent returns null.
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

  /**
   * Forwards the parent's stream of triples typed Integer, Integer, Intent without wrapping or
   * caching it.
   */
  @Override
  public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public OpenStreamingSourceInteractor.Listener openStreamingSourceListener() {
    // Unlike the accessors above, this one comes from a memoized local provider rather than from
    // the parent.
    return provideOpenStreamingSourceListener$streaming_releaseProvider.get();
  }

  /**
   * Sets the presenter twice, once through the base Interactor injector and once through
   * FavoritesInteractor's own; both receive the same memoized object. Sections, view model and
   * tracking interface also come from memoized providers, so repeated injection reuses them. The
   * two synchronizers are fetched fresh from the parent on every injection, and a null from the
   * parent throws before the remaining fields are set.
   */
  private FavoritesInteractor injectFavoritesInteractor(FavoritesInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    FavoritesInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    FavoritesInteractor_MembersInjector.injectPodcastsSection(instance, podcastsSection$streaming_releaseProvider.get());
    FavoritesInteractor_MembersInjector.injectRadioStationsSection(instance, radioStationsSection$streaming_releaseProvider.get());
    FavoritesInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    FavoritesInteractor_MembersInjector.injectRadioStationsSynchronizer(instance, Preconditions.checkNotNull(parentComponent.radioStationsSynchronizer(), "Cannot return null from a non-@Nullable component method"));
    FavoritesInteractor_MembersInjector.injectPodcastsSynchronizer(instance, Preconditions.checkNotNull(parentComponent.podcastsSynchronizer(), "Cannot return null from a non-@Nullable component method"));
    FavoritesInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    return instance;
  }

  /**
   * Each setter rejects null at once and overwrites any earlier value, so the last call for a
   * field wins.
   */
  private static final class Builder implements FavoritesBuilder.Component.Builder {
    private FavoritesInteractor interactor;

    private FavoritesView view;

    private ScreenStack screenStack;

    private FavoritesBuilder.ParentComponent parentComponent;

    @Override
    public DaggerFavoritesBuilder_Component.Builder interactor(FavoritesInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerFavoritesBuilder_Component.Builder view(FavoritesView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerFavoritesBuilder_Component.Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerFavoritesBuilder_Component.Builder parentComponent(
        FavoritesBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public FavoritesBuilder.Component build() {
      // checkBuilderRequirement throws IllegalStateException naming the class if a field was never
      // set; the four checks run in this order, so the first missing one is reported.
      Preconditions.checkBuilderRequirement(interactor, FavoritesInteractor.class);
      Preconditions.checkBuilderRequirement(view, FavoritesView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, FavoritesBuilder.ParentComponent.class);
      return new DaggerFavoritesBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }

  /**
   * Defers to the parent on every get instead of capturing one cache, so each section factory
   * receives whatever cache the parent returns at the moment the section is first built.
   */
  private static class StreamingSourcesCacheProvider implements Provider<StreamingSourcesCache> {
    private final FavoritesBuilder.ParentComponent parentComponent;

    StreamingSourcesCacheProvider(FavoritesBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public StreamingSourcesCache get() {
      return Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

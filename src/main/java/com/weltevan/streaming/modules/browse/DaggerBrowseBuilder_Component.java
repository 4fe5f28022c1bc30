/*
 * Assembles the dependencies of one browse screen from four inputs: the interactor, the view, the
 * screen stack and a parent component. The Builder rejects null inputs and checks that all four
 * are set before calling the private constructor. initialize then wires the providers. Objects
 * built in this module are created lazily and memoized per component instance. Services owned by
 * the parent are fetched from it on every request and null-checked each time. inject fills a
 * BrowseInteractor from both kinds of source, and the remaining interface methods expose the
 * router, the view as search view and two listeners.
 */
package com.weltevan.streaming.modules.browse;

import android.content.Context;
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
import com.weltevan.streaming.modules.search.root.SearchInteractor;
import com.weltevan.streaming.modules.search.root.SearchPresentingView;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class DaggerBrowseBuilder_Component implements BrowseBuilder.Component {
  /**
   * Every parent-owned service is read through this reference at the moment it is requested, never
   * cached here, so whether the same instance comes back is up to the parent.
   */
  private final BrowseBuilder.ParentComponent parentComponent;

  private Provider<BrowseView> viewProvider;

  /**
   * Resolves to the very BrowseView object held by viewProvider, not to a separate presenter
   * instance.
   */
  private Provider<BrowseInteractor.BrowsePresenter> presenter$streaming_releaseProvider;

  private Provider<Context> provideContext$streaming_releaseProvider;

  private Provider<SourcesSearchCache> sourcesSearchCacheProvider;

  private Provider<BrowseSearchSection> searchSection$streaming_releaseProvider;

  private Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  private Provider<BrowseGenresSection> genresSection$streaming_releaseProvider;

  private Provider<BrowseViewModel> viewModel$streaming_releaseProvider;

  private Provider<BrowseInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  /**
   * Holds this component itself so the router factory can receive it as an input.
   */
  private Provider<BrowseBuilder.Component> componentProvider;

  private Provider<BrowseInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<BrowseRouter> router$streaming_releaseProvider;

  private Provider<SearchPresentingView> searchView$streaming_releaseProvider;

  private Provider<SearchInteractor.Listener> provideSearchListener$streaming_releaseProvider;

  private Provider<OpenStreamingSourceInteractor.Listener> provideOpenStreamingSourceListener$streaming_releaseProvider;

  /**
   * Reached only through Builder.build, which has already verified that all four arguments are
   * non-null.
   */
  private DaggerBrowseBuilder_Component(
      BrowseBuilder.ParentComponent parentComponentParam,
      BrowseInteractor interactorParam,
      BrowseView viewParam,
      ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam);
  }

  public static BrowseBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * The unchecked warning comes from the raw Provider casts that expose viewProvider as the
   * presenter and as the search view; those casts are not checked here, so a type mismatch would
   * only surface where the value is used.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final BrowseBuilder.ParentComponent parentComponentParam,
      final BrowseInteractor interactorParam,
      final BrowseView viewParam,
      final ScreenStack screenStackParam) {

    // InstanceFactory hands back the exact object it was given on every get, so the view,
    // interactor and screen stack stay fixed for the life of this component. The presenter
    // provider just below wraps this same provider, so presenter and view are one object.
    this.viewProvider = InstanceFactory.create(viewParam);
    // The view itself serves as the presenter
    this.presenter$streaming_releaseProvider =
        DoubleCheck.provider((Provider) viewProvider);
    // The Context is derived from the view by the module factory and memoized, so every injection
    // receives the same Context.
    this.provideContext$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_ProvideContext$streaming_releaseFactory.create(viewProvider));
    // This adapter does not cache, but the search section built from it is memoized, so the
    // section is created once per component.
    this.sourcesSearchCacheProvider =
        new com_weltevan_streaming_modules_browse_BrowseBuilder_ParentComponent_sourcesSearchCache(parentComponentParam);
    this.searchSection$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_SearchSection$streaming_releaseFactory.create(sourcesSearchCacheProvider));
    this.streamingSourcesCacheProvider =
        new com_weltevan_streaming_modules_browse_BrowseBuilder_ParentComponent_streamingSourcesCache(parentComponentParam);
    this.genresSection$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_GenresSection$streaming_releaseFactory.create(streamingSourcesCacheProvider));
    // Both section providers must already be assigned at this point, because the factory receives
    // the provider fields' current values; moving this line above them would pass nulls.
    this.viewModel$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_ViewModel$streaming_releaseFactory.create(searchSection$streaming_releaseProvider, genresSection$streaming_releaseProvider));
    // Needs no inputs; DoubleCheck makes it a single instance per component.
    this.trackingInterface$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Handing out this before the constructor returns still works because the router below is
    // built lazily on its first get, after initialize has finished.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // Must follow the component, view, interactor and screen stack providers it consumes. Because
    // it is memoized, browseRouter() and the open-stream-source listener share one router.
    this.router$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider, screenStackProvider));
    // The view also serves as the search view
    this.searchView$streaming_releaseProvider =
        DoubleCheck.provider((Provider) viewProvider);
    // The search listener is produced by the module from the interactor passed to the builder.
    this.provideSearchListener$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_ProvideSearchListener$streaming_releaseFactory.create(interactorProvider));
    // Placed after the router line because it consumes the router provider; the listener is built
    // from that single router instance.
    this.provideOpenStreamingSourceListener$streaming_releaseProvider =
        DoubleCheck.provider(BrowseBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory.create(router$streaming_releaseProvider));
  }

  /**
   * Delegates to injectBrowseInteractor; the return value is discarded because members are set on
   * the passed object in place.
   */
  @Override
  public void inject(BrowseInteractor interactor) {
    injectBrowseInteractor(interactor);
  }

  @Override
  public BrowseRouter browseRouter() {
    // The first call builds the router, and every later call returns that same instance.
    return router$streaming_releaseProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // Each of these parent-backed methods calls the parent again on every invocation. If the
    // parent yields null, checkNotNull throws a NullPointerException carrying this message instead
    // of returning null.
    return Preconditions.checkNotNull(
        parentComponent.mobileStreamingPresenter(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public StreamingSourcesCache streamingSourcesCache() {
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
    // The same parent getter also feeds the search section through the adapter class below, but
    // that path reads it only once because the section is memoized.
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
    // Also read directly by injectBrowseInteractor, so the interactor and callers of this method
    // get whatever the parent returns at each moment.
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
    return Preconditions.checkNotNull(
        parentComponent.activityResultStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchPresentingView searchView() {
    // Returns the memoized provider built from viewProvider, so this is the same BrowseView object
    // injected as presenter.
    return searchView$streaming_releaseProvider.get();
  }

  @Override
  public SearchInteractor.Listener listener() {
    // Memoized, so repeated calls return one listener instance.
    return provideSearchListener$streaming_releaseProvider.get();
  }

  @Override
  public OpenStreamingSourceInteractor.Listener openStreamingSourceListener() {
    // Memoized, so repeated calls return one listener instance tied to the shared router.
    return provideOpenStreamingSourceListener$streaming_releaseProvider.get();
  }

  /**
   * The base Interactor presenter is set first, then the BrowseInteractor fields. The presenter is
   * injected twice, once through each injector, and both receive the same memoized view object.
   * Parent values are read at injection time, so a null from the parent throws partway through and
   * leaves the fields already set in place.
   */
  private BrowseInteractor injectBrowseInteractor(BrowseInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    BrowseInteractor_MembersInjector.injectContext(instance, provideContext$streaming_releaseProvider.get());
    BrowseInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    BrowseInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    BrowseInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    // These four parent values are not memoized here; injecting a second interactor reads the
    // parent again.
    BrowseInteractor_MembersInjector.injectSearchInputStream(instance, Preconditions.checkNotNull(
        parentComponent.searchInputStream(),
        "Cannot return null from a non-@Nullable component method"));
    BrowseInteractor_MembersInjector.injectRadioStationsSynchronizer(instance, Preconditions.checkNotNull(
        parentComponent.radioStationsSynchronizer(),
        "Cannot return null from a non-@Nullable component method"));
    BrowseInteractor_MembersInjector.injectPodcastsSynchronizer(instance, Preconditions.checkNotNull(
        parentComponent.podcastsSynchronizer(),
        "Cannot return null from a non-@Nullable component method"));
    BrowseInteractor_MembersInjector.injectPodcastEpisodesSynchronizer(instance, Preconditions.checkNotNull(
        parentComponent.podcastEpisodesSynchronizer(),
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the four required inputs. Setting one again overwrites the earlier value, and build
   * does not clear the fields, so repeated builds produce new components from the same inputs.
   */
  private static final class Builder implements BrowseBuilder.Component.Builder {
    private BrowseInteractor interactor;

    private BrowseView view;

    private ScreenStack screenStack;

    private BrowseBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(BrowseInteractor interactor) {
      // Each setter rejects null at once with a NullPointerException instead of deferring the
      // failure to build.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(BrowseView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerBrowseBuilder_Component.Builder parentComponent(
        BrowseBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public BrowseBuilder.Component build() {
      // Each check throws IllegalStateException naming the missing type, so a component is never
      // constructed with an unset input.
      Preconditions.checkBuilderRequirement(interactor, BrowseInteractor.class);
      Preconditions.checkBuilderRequirement(view, BrowseView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, BrowseBuilder.ParentComponent.class);
      return new DaggerBrowseBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }

  /**
   * Exposes the parent's getter as a Provider so module factories that take Providers can consume
   * it; every get goes back to the parent and is null-checked.
   */
  private static class com_weltevan_streaming_modules_browse_BrowseBuilder_ParentComponent_sourcesSearchCache
      implements Provider<SourcesSearchCache> {
    private final BrowseBuilder.ParentComponent parentComponent;

    com_weltevan_streaming_modules_browse_BrowseBuilder_ParentComponent_sourcesSearchCache(
        BrowseBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public SourcesSearchCache get() {
      return Preconditions.checkNotNull(
          parentComponent.sourcesSearchCache(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the streaming sources cache, which feeds the memoized genres section.
   */
  private static class com_weltevan_streaming_modules_browse_BrowseBuilder_ParentComponent_streamingSourcesCache
      implements Provider<StreamingSourcesCache> {
    private final BrowseBuilder.ParentComponent parentComponent;

    com_weltevan_streaming_modules_browse_BrowseBuilder_ParentComponent_streamingSourcesCache(
        BrowseBuilder.ParentComponent parentComponent) {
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

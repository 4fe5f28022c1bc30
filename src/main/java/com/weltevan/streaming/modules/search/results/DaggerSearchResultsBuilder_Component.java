/*
 * Wires together the objects for one search-results screen: the Builder collects an interactor,
 * view, screen stack, search target and parent component, and initialize turns them into a
 * provider graph. The component then serves the router, a search-all-results listener, and field
 * injection for the interactor. Providers for this component's own bindings are wrapped in
 * DoubleCheck, so each yields a single instance per component. All other accessors forward to the
 * parent component on every call and turn a null reply into a NullPointerException. Use the
 * builder setters, then build(), then inject() or the accessors; build() refuses to construct
 * anything unless all five inputs were set.
 */
package com.weltevan.streaming.modules.search.results;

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
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.search.all_results.SearchAllResultsInteractor;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class DaggerSearchResultsBuilder_Component implements SearchResultsBuilder.Component {
  /**
   * Yields the view instance itself, cast to the presenter type, so the interactor's presenter and
   * the view are the same object.
   */
  private Provider<SearchResultsInteractor.SearchResultsPresenter> presenter$streaming_releaseProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<SearchResultsInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<SearchResultsViewModel> viewModel$streaming_releaseProvider;

  private Provider<SearchResultsView> viewProvider;

  private Provider<SearchResultsInteractor> interactorProvider;

  private Provider<SearchResultsRouter> router$streaming_releaseProvider;

  private Provider<SearchAllResultsInteractor.Listener> searchAllResultsListener$streaming_releaseProvider;

  /**
   * Kept as a plain field rather than a provider because its only use is to be handed straight to
   * the interactor during injection.
   */
  private final SearchTarget searchTarget;

  /**
   * Source of every shared service exposed below; it is asked again on each accessor call, so this
   * component caches none of its replies.
   */
  private final SearchResultsBuilder.ParentComponent parentComponent;
  /**
   * Wraps this component itself so the router factory can receive the component as one of its
   * dependencies.
   */
  private Provider<SearchResultsBuilder.Component> componentProvider;

  /**
   * Reached only through Builder.build(), which has already rejected any missing or null argument.
   * The two plain fields are set first, and initialize then builds the provider graph from the
   * same arguments.
   */
  private DaggerSearchResultsBuilder_Component(SearchResultsBuilder.ParentComponent parentComponentParam,
      SearchResultsInteractor interactorParam, SearchResultsView viewParam,
      ScreenStack screenStackParam, SearchTarget searchTargetParam) {
    this.searchTarget = searchTargetParam;
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam, searchTargetParam);
  }

  /**
   * Set all five inputs on the returned builder, then call build().
   */
  public static SearchResultsBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is created after every provider it reads, because a factory captures its
   * providers when it is created. For example, the router provider is made only once the
   * component, view, interactor and screen stack providers exist.
   */
  private void initialize(final SearchResultsBuilder.ParentComponent parentComponentParam,
      final SearchResultsInteractor interactorParam, final SearchResultsView viewParam,
      final ScreenStack screenStackParam, final SearchTarget searchTargetParam) {
    // Created first because the presenter provider below is built on top of it.
    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw casts let the view provider stand in for the presenter type. DoubleCheck keeps the
    // first value returned, which is the view passed to the builder.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // Takes no inputs; DoubleCheck builds it on the first get() and reuses it afterwards, so the
    // interactor sees one view model per component.
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider((Provider) SearchResultsBuilder_Module_ViewModel$streaming_releaseFactory.create());
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider((Provider) SearchResultsBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Passing this from inside the constructor works because nothing calls get() on this provider
    // until the router is first requested, by which time construction has finished.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // The router is built lazily on the first searchresultsRouter() call from the component, view,
    // interactor and screen stack, and is then cached for the life of this component.
    this.router$streaming_releaseProvider = DoubleCheck.provider((Provider) SearchResultsBuilder_Module_Router$streaming_releaseFactory.create((Provider) componentProvider, (Provider) viewProvider, (Provider) interactorProvider, (Provider) screenStackProvider));
    // Builds a listener from the interactor given to the builder and caches it; this is the object
    // listener() returns.
    this.searchAllResultsListener$streaming_releaseProvider = DoubleCheck.provider((Provider) SearchResultsBuilder_Module_SearchAllResultsListener$streaming_releaseFactory.create(interactorProvider));
  }

  /**
   * Delegates to injectSearchResultsInteractor and drops its return value, since injection changes
   * the argument in place.
   */
  @Override
  public void inject(SearchResultsInteractor interactor) {
    injectSearchResultsInteractor(interactor);
  }

  /**
   * The first call builds the router and later calls return the same router.
   */
  @Override
  public SearchResultsRouter searchresultsRouter() {
    return router$streaming_releaseProvider.get();
  }

  /**
   * Like each forwarding accessor below, this asks the parent on every call and throws
   * NullPointerException with this message if the parent returns null.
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
   * Returns this component's own listener, built from the interactor, and not the parent's
   * listener that injectSearchResultsInteractor stores in the interactor.
   */
  @Override
  public SearchAllResultsInteractor.Listener listener() {
    return searchAllResultsListener$streaming_releaseProvider.get();
  }

  /**
   * Sets each injected field in order. A null reply from the parent throws partway through and
   * leaves the earlier fields already set.
   */
  private SearchResultsInteractor injectSearchResultsInteractor(
      SearchResultsInteractor instance) {
    // The presenter is set twice, once on the base Interactor and once on this subclass. Because
    // of DoubleCheck, both receive the same view instance.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    SearchResultsInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Passed directly because it is a fixed input taken from the builder.
    SearchResultsInteractor_MembersInjector.injectTarget(instance, searchTarget);
    // The parent is asked at injection time, so the interactor keeps whatever instance the parent
    // returns at that moment.
    SearchResultsInteractor_MembersInjector.injectSourcesSearchController(instance, Preconditions.checkNotNull(parentComponent.sourcesSearchController(), "Cannot return null from a non-@Nullable component method"));
    SearchResultsInteractor_MembersInjector.injectStreamingSourcesCache(instance, Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method"));
    SearchResultsInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    SearchResultsInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    // The interactor's listener comes from the parent component, not from this component's own
    // listener() binding.
    SearchResultsInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.listener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the five inputs. Each setter rejects null at once with NullPointerException, and
   * calling a setter twice keeps the last value.
   */
  private static final class Builder implements SearchResultsBuilder.Component.Builder {
    private SearchResultsInteractor interactor;

    private SearchResultsView view;

    private ScreenStack screenStack;

    private SearchTarget searchTarget;

    private SearchResultsBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(SearchResultsInteractor interactorParam) {
      this.interactor = Preconditions.checkNotNull(interactorParam);
      return this;
    }

    @Override
    public Builder view(SearchResultsView viewParam) {
      this.view = Preconditions.checkNotNull(viewParam);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStackParam) {
      this.screenStack = Preconditions.checkNotNull(screenStackParam);
      return this;
    }

    @Override
    public Builder searchTarget(SearchTarget searchTargetParam) {
      this.searchTarget = Preconditions.checkNotNull(searchTargetParam);
      return this;
    }

    @Override
    public Builder parentComponent(SearchResultsBuilder.ParentComponent parentComponentParam) {
      this.parentComponent = Preconditions.checkNotNull(parentComponentParam);
      return this;
    }

    @Override
    public SearchResultsBuilder.Component build() {
      // An input that was never set fails here with IllegalStateException naming its type. The
      // checks run in this order, so the first missing input is the one reported.
      Preconditions.checkBuilderRequirement(interactor, SearchResultsInteractor.class);
      Preconditions.checkBuilderRequirement(view, SearchResultsView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(searchTarget, SearchTarget.class);
      Preconditions.checkBuilderRequirement(parentComponent, SearchResultsBuilder.ParentComponent.class);
      // The constructor takes the parent component first, which is not the order the setters
      // appear in.
      return new DaggerSearchResultsBuilder_Component(parentComponent, interactor, view, screenStack, searchTarget);
    }
  }
}

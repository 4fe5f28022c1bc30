/*
 * Assembles the search screen's dependency graph from three inputs, a parent component, the
 * SearchInteractor and a ScreenStack, which the nested Builder collects and null-checks before
 * constructing the component. The constructor runs initialize once, wiring providers for the
 * presenter, tracking interface, router and both listeners, each wrapped so its first value is
 * cached and reused. Most accessors pass straight through to the parent component and throw if it
 * returns null, while searchRouter and the two listener accessors return cached values. inject
 * fills a SearchInteractor's fields from those same providers and from the parent component.
 */
package com.weltevan.streaming.modules.search.root;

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
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.modules.search.results.SearchResultsInteractor;
import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsInteractor;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.EmptyPresenter;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

public final class DaggerSearchBuilder_Component implements SearchBuilder.Component {
  /**
   * Source for every pass-through accessor, for the search view and for the SearchInteractor's
   * listener; kept for the component's whole lifetime.
   */
  private final SearchBuilder.ParentComponent parentComponent;

  /**
   * Every provider field is assigned only in initialize, so each stays null until the constructor
   * has finished.
   */
  private Provider<SearchBuilder.Component> componentProvider;

  private Provider<SearchPresentingView> searchViewProvider;

  private Provider<SearchInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<EmptyPresenter> presenter$streaming_releaseProvider;

  private Provider<SearchRouter> router$streaming_releaseProvider;

  private Provider<SearchInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<SearchSuggestionsInteractor.Listener> provideSearchSuggestionsListener$streaming_releaseProvider;

  private Provider<SearchResultsInteractor.Listener> provideSearchResultsListener$streaming_releaseProvider;

  /**
   * Private so that instances come only from the Builder, which has already rejected null inputs.
   */
  private DaggerSearchBuilder_Component(SearchBuilder.ParentComponent parentComponentParam,
      SearchInteractor interactorParam, ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, screenStackParam);
  }

  /**
   * Returns a fresh Builder each time; all three of its setters must be called before build.
   */
  public static SearchBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SearchBuilder.ParentComponent parentComponentParam,
      final SearchInteractor interactorParam, final ScreenStack screenStackParam) {
    // DoubleCheck caches the first value produced, so every get() on these two providers returns
    // the same presenter and the same tracking interface for this component.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider(SearchBuilder_Module_Presenter$streaming_releaseFactory.create());
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(SearchBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Exposes this component itself as a dependency, which the router factory below receives.
    this.componentProvider = InstanceFactory.<SearchBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.<SearchInteractor>create(interactorParam);
    // Reads the view from the parent component on each get(); caching comes only from the router
    // provider that consumes it.
    this.searchViewProvider = new com_weltevan_streaming_modules_search_root_SearchBuilder_ParentComponent_searchView(parentComponentParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // The four providers passed here must already be assigned, because create receives the current
    // field values; moving this line above them would hand the router factory null providers. The
    // router is built on the first get() and reused afterwards.
    this.router$streaming_releaseProvider = DoubleCheck.provider(SearchBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, interactorProvider, searchViewProvider, screenStackProvider));
    // Both listeners are built from the same interactor passed to the Builder and cached after
    // their first use.
    this.provideSearchSuggestionsListener$streaming_releaseProvider = DoubleCheck.provider(SearchBuilder_Module_ProvideSearchSuggestionsListener$streaming_releaseFactory.create(interactorProvider));
    this.provideSearchResultsListener$streaming_releaseProvider = DoubleCheck.provider(SearchBuilder_Module_ProvideSearchResultsListener$streaming_releaseFactory.create(interactorProvider));
  }

  @Override
  public void inject(SearchInteractor interactor) {
    injectSearchInteractor(interactor);
  }

  @Override
  public SearchRouter searchRouter() {
    // Returns the same router on every call, built lazily on the first.
    return router$streaming_releaseProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // This and each following method up to activityResultStream forward to the parent component
    // with no caching, throwing NullPointerException with this message when the parent returns
    // null.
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
    // The parent's stream is returned as it is; this component adds only the null check.
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SearchSuggestionsInteractor.Listener searchSuggestionsListener() {
    // Cached listener built from the Builder's interactor, not fetched from the parent.
    return provideSearchSuggestionsListener$streaming_releaseProvider.get();
  }

  @Override
  public SearchResultsInteractor.Listener listener() {
    // Returns the search-results listener built from this component's interactor; the
    // SearchInteractor's own listener comes instead from the parent's listener(), as
    // injectSearchInteractor shows.
    return provideSearchResultsListener$streaming_releaseProvider.get();
  }

  private SearchInteractor injectSearchInteractor(SearchInteractor instance) {
    // Takes the presenter from the cached provider, so repeated injections share one presenter.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // The search input stream and the listener are fetched from the parent at each injection and
    // null-checked, while the tracking interface is the cached one.
    SearchInteractor_MembersInjector.injectSearchInputStream(instance, Preconditions.checkNotNull(parentComponent.searchInputStream(), "Cannot return null from a non-@Nullable component method"));
    SearchInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    // parentComponent.listener() is the parent's own method, distinct from this component's
    // listener() above.
    SearchInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.listener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Collects the three required inputs; each setter rejects null at once with
   * NullPointerException, and calling a setter twice keeps the last value.
   */
  private static final class Builder implements SearchBuilder.Component.Builder {
    private SearchBuilder.ParentComponent parentComponent;

    private SearchInteractor interactor;

    private ScreenStack screenStack;

    @Override
    public Builder interactor(SearchInteractor interactorParam) {
      this.interactor = Preconditions.checkNotNull(interactorParam);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStackParam) {
      this.screenStack = Preconditions.checkNotNull(screenStackParam);
      return this;
    }

    @Override
    public Builder parentComponent(SearchBuilder.ParentComponent parentComponentParam) {
      this.parentComponent = Preconditions.checkNotNull(parentComponentParam);
      return this;
    }

    @Override
    public SearchBuilder.Component build() {
      // checkBuilderRequirement throws IllegalStateException naming the class of any input never
      // set, so build fails before any provider is created.
      Preconditions.checkBuilderRequirement(interactor, SearchInteractor.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, SearchBuilder.ParentComponent.class);
      return new DaggerSearchBuilder_Component(parentComponent, interactor, screenStack);
    }
  }

  /**
   * Adapts the parent component's searchView() method to a Provider so it can be handed to the
   * router factory.
   */
  private static class com_weltevan_streaming_modules_search_root_SearchBuilder_ParentComponent_searchView implements Provider<SearchPresentingView> {
    private final SearchBuilder.ParentComponent parentComponent;

    com_weltevan_streaming_modules_search_root_SearchBuilder_ParentComponent_searchView(
        SearchBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public SearchPresentingView get() {
      // No caching: each get() calls the parent again and rejects a null view.
      return Preconditions.checkNotNull(parentComponent.searchView(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

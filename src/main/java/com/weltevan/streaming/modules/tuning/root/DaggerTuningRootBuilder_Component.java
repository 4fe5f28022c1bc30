/*
 * Builds and holds the object graph for the tuning root screen. The nested Builder collects an
 * interactor, a view and a parent component, each non-null, and build() creates the component,
 * whose initialize() wires single-instance providers for the presenter, the screen stack and the
 * router. rootRouter() and inject() both draw from those providers, so the router, the screen
 * stack and the presenter stay the same objects for the component's lifetime. The many service
 * accessors forward to the parent component and turn a null answer into a NullPointerException.
 * The router always receives the interactor given to the builder, whatever instance inject() is
 * later handed.
 */
package com.weltevan.streaming.modules.tuning.root;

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
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache;
import com.weltevan.streaming.bl.sources.synchronization.PodcastEpisodesSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.PodcastsSynchronizer;
import com.weltevan.streaming.bl.sources.synchronization.RadioStationsSynchronizer;
import com.weltevan.streaming.bl.subscription.SubscriptionService;
import com.weltevan.streaming.bl.support.SupportRequestHelper;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.modules.tuning.tuning.TuningInteractor;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTuningRootBuilder_Component implements TuningRootBuilder.Component {
  /**
   * Hands out the view object itself as the presenter (see initialize), so the presenter and the
   * view are one instance.
   */
  private Provider<TuningRootInteractor.TuningRootPresenter> presenter$streaming_releaseProvider;

  /**
   * Built from the view on the first get() and reused afterwards, so the router and the injected
   * interactor share one stack.
   */
  private Provider<ScreenStack> provideScreenStack$streaming_releaseProvider;

  private Provider<TuningRootView> viewProvider;

  private Provider<TuningRootRouter> router$streaming_releaseProvider;

  /**
   * Wraps this component so the router can receive it as a dependency; it returns the same object
   * and never builds anything.
   */
  private Provider<TuningRootBuilder.Component> componentProvider;

  private Provider<TuningRootInteractor> interactorProvider;

  /**
   * Source of every service accessor below; it is kept because those accessors query it on each
   * call rather than caching results.
   */
  private final TuningRootBuilder.ParentComponent parentComponent;

  /**
   * Only reachable through Builder.build(), which has already rejected null or missing arguments,
   * so initialize() can wrap them without checks.
   */
  private DaggerTuningRootBuilder_Component(TuningRootBuilder.ParentComponent parentComponent,
      TuningRootInteractor interactor, TuningRootView view) {
    this.parentComponent = parentComponent;

    initialize(parentComponent, interactor, view);
  }

  /**
   * Each call returns a fresh Builder, so separate screens end up with separate components and
   * separate cached providers.
   */
  public static TuningRootBuilder.Component.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is assigned before any factory that captures it, because
   * factories store the provider reference when constructed; reordering would capture a null field
   * and fail on the first get().
   */
  private void initialize(final TuningRootBuilder.ParentComponent parentComponent,
      final TuningRootInteractor interactor, final TuningRootView view) {

    // InstanceFactory returns the given object on every get(); the builder has already guaranteed
    // it is non-null.
    this.viewProvider = InstanceFactory.create(view);
    // The raw cast lets the view provider serve as the presenter provider, so get() always yields
    // the view object itself, now typed as the presenter.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // DoubleCheck makes the module create the ScreenStack once, on first use; without it the
    // router and the interactor would each get a different stack.
    this.provideScreenStack$streaming_releaseProvider = DoubleCheck.provider(TuningRootBuilder_Module_ProvideScreenStack$streaming_releaseFactory.create(viewProvider));
    // Safe to create before the component is finished, because the router reads this provider
    // lazily on the first rootRouter() call, after initialize() has returned.
    this.componentProvider = InstanceFactory.<TuningRootBuilder.Component>create(this);
    this.interactorProvider = InstanceFactory.<TuningRootInteractor>create(interactor);
    // Router creation is deferred to the first rootRouter() call and then cached; at that point it
    // pulls the component, the view, the shared screen stack and the interactor.
    this.router$streaming_releaseProvider = DoubleCheck.provider(TuningRootBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, provideScreenStack$streaming_releaseProvider, interactorProvider));
  }

  /**
   * Fills the interactor's fields from this component's cached providers; calling it again just
   * reassigns the same objects.
   */
  @Override
  public void inject(TuningRootInteractor tuningRootInteractor) {
    injectTuningRootInteractor(tuningRootInteractor);
  }

  /**
   * Returns the same router on every call because its provider is wrapped in DoubleCheck.
   */
  @Override
  public TuningRootRouter rootRouter() {
    return router$streaming_releaseProvider.get();
  }

  /**
   * This and each accessor below query the parent on every call without caching, and
   * Preconditions.checkNotNull throws NullPointerException with the given message if the parent
   * returns null.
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
  public TuningInteractor.Listener tuningListener() {
    return Preconditions.checkNotNull(parentComponent.tuningListener(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Assigns the presenter twice, once through the RIBs Interactor injector for the base-class
   * field and once for TuningRootInteractor's own field; both get the view object, and the screen
   * stack is the same one the router receives.
   */
  private TuningRootInteractor injectTuningRootInteractor(TuningRootInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    TuningRootInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    TuningRootInteractor_MembersInjector.injectScreenStack(instance, provideScreenStack$streaming_releaseProvider.get());
    return instance;
  }

  /**
   * Setters may be called in any order, and calling one again replaces the earlier value.
   */
  private static final class Builder implements TuningRootBuilder.Component.Builder {
    private TuningRootInteractor interactor;

    private TuningRootView view;

    private TuningRootBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(TuningRootInteractor interactor) {
      // Rejects null at the setter, so a null argument fails here with NullPointerException rather
      // than later in build().
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(TuningRootView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(TuningRootBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public TuningRootBuilder.Component build() {
      // Each check fails with an exception naming the missing type when its setter was never
      // called.
      Preconditions.checkBuilderRequirement(interactor, TuningRootInteractor.class);
      Preconditions.checkBuilderRequirement(view, TuningRootView.class);
      Preconditions.checkBuilderRequirement(parentComponent, TuningRootBuilder.ParentComponent.class);
      // Every build() call makes a new component with its own providers, so routers and screen
      // stacks are not shared between builds.
      return new DaggerTuningRootBuilder_Component(parentComponent, interactor, view);
    }
  }
}

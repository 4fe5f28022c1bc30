/*
 * Assembles the tuning screen's object graph from four inputs: an interactor, its view, a screen
 * stack and a parent component that supplies shared services. The nested Builder collects those
 * inputs and, once all four are present, the constructor runs initialize. initialize wires
 * providers so that the presenter, view model, tracking interface, hint state provider, router and
 * profile selector listener are each created at most once per component. inject then fills the
 * interactor's fields from those providers and straight from the parent, and the many pass-through
 * accessors hand parent services on to components that depend on this one.
 */
package com.weltevan.streaming.modules.tuning.tuning;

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
import com.weltevan.streaming.modules.profile_selector.ProfileSelectorInteractor;
import com.weltevan.streaming.modules.rating_prompt.common.MutableRatingPromptActionsStream;
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptActionsStream;
import com.weltevan.streaming.modules.search.common.SearchInputStream;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTuningBuilder_Component implements TuningBuilder.Component {
  /**
   * Kept for the pass-through accessors and for injectTuningInteractor, which query the parent on
   * every call rather than caching its services.
   */
  private final TuningBuilder.ParentComponent parentComponent;

  /**
   * Wraps this component itself so the router factory can receive it as a dependency.
   */
  private Provider<TuningBuilder.Component> componentProvider;

  private Provider<TuningInteractor> interactorProvider;

  private Provider<TuningView> viewProvider;

  private Provider<ScreenStack> screenStackProvider;

  /**
   * Memoized by DoubleCheck, so inject sets both presenter fields to the very same object.
   */
  private Provider<TuningInteractor.TuningPresenter> presenter$streaming_releaseProvider;

  private Provider<StreamingPlayer> streamingPlayerProvider;

  private Provider<StreamingProcessingController> processingControllerProvider;

  private Provider<ArtworksStream> artworksStreamProvider;

  private Provider<TuningMutableViewModel> viewModel$streaming_releaseProvider;

  private Provider<TuningInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<ProfilesService> profilesServiceProvider;

  private Provider<TuningInteractor.HintStateProvider> hintStateProvider$streaming_releaseProvider;

  private Provider<TuningRouter> router$streaming_releaseProvider;

  private Provider<ProfileSelectorInteractor.Listener> provideProfileSelectorListener$streaming_releaseProvider;

  /**
   * Private so that instances come only from Builder.build, which has already rejected any missing
   * or null argument.
   */
  private DaggerTuningBuilder_Component(TuningBuilder.ParentComponent parentComponentParam,
      TuningInteractor interactorParam, TuningView viewParam, ScreenStack screenStackParam) {
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, screenStackParam);
  }

  public static TuningBuilder.Component.Builder builder() {
    return new Builder();
  }

  private void initialize(final TuningBuilder.ParentComponent parentComponentParam,
      final TuningInteractor interactorParam, final TuningView viewParam,
      final ScreenStack screenStackParam) {
    // Each provider is assigned before any later line passes it to a factory; moving a line above
    // the provider it consumes would hand that factory a null provider.
    this.componentProvider = InstanceFactory.create(this);
    this.viewProvider = InstanceFactory.create(viewParam);
    // The supplied view itself serves as the presenter; the raw cast lets the view provider be
    // reused under the presenter type, and DoubleCheck returns that same view on every get.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // These three adapters ask the parent lazily, so the parent is not queried for them until the
    // view model is first requested.
    this.streamingPlayerProvider = new ParentComponentStreamingPlayerProvider(parentComponentParam);
    this.processingControllerProvider = new ParentComponentProcessingControllerProvider(parentComponentParam);
    this.artworksStreamProvider = new ParentComponentArtworksStreamProvider(parentComponentParam);
    // The view model is built once, on the first get, from the player, processing controller and
    // artworks stream; later calls to get return that cached instance.
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider(TuningBuilder_Module_ViewModel$streaming_releaseFactory.create(streamingPlayerProvider, processingControllerProvider, artworksStreamProvider));
    // Needs no inputs, yet is wrapped in DoubleCheck so every request within this component shares
    // one tracking interface.
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(TuningBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    this.profilesServiceProvider = new ParentComponentProfilesServiceProvider(parentComponentParam);
    // Built once from the parent's profiles service, on first use rather than here.
    this.hintStateProvider$streaming_releaseProvider = DoubleCheck.provider(TuningBuilder_Module_HintStateProvider$streaming_releaseFactory.create(profilesServiceProvider));
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // The router receives this component, the view, the interactor and the screen stack; because
    // of DoubleCheck, repeated calls to tuningRouter return the same router.
    this.router$streaming_releaseProvider = DoubleCheck.provider(TuningBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider, screenStackProvider));
    // Derived from the supplied interactor and cached, so profileSelectorListener returns the same
    // listener object for the life of this component.
    this.provideProfileSelectorListener$streaming_releaseProvider = DoubleCheck.provider(TuningBuilder_Module_ProvideProfileSelectorListener$streaming_releaseFactory.create(interactorProvider));
  }

  @Override
  public void inject(TuningInteractor interactor) {
    // Delegates to injectTuningInteractor and discards the instance it returns.
    injectTuningInteractor(interactor);
  }

  @Override
  public TuningRouter tuningRouter() {
    // The first call triggers router construction; later calls return the cached router.
    return router$streaming_releaseProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // This and each following accessor up to subscriptionService forwards to the parent component
    // on every call with no caching; a null from the parent becomes a NullPointerException
    // carrying the quoted message instead of being passed on.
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
  public ProfileSelectorInteractor.Listener profileSelectorListener() {
    // Unlike the forwarding accessors above, this one is served from a provider cached in this
    // component.
    return provideProfileSelectorListener$streaming_releaseProvider.get();
  }

  /**
   * Sets the interactor's injectable fields in a fixed sequence and returns the same instance.
   * Values from DoubleCheck providers are shared across calls, while parent services are fetched
   * afresh on each injection; any null among them stops injection with a NullPointerException,
   * leaving the later fields unset.
   */
  private TuningInteractor injectTuningInteractor(TuningInteractor instance) {
    // The presenter is stored twice, once through the base interactor injector and once through
    // the tuning-specific one; both receive the one cached view.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    TuningInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // The listener comes only from the parent and is not held in any provider field.
    TuningInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.tuningListener(), "Cannot return null from a non-@Nullable component method"));
    TuningInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    TuningInteractor_MembersInjector.injectArtworksStream(instance, Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method"));
    TuningInteractor_MembersInjector.injectProcessingController(instance, Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method"));
    TuningInteractor_MembersInjector.injectProfilesService(instance, Preconditions.checkNotNull(parentComponent.profilesService(), "Cannot return null from a non-@Nullable component method"));
    TuningInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    // The interactor's rating prompt field receives the mutable stream rather than the read-only
    // rating stream the component also exposes.
    TuningInteractor_MembersInjector.injectRatingPromptActionsStream(instance, Preconditions.checkNotNull(parentComponent.mutableRatingPromptActionsStream(), "Cannot return null from a non-@Nullable component method"));
    TuningInteractor_MembersInjector.injectStreamingPlayer(instance, Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method"));
    TuningInteractor_MembersInjector.injectHintStateProvider(instance, hintStateProvider$streaming_releaseProvider.get());
    return instance;
  }

  /**
   * Collects the four required inputs; each setter rejects null at once and returns this, so calls
   * can be chained in any order.
   */
  private static final class Builder implements TuningBuilder.Component.Builder {
    private TuningInteractor interactor;

    private TuningView view;

    private ScreenStack screenStack;

    private TuningBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(TuningInteractor interactor) {
      // A null argument throws NullPointerException here rather than later in build.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(TuningView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder parentComponent(TuningBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public TuningBuilder.Component build() {
      // Any input never set makes build throw IllegalStateException naming its class; for example,
      // omitting screenStack fails on the third check after the first two pass.
      Preconditions.checkBuilderRequirement(interactor, TuningInteractor.class);
      Preconditions.checkBuilderRequirement(view, TuningView.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, TuningBuilder.ParentComponent.class);
      // The argument order differs from the setter order: the parent component comes first.
      return new DaggerTuningBuilder_Component(parentComponent, interactor, view, screenStack);
    }
  }

  /**
   * Turns one parent component method into a Provider; get calls the parent each time and caches
   * nothing, so memoization, where wanted, comes from the DoubleCheck wrapper that consumes it.
   */
  private static class ParentComponentStreamingPlayerProvider implements Provider<StreamingPlayer> {
    private final TuningBuilder.ParentComponent parentComponent;

    ParentComponentStreamingPlayerProvider(TuningBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public StreamingPlayer get() {
      return Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the processing controller, consumed by the view model factory.
   */
  private static class ParentComponentProcessingControllerProvider implements Provider<StreamingProcessingController> {
    private final TuningBuilder.ParentComponent parentComponent;

    ParentComponentProcessingControllerProvider(TuningBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public StreamingProcessingController get() {
      return Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the artworks stream, also consumed by the view model factory.
   */
  private static class ParentComponentArtworksStreamProvider implements Provider<ArtworksStream> {
    private final TuningBuilder.ParentComponent parentComponent;

    ParentComponentArtworksStreamProvider(TuningBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public ArtworksStream get() {
      return Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter pattern for the profiles service, consumed by the hint state provider factory.
   */
  private static class ParentComponentProfilesServiceProvider implements Provider<ProfilesService> {
    private final TuningBuilder.ParentComponent parentComponent;

    ParentComponentProfilesServiceProvider(TuningBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public ProfilesService get() {
      // A null from the parent throws here, during the first get of the hint state provider.
      return Preconditions.checkNotNull(parentComponent.profilesService(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

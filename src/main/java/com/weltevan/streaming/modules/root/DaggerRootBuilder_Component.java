/*
 * Wires the root screen's object graph: a caller passes the interactor, view and parent component
 * to the Builder, and the component turns them into providers for the presenter, screen stack and
 * router, then injects fields into the interactor. The parent-facing methods pass each shared
 * service straight through from the parent component. All state sits in provider fields that
 * initialize sets once, in dependency order. The presenter, screen stack and router providers are
 * wrapped with DoubleCheck, so each call returns one instance per component, and the router, the
 * interactor and the screen stack share that graph.
 */
package com.weltevan.streaming.modules.root;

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
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

import kotlin.Triple;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerRootBuilder_Component implements RootBuilder.Component {
  // Source of every service this component exposes to children but does not build itself; each
  // pass-through method below reads it on every call.
  private final RootBuilder.ParentComponent parentComponent;

  // Backed by the view object itself, so the presenter the interactor talks to is the same
  // RootView instance that was passed to the builder.
  private Provider<RootInteractor.RootPresenter> presenterProvider;

  // Memoized, so the interactor's injected field and the router see the same ScreenStack.
  private Provider<ScreenStack> provideScreenStackProvider;

  // Gives the router factory access to this component, so the router can use it to attach child
  // screens.
  private Provider<RootBuilder.Component> componentProvider;

  private Provider<RootInteractor> interactorProvider;

  // All three derived providers read this field when initialize creates them, so it has to be set
  // first.
  private Provider<RootView> viewProvider;

  // Built lazily on the first rootRouter call, after every input provider exists.
  private Provider<RootRouter> routerProvider;

  private DaggerRootBuilder_Component(RootBuilder.ParentComponent parentComponent,
      RootInteractor interactorArg, RootView viewArg) {
    this.parentComponent = parentComponent;
    // The fields are assigned inside initialize and not at their declarations, so the order of
    // steps there decides which providers already exist when others capture them.
    initialize(parentComponent, interactorArg, viewArg);
  }

  // Callers must set interactor, view and parentComponent on the returned builder before build, or
  // build throws.
  public static RootBuilder.Component.Builder builder() {
    return new DaggerRootBuilder_Component.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RootBuilder.ParentComponent parentComponent,
      final RootInteractor interactorArg, final RootView viewArg) {
    // InstanceFactory returns the same object on every get; a null view can never get here because
    // the builder rejects it.
    this.viewProvider = InstanceFactory.create(viewArg);
    // The raw cast makes the view provider serve as the presenter provider without a separate
    // binding; if the view does not implement RootPresenter, the failure shows up as a
    // ClassCastException at injection time, not here.
    this.presenterProvider = DoubleCheck.provider((Provider) viewProvider);
    // The screen stack is derived from the view through the static module method; DoubleCheck
    // caches the first result, so later gets don't build a new stack.
    this.provideScreenStackProvider =
        DoubleCheck.provider(RootBuilder_Module_ProvideScreenStack$streaming_releaseFactory.create(viewProvider));
    // Passing this during construction is possible because the router is not built yet; it is only
    // read once rootRouter or the DoubleCheck below first calls get.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorArg);
    // Must run last, because it captures the three providers set above; if it ran before them, it
    // would capture null fields and fail on the first get.
    this.routerProvider = DoubleCheck.provider(RootBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, provideScreenStackProvider, interactorProvider));
  }

  @Override
  public void inject(RootInteractor interactor) {
    // Sets both presenter fields and the screen stack on an interactor that was created elsewhere;
    // the interactor is not created here.
    injectRootInteractor(interactor);
  }

  @Override
  public RootRouter rootRouter() {
    // The first call runs the router factory, which resolves the component, view, screen stack and
    // interactor; later calls return that same router.
    return routerProvider.get();
  }

  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
    // This and each following override forward to the parent and throw NullPointerException with
    // this message if the parent returns null, so children never receive a null service.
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
    // Passed through like the other services; each element is a Triple of two Integers and an
    // Intent, and its meaning comes from the parent component.
    return Preconditions.checkNotNull(parentComponent.activityResultStream(), "Cannot return null from a non-@Nullable component method");
  }

  // Returns the same instance so callers can chain; the injection order here matches
  // RootInteractor_MembersInjector.injectMembers.
  private RootInteractor injectRootInteractor(RootInteractor instance) {
    // Fills the presenter field that the base Interactor class keeps.
    Interactor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // Fills RootInteractor's own presenter field; the second get returns the same object as the
    // first because the provider is memoized.
    RootInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    // The interactor gets the same cached stack that the router receives.
    RootInteractor_MembersInjector.injectScreenStack(instance, provideScreenStackProvider.get());
    return instance;
  }

  // Collects the three required inputs; it is private, so callers only reach it through builder()
  // and the RootBuilder.Component.Builder interface.
  private static final class Builder implements RootBuilder.Component.Builder {
    private RootInteractor interactor;

    private RootView view;

    private RootBuilder.ParentComponent parentComponent;

    @Override
    public Builder interactor(RootInteractor interactor) {
      // Rejects null at once with NullPointerException, so build only needs to check that each
      // setter was called.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder view(RootView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(RootBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public RootBuilder.Component build() {
      // Each check throws IllegalStateException naming the missing type if its setter was never
      // called; for example, omitting view fails here with RootView before any provider is
      // created.
      Preconditions.checkBuilderRequirement(interactor, RootInteractor.class);
      Preconditions.checkBuilderRequirement(view, RootView.class);
      Preconditions.checkBuilderRequirement(parentComponent, RootBuilder.ParentComponent.class);
      // A new component on each build call; two builds with the same inputs still create separate
      // routers and screen stacks.
      return new DaggerRootBuilder_Component(parentComponent, interactor, view);
    }
  }
}

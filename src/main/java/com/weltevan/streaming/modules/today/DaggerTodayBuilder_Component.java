/*
 * Wires the Today screen's object graph. A builder collects the parent component, interactor,
 * screen stack and view, checks that all four are present, and constructs the component, whose
 * initialize method turns them into providers. Section, view-model, tracking, router and listener
 * providers are wrapped in DoubleCheck, so each is created once per component and then shared.
 * This is why the view model and the interactor see the same two section objects. Parent-supplied
 * services are not cached here: each exposed accessor and each injection call asks the parent
 * again and rejects a null result.
 */
package com.weltevan.streaming.modules.today;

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

@SuppressWarnings("ALL")
public final class DaggerTodayBuilder_Component implements TodayBuilder.Component {
  /**
   * Source of every shared service this component re-exposes. It is stored so accessor methods can
   * delegate after construction, while initialize receives the same object as a parameter.
   */
  private final TodayBuilder.ParentComponent parentComponent;

  /**
   * Resolves to the TodayView instance itself (see initialize), so presenter and view are one
   * object.
   */
  private Provider<TodayInteractor.TodayPresenter> presenter$streaming_releaseProvider;

  private Provider<StreamingSourcesCache> streamingSourcesCacheProvider;

  /**
   * The two TodaySection bindings share a type and are told apart only by which field holds them.
   * Swapping them would swap the radio and podcast sections in both the interactor and the view
   * model.
   */
  private Provider<TodaySection> radioStationsSection$streaming_releaseProvider;

  private Provider<TodaySection> podcastsSection$streaming_releaseProvider;

  private Provider<TodayViewModel> viewModel$streaming_releaseProvider;

  private Provider<TodayInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  /**
   * Holds this component so the router factory can receive it as an input.
   */
  private Provider<TodayBuilder.Component> componentProvider;

  private Provider<TodayView> viewProvider;

  private Provider<TodayInteractor> interactorProvider;

  private Provider<ScreenStack> screenStackProvider;

  private Provider<TodayRouter> router$streaming_releaseProvider;

  private Provider<OpenStreamingSourceInteractor.Listener> provideOpenStreamingSourceListener$streaming_releaseProvider;

  /**
   * Private, so only the Builder creates instances, and only after its presence checks pass.
   */
  private DaggerTodayBuilder_Component(
      TodayBuilder.ParentComponent parentComponentParam,
      TodayInteractor interactorParam,
      ScreenStack screenStackParam,
      TodayView viewParam) {
    this.parentComponent = parentComponentParam;
    // Runs after parentComponent is assigned, so every provider exists before the constructor
    // returns and before any accessor can be called.
    initialize(parentComponentParam, interactorParam, screenStackParam, viewParam);
  }

  /**
   * Entry point for callers; the returned builder must be given all four inputs before build()
   * succeeds.
   */
  public static TodayBuilder.Component.Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final TodayBuilder.ParentComponent parentComponentParam,
      final TodayInteractor interactorParam,
      final ScreenStack screenStackParam,
      final TodayView viewParam) {

    this.viewProvider = InstanceFactory.create(viewParam);
    // The raw cast lets the view provider stand in for the presenter, so TodayView is expected to
    // implement TodayPresenter. The type is checked only when the value is passed on in
    // injectTodayInteractor.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
    // Not memoized: each get() asks the parent again. Each memoized section provider below calls
    // it only once, on its first get().
    this.streamingSourcesCacheProvider = new StreamingSourcesCacheProvider(parentComponentParam);
    // Providers must be assigned before the ones that take them, because each factory captures the
    // field's current value. Moving this after the view-model assignment would hand that factory a
    // null provider.
    this.radioStationsSection$streaming_releaseProvider =
        DoubleCheck
            .provider(
                TodayBuilder_Module_RadioStationsSection$streaming_releaseFactory.create(
                    streamingSourcesCacheProvider));
    this.podcastsSection$streaming_releaseProvider =
        DoubleCheck
            .provider(
                TodayBuilder_Module_PodcastsSection$streaming_releaseFactory.create(
                    streamingSourcesCacheProvider));
    // Receives the podcasts provider first and the radio stations provider second. Because both
    // are memoized, the view model holds the same section objects the interactor is given.
    this.viewModel$streaming_releaseProvider =
        DoubleCheck
            .provider(
                TodayBuilder_Module_ViewModel$streaming_releaseFactory.create(
                    podcastsSection$streaming_releaseProvider, radioStationsSection$streaming_releaseProvider));
    // Takes no inputs and is memoized, so every injection from this component shares one tracking
    // object.
    this.trackingInterface$streaming_releaseProvider =
        DoubleCheck
            .provider(TodayBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // Passing this from inside the constructor works because the router is built lazily, on its
    // first get(), after all fields are assigned.
    this.componentProvider = InstanceFactory.create(this);
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    // Memoized, so the first call to todayRouter or openStreamingSourceListener constructs the
    // router and later calls reuse it.
    this.router$streaming_releaseProvider =
        DoubleCheck
            .provider(
                TodayBuilder_Module_Router$streaming_releaseFactory.create(
                    componentProvider, viewProvider, interactorProvider, screenStackProvider));
    // Depends on the router provider, so requesting the listener also creates the router if it
    // does not exist yet.
    this.provideOpenStreamingSourceListener$streaming_releaseProvider =
        DoubleCheck
            .provider(
                TodayBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory
                    .create(router$streaming_releaseProvider));
  }

  /**
   * Fills the given interactor's fields from this component; it does not create the interactor.
   */
  @Override
  public void inject(TodayInteractor interactor) {
    injectTodayInteractor(interactor);
  }

  @Override
  public TodayRouter todayRouter() {
    // Returns the same router on every call. The first call builds it from this component, the
    // view, the interactor and the screen stack.
    return router$streaming_releaseProvider.get();
  }

  /**
   * Like the parent-backed accessors that follow, delegates on each call without caching and
   * throws NullPointerException with this message if the parent returns null.
   */
  @Override
  public MobileStreamingPresenter mobileStreamingPresenter() {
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
    return Preconditions.checkNotNull(
        parentComponent.activityResultStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public OpenStreamingSourceInteractor.Listener openStreamingSourceListener() {
    // Unlike the accessors above, served from this component's memoized provider rather than from
    // the parent.
    return provideOpenStreamingSourceListener$streaming_releaseProvider.get();
  }

  /**
   * Sets each field in turn. The presenter is written twice, once into the field declared by the
   * base Interactor and once into TodayInteractor's own field, both times with the same memoized
   * object.
   */
  private TodayInteractor injectTodayInteractor(TodayInteractor instance) {
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    TodayInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    // Synchronizers are fetched from the parent at injection time rather than through a provider
    // field. A null from the parent aborts injection with NullPointerException after the presenter
    // fields are already set.
    TodayInteractor_MembersInjector.injectRadioStationsSynchronizer(instance, Preconditions.checkNotNull(
        parentComponent.radioStationsSynchronizer(),
        "Cannot return null from a non-@Nullable component method"));
    TodayInteractor_MembersInjector.injectPodcastsSynchronizer(instance, Preconditions.checkNotNull(
        parentComponent.podcastsSynchronizer(),
        "Cannot return null from a non-@Nullable component method"));
    TodayInteractor_MembersInjector.injectRadioStationsSection(instance, radioStationsSection$streaming_releaseProvider.get());
    TodayInteractor_MembersInjector.injectPodcastsSection(instance, podcastsSection$streaming_releaseProvider.get());
    TodayInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    TodayInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    // The argument is modified in place and returned unchanged in identity.
    return instance;
  }

  /**
   * Collects the four required inputs. Setters may be called in any order, and a repeated call
   * replaces the earlier value.
   */
  private static final class Builder implements TodayBuilder.Component.Builder {
    private TodayBuilder.ParentComponent parentComponent;

    private TodayInteractor interactor;

    private ScreenStack screenStack;

    private TodayView view;

    @Override
    public Builder interactor(TodayInteractor interactor) {
      // Null is rejected at once with NullPointerException rather than at build time; the other
      // setters below behave the same way.
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public Builder view(TodayView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public Builder parentComponent(TodayBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public TodayBuilder.Component build() {
      // Checks run in this fixed order and throw IllegalStateException naming the first missing
      // type. For example, with only view and interactor set, the error names ScreenStack even
      // though the parent component is also missing.
      Preconditions.checkBuilderRequirement(interactor, TodayInteractor.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(view, TodayView.class);
      Preconditions.checkBuilderRequirement(parentComponent, TodayBuilder.ParentComponent.class);
      // Constructor argument order differs from the check order, so the parameter positions must
      // be kept in step with the constructor signature.
      return new DaggerTodayBuilder_Component(parentComponent, interactor, screenStack, view);
    }
  }

  /**
   * Lazy bridge to the parent's cache. It holds no instance and asks the parent on every get(),
   * failing with NullPointerException if the parent returns null.
   */
  private static class StreamingSourcesCacheProvider implements Provider<StreamingSourcesCache> {
    private final TodayBuilder.ParentComponent parentComponent;

    StreamingSourcesCacheProvider(TodayBuilder.ParentComponent parentComponent) {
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

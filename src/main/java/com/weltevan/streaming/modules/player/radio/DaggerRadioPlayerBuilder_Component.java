/*
 * Builds and wires the object graph for one radio player screen. The nested Builder collects the
 * interactor, view, station, screen stack and parent component, checks that each one was set, and
 * then calls the private constructor, which sets up every provider once. Some providers wrap the
 * given instances as they are, three read services from the parent component on each call, and
 * four (presenter, view model, tracking interface and router) are wrapped in DoubleCheck so each
 * is made at most once per component. inject fills the fields of an existing interactor, and
 * radioplayerRouter returns the single router, which receives this component itself. Each call to
 * build creates a new, separate graph.
 */
package com.weltevan.streaming.modules.player.radio;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.RadioStation;
import com.weltevan.streaming.modules.player.base.BasePlayerInteractor_MembersInjector;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRadioPlayerBuilder_Component implements RadioPlayerBuilder.Component {
  private Provider<RadioPlayerInteractor> interactorProvider;

  private Provider<RadioPlayerView> viewProvider;

  private Provider<RadioPlayerBuilder.Component> componentProvider;

  private Provider<ScreenStack> screenStackProvider;

  /**
   * Holds the view itself, cast to the presenter type and memoized, so the presenter and the view
   * are one object.
   */
  private Provider<RadioPlayerInteractor.RadioPlayerPresenter> presenter$streaming_releaseProvider;

  private Provider<RadioStation> radioStationProvider;

  private Provider<StreamingPlayer> streamingPlayerProvider;

  private Provider<StreamingProcessingController> processingControllerProvider;

  private Provider<ArtworksStream> artworksStreamProvider;

  private Provider<RadioPlayerInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

  private Provider<RadioPlayerMutableViewModel> viewModel$streaming_releaseProvider;

  private Provider<RadioPlayerRouter> router$streaming_releaseProvider;

  /**
   * Kept as a plain field because injectRadioPlayerInteractor reads the station directly instead
   * of going through radioStationProvider.
   */
  private final RadioStation radioStation;

  /**
   * Read directly by injectRadioPlayerInteractor for every service it needs from the parent, and
   * also wrapped by the three parent-backed providers.
   */
  private final RadioPlayerBuilder.ParentComponent parentComponent;

  private DaggerRadioPlayerBuilder_Component(RadioPlayerBuilder.ParentComponent parentComponentParam,
      RadioPlayerInteractor interactorParam, RadioPlayerView viewParam,
      RadioStation radioStationParam, ScreenStack screenStackParam) {
    // Set before initialize runs, because initialize passes screenStackProvider to the router
    // factory; if this line moved after the call, the factory would capture a null provider.
    this.screenStackProvider = InstanceFactory.create(screenStackParam);
    this.radioStation = radioStationParam;
    this.parentComponent = parentComponentParam;
    initialize(parentComponentParam, interactorParam, viewParam, radioStationParam, screenStackParam);
  }

  public static RadioPlayerBuilder.Component.Builder builder() {
    return new DaggerRadioPlayerBuilder_Component.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final RadioPlayerBuilder.ParentComponent parentComponentParam,
      final RadioPlayerInteractor interactorParam, final RadioPlayerView viewParam,
      final RadioStation radioStationParam, final ScreenStack screenStackParam) {
    this.interactorProvider = InstanceFactory.create(interactorParam);
    this.viewProvider = InstanceFactory.create(viewParam);
    // Wraps this component so the router can receive it. The object escapes before the constructor
    // finishes, but the router is only built later, when radioplayerRouter is called.
    this.componentProvider = InstanceFactory.<RadioPlayerBuilder.Component>create(this);
    // The raw cast reuses the view provider as the presenter provider. The first get returns the
    // view instance, and later gets return that same instance.
    this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) (viewProvider));
    this.radioStationProvider = InstanceFactory.create(radioStationParam);
    // Each of these three adapters calls the parent component again on every get. The view model
    // below calls them only once, because its own result is memoized.
    this.streamingPlayerProvider = new com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_streamingPlayer(parentComponentParam);
    this.processingControllerProvider = new com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_processingController(parentComponentParam);
    this.artworksStreamProvider = new com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_artworksStream(parentComponentParam);
    // The first get builds the view model from the station, player, processing controller and
    // artworks stream. Every later get on this component returns that same view model.
    this.viewModel$streaming_releaseProvider = DoubleCheck.provider(RadioPlayerBuilder_Module_ViewModel$streaming_releaseFactory.create(radioStationProvider, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider));
    // create() returns a shared static factory instance. DoubleCheck caches its result here, per
    // component.
    this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(RadioPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
    // The router is built on the first get from this component, the view, the interactor and the
    // screen stack, and is then cached.
    this.router$streaming_releaseProvider = DoubleCheck.provider(RadioPlayerBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider, screenStackProvider));
  }

  @Override
  public void inject(RadioPlayerInteractor interactor) {
    injectRadioPlayerInteractor(interactor);
  }

  @Override
  public RadioPlayerRouter radioplayerRouter() {
    return router$streaming_releaseProvider.get();
  }

  private RadioPlayerInteractor injectRadioPlayerInteractor(RadioPlayerInteractor instance) {
    // The same memoized presenter goes into the base Interactor field and the BasePlayerInteractor
    // field, so both fields refer to one object.
    Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    BasePlayerInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
    RadioPlayerInteractor_MembersInjector.injectRadioStation(instance, radioStation);
    // Parent services are fetched fresh on each inject. A null return throws a
    // NullPointerException with this message, and any fields not yet injected at that point stay
    // unset.
    RadioPlayerInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.radioPlayerListener(), "Cannot return null from a non-@Nullable component method"));
    RadioPlayerInteractor_MembersInjector.injectStreamingPlayer(instance, Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method"));
    RadioPlayerInteractor_MembersInjector.injectArtworksStream(instance, Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method"));
    RadioPlayerInteractor_MembersInjector.injectProcessingController(instance, Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method"));
    RadioPlayerInteractor_MembersInjector.injectStreamingSourcesCache(instance, Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method"));
    RadioPlayerInteractor_MembersInjector.injectRadioStationsSynchronizer(instance, Preconditions.checkNotNull(parentComponent.radioStationsSynchronizer(), "Cannot return null from a non-@Nullable component method"));
    // Because the view model and tracking interface are memoized, calling inject repeatedly or on
    // other interactors hands out the same instances.
    RadioPlayerInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
    RadioPlayerInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
    RadioPlayerInteractor_MembersInjector.injectStreamingSourcesSharing(instance, Preconditions.checkNotNull(parentComponent.streamingSourcesSharing(), "Cannot return null from a non-@Nullable component method"));
    RadioPlayerInteractor_MembersInjector.injectRatingPromptActionsStream(instance, Preconditions.checkNotNull(parentComponent.mutableRatingPromptActionsStream(), "Cannot return null from a non-@Nullable component method"));
    // Returns the argument unchanged so it can be chained. inject ignores the return value.
    return instance;
  }

  /**
   * Each setter rejects null at once with a NullPointerException, and setting a value twice keeps
   * the last one. build throws IllegalStateException naming the first class that was never set.
   */
  private static final class Builder implements RadioPlayerBuilder.Component.Builder {
    private RadioPlayerInteractor interactor;

    private RadioPlayerView view;

    private RadioStation radioStation;

    private ScreenStack screenStack;

    private RadioPlayerBuilder.ParentComponent parentComponent;

    @Override
    public DaggerRadioPlayerBuilder_Component.Builder interactor(RadioPlayerInteractor interactor) {
      this.interactor = Preconditions.checkNotNull(interactor);
      return this;
    }

    @Override
    public DaggerRadioPlayerBuilder_Component.Builder view(RadioPlayerView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public DaggerRadioPlayerBuilder_Component.Builder radioStation(RadioStation radioStation) {
      this.radioStation = Preconditions.checkNotNull(radioStation);
      return this;
    }

    @Override
    public DaggerRadioPlayerBuilder_Component.Builder screenStack(ScreenStack screenStack) {
      this.screenStack = Preconditions.checkNotNull(screenStack);
      return this;
    }

    @Override
    public DaggerRadioPlayerBuilder_Component.Builder parentComponent(
        RadioPlayerBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }

    @Override
    public RadioPlayerBuilder.Component build() {
      Preconditions.checkBuilderRequirement(interactor, RadioPlayerInteractor.class);
      Preconditions.checkBuilderRequirement(view, RadioPlayerView.class);
      Preconditions.checkBuilderRequirement(radioStation, RadioStation.class);
      Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
      Preconditions.checkBuilderRequirement(parentComponent, RadioPlayerBuilder.ParentComponent.class);
      return new DaggerRadioPlayerBuilder_Component(parentComponent, interactor, view, radioStation, screenStack);
    }
  }

  /**
   * Adapts a parent component method to Provider. It does no caching, so every get calls the
   * parent again and applies the non-null check.
   */
  private static class com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_artworksStream implements Provider<ArtworksStream> {
    private final RadioPlayerBuilder.ParentComponent parentComponent;

    com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_artworksStream(
        RadioPlayerBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public ArtworksStream get() {
      return Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_processingController implements Provider<StreamingProcessingController> {
    private final RadioPlayerBuilder.ParentComponent parentComponent;

    com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_processingController(
        RadioPlayerBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public StreamingProcessingController get() {
      return Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_streamingPlayer implements Provider<StreamingPlayer> {
    private final RadioPlayerBuilder.ParentComponent parentComponent;

    com_weltevan_streaming_modules_player_radio_RadioPlayerBuilder_ParentComponent_streamingPlayer(
        RadioPlayerBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public StreamingPlayer get() {
      return Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method");
    }
  }
}

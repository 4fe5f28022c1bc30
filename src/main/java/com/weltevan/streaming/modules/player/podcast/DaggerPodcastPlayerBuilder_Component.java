/*
 * Assembles the podcast player's dependency graph from a parent component and four objects
 * supplied through the builder: the interactor, its view, the podcast episode and a ScreenStack.
 * build() checks that all five are set, the constructor stores the episode and parent, and
 * initialize wires the providers. The presenter, view model, tracking interface and router are
 * cached, so each is created once per component. inject() then fills the interactor's fields from
 * those cached providers and from the parent, and podcastplayerRouter() returns the single cached
 * router.
 */
package com.weltevan.streaming.modules.player.podcast;

import com.weltevan.streaming.bl.artwork.ArtworksStream;
import com.weltevan.streaming.bl.player.StreamingPlayer;
import com.weltevan.streaming.bl.processing.StreamingProcessingController;
import com.weltevan.streaming.bl.sources.model.PodcastEpisode;
import com.weltevan.streaming.modules.player.base.BasePlayerInteractor_MembersInjector;
import com.weltevan.streaming.ui.screen_stack.ScreenStack;
import com.uber.rib.core.Interactor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPodcastPlayerBuilder_Component implements PodcastPlayerBuilder.Component {
    /**
     * Kept as a plain field because the interactor receives the episode directly at injection. The
     * provider made from the same object feeds the view-model factory.
     */
    private final PodcastEpisode podcastEpisode;

    /**
     * Queried at every injection for the listener, player, artwork stream, processing controller,
     * sources cache, synchronizer, sharing and rating stream. None of these calls is cached by
     * this class.
     */
    private final PodcastPlayerBuilder.ParentComponent parentComponent;

    /**
     * These adapter providers forward to the parent on every get(), and they are used only as
     * inputs to the view-model factory.
     */
    private Provider<ArtworksStream> artworksStreamProvider;

    private Provider<StreamingPlayer> streamingPlayerProvider;

    private Provider<StreamingProcessingController> processingControllerProvider;

    private Provider<PodcastEpisode> podcastEpisodeProvider;

    private Provider<PodcastPlayerView> viewProvider;

    private Provider<PodcastPlayerBuilder.Component> componentProvider;

    private Provider<PodcastPlayerInteractor> interactorProvider;

    private Provider<ScreenStack> screenStackProvider;

    private Provider<PodcastPlayerMutableViewModel> viewModel$streaming_releaseProvider;

    private Provider<PodcastPlayerInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

    private Provider<PodcastPlayerRouter> router$streaming_releaseProvider;

    /**
     * Backed by the view provider, so the presenter handed out is the view instance itself, and
     * DoubleCheck keeps that single object.
     */
    private Provider<PodcastPlayerInteractor.PodcastPlayerPresenter> presenter$streaming_releaseProvider;

    private DaggerPodcastPlayerBuilder_Component(
            PodcastPlayerBuilder.ParentComponent parentComponent, PodcastPlayerInteractor interactor, PodcastPlayerView view, PodcastEpisode podcastEpisodeParam, ScreenStack screenStackParam) {
        this.podcastEpisode = podcastEpisodeParam;
        this.parentComponent = parentComponent;
        initialize(parentComponent, interactor, view, podcastEpisodeParam, screenStackParam);
    }

    public static PodcastPlayerBuilder.Component.Builder builder() {
        return new Builder();
    }

    /**
     * The suppressions cover the raw Provider casts used on the presenter and router lines.
     */
    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    private void initialize(final PodcastPlayerBuilder.ParentComponent parentComponent, final PodcastPlayerInteractor interactor, final PodcastPlayerView view, final PodcastEpisode podcastEpisodeParam, final ScreenStack screenStackParam) {

        // The view provider must exist before the presenter line, which wraps it. Likewise, the
        // episode, player, controller and artwork providers are all assigned before the view-model
        // factory captures them. create takes the provider objects as they are at that moment, so
        // a field still null would be captured as null.
        this.viewProvider = InstanceFactory.create(view);
        this.presenter$streaming_releaseProvider = DoubleCheck.provider((Provider) viewProvider);
        this.podcastEpisodeProvider = InstanceFactory.create(podcastEpisodeParam);
        this.streamingPlayerProvider = new com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_streamingPlayer(parentComponent);
        this.processingControllerProvider = new com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_processingController(parentComponent);
        this.artworksStreamProvider = new com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_artworksStream(parentComponent);
        // With DoubleCheck, the first get() builds the view model and every later get() returns
        // that same one, so repeated injections receive one shared view model per component.
        this.viewModel$streaming_releaseProvider = DoubleCheck.provider(PodcastPlayerBuilder_Module_ViewModel$streaming_releaseFactory.create(podcastEpisodeProvider, streamingPlayerProvider, processingControllerProvider, artworksStreamProvider));
        this.trackingInterface$streaming_releaseProvider = DoubleCheck.provider(PodcastPlayerBuilder_Module_TrackingInterface$streaming_releaseFactory.create());
        // Exposes this component, while it is still being constructed, to the router factory. It
        // is only resolved when the router is first requested, which is after the constructor has
        // finished.
        this.componentProvider = InstanceFactory.create(this);
        this.interactorProvider = InstanceFactory.create(interactor);
        this.screenStackProvider = InstanceFactory.create(screenStackParam);
        // The router is cached, so podcastplayerRouter() returns the same router on every call.
        // Its view and interactor are the ones passed to the builder.
        this.router$streaming_releaseProvider = DoubleCheck.provider((Provider) PodcastPlayerBuilder_Module_Router$streaming_releaseFactory.create(componentProvider, viewProvider, interactorProvider, screenStackProvider));
    }

    @Override
    public void inject(PodcastPlayerInteractor __podcastPlayerInteractor) {
        // The helper's return value exists only for chaining and is dropped here.
        injectPodcastPlayerInteractor(__podcastPlayerInteractor);
    }

    @Override
    public PodcastPlayerRouter podcastplayerRouter() {
        return router$streaming_releaseProvider.get();
    }

    private PodcastPlayerInteractor injectPodcastPlayerInteractor(PodcastPlayerInteractor instance) {
        // Both presenter fields are written from the cached provider, so the base Interactor field
        // and the BasePlayerInteractor field hold the same view object.
        Interactor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
        BasePlayerInteractor_MembersInjector.injectPresenter(instance, presenter$streaming_releaseProvider.get());
        PodcastPlayerInteractor_MembersInjector.injectPodcastEpisode(instance, podcastEpisode);
        // Each parent call is null-checked. The first null throws NullPointerException with this
        // message and leaves the later fields unset.
        PodcastPlayerInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.podcastPlayerListener(), "Cannot return null from a non-@Nullable component method"));
        PodcastPlayerInteractor_MembersInjector.injectStreamingPlayer(instance, Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method"));
        PodcastPlayerInteractor_MembersInjector.injectArtworksStream(instance, Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method"));
        PodcastPlayerInteractor_MembersInjector.injectProcessingController(instance, Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method"));
        PodcastPlayerInteractor_MembersInjector.injectStreamingSourcesCache(instance, Preconditions.checkNotNull(parentComponent.streamingSourcesCache(), "Cannot return null from a non-@Nullable component method"));
        PodcastPlayerInteractor_MembersInjector.injectPodcastsSynchronizer(instance, Preconditions.checkNotNull(parentComponent.podcastsSynchronizer(), "Cannot return null from a non-@Nullable component method"));
        // The view model and tracking interface come from this component's cached providers rather
        // than the parent, so injecting a second time reuses them.
        PodcastPlayerInteractor_MembersInjector.injectViewModel(instance, viewModel$streaming_releaseProvider.get());
        PodcastPlayerInteractor_MembersInjector.injectTrackingInterface(instance, trackingInterface$streaming_releaseProvider.get());
        PodcastPlayerInteractor_MembersInjector.injectStreamingSourcesSharing(instance, Preconditions.checkNotNull(parentComponent.streamingSourcesSharing(), "Cannot return null from a non-@Nullable component method"));
        PodcastPlayerInteractor_MembersInjector.injectRatingPromptActionsStream(instance, Preconditions.checkNotNull(parentComponent.mutableRatingPromptActionsStream(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Collects the five required inputs. Each setter rejects null at once and returns the builder
     * for chaining, and a later call to the same setter replaces the earlier value.
     */
    private static final class Builder implements PodcastPlayerBuilder.Component.Builder {
        private PodcastPlayerInteractor interactor;

        private PodcastPlayerView view;

        private PodcastEpisode podcastEpisode;

        private ScreenStack screenStack;

        private PodcastPlayerBuilder.ParentComponent parentComponent;

        @Override
        public Builder interactor(PodcastPlayerInteractor interactor) {
            this.interactor = Preconditions.checkNotNull(interactor);
            return this;
        }

        @Override
        public Builder view(PodcastPlayerView view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public Builder podcastEpisode(PodcastEpisode podcastEpisode) {
            this.podcastEpisode = Preconditions.checkNotNull(podcastEpisode);
            return this;
        }

        @Override
        public Builder screenStack(ScreenStack screenStack) {
            this.screenStack = Preconditions.checkNotNull(screenStack);
            return this;
        }

        @Override
        public Builder parentComponent(PodcastPlayerBuilder.ParentComponent parentComponent) {
            this.parentComponent = Preconditions.checkNotNull(parentComponent);
            return this;
        }

        @Override
        public PodcastPlayerBuilder.Component build() {
            // Any input that was never set fails here with IllegalStateException naming the
            // missing class, before the component is constructed.
            Preconditions.checkBuilderRequirement(interactor, PodcastPlayerInteractor.class);
            Preconditions.checkBuilderRequirement(view, PodcastPlayerView.class);
            Preconditions.checkBuilderRequirement(podcastEpisode, PodcastEpisode.class);
            Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
            Preconditions.checkBuilderRequirement(parentComponent, PodcastPlayerBuilder.ParentComponent.class);
            return new DaggerPodcastPlayerBuilder_Component(parentComponent, interactor, view, podcastEpisode, screenStack);
        }
    }

    /**
     * Forwards to the parent component on every get() without caching and turns a null result into
     * NullPointerException. The two classes below do the same for the processing controller and
     * the artwork stream.
     */
    private static class com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_streamingPlayer implements Provider<StreamingPlayer> {
        private final PodcastPlayerBuilder.ParentComponent parentComponent;

        com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_streamingPlayer(PodcastPlayerBuilder.ParentComponent parentComponent) {
            this.parentComponent = parentComponent;
        }

        @Override
        public StreamingPlayer get() {
            return Preconditions.checkNotNull(parentComponent.streamingPlayer(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_processingController implements Provider<StreamingProcessingController> {
        private final PodcastPlayerBuilder.ParentComponent parentComponent;

        com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_processingController(PodcastPlayerBuilder.ParentComponent parentComponent) {
            this.parentComponent = parentComponent;
        }

        @Override
        public StreamingProcessingController get() {
            return Preconditions.checkNotNull(parentComponent.processingController(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_artworksStream implements Provider<ArtworksStream> {
        private final PodcastPlayerBuilder.ParentComponent parentComponent;

        com_weltevan_streaming_modules_player_podcast_PodcastPlayerBuilder_ParentComponent_artworksStream(PodcastPlayerBuilder.ParentComponent parentComponent) {
            this.parentComponent = parentComponent;
        }

        @Override
        public ArtworksStream get() {
            return Preconditions.checkNotNull(parentComponent.artworksStream(), "Cannot return null from a non-@Nullable component method");
        }
    }
}

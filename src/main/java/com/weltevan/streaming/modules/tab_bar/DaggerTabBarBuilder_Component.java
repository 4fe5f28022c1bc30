/*
 * Assembles the tab bar's object graph from four inputs given to its nested builder: the
 * interactor, the view, the screen stack and a parent component. The constructor wires the
 * providers in initialize. inject then fills an interactor's fields, and the accessor methods hand
 * out the router, the open-streaming-source listener and the forwarded services. The presenter,
 * tracking interface, view model, router and listener are each built at most once per component
 * through DoubleCheck. Every parent-backed method asks the parent again on each call and throws a
 * NullPointerException if the parent returns null.
 */
package com.weltevan.streaming.modules.tab_bar;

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

public final class DaggerTabBarBuilder_Component implements TabBarBuilder.Component {
    /**
     * Holds this component itself, so the router factory can be handed the component it belongs
     * to.
     */
    private Provider<TabBarBuilder.Component> componentProvider;

    /**
     * Wraps the interactor given to the builder, which reaches only the router factory; inject
     * works on whatever instance it is called with instead.
     */
    private Provider<TabBarInteractor> interactorProvider;

    /**
     * Creates the view model lazily, once, so every interactor injected by this component shares
     * one view model.
     */
    private Provider<TabBarMutableViewModel> viewModel$streaming_releaseProvider;

    /**
     * Same single-instance rule as the view model: the tracking interface is built on the first
     * inject and reused afterwards.
     */
    private Provider<TabBarInteractor.TrackingInterface> trackingInterface$streaming_releaseProvider;

    /**
     * Returns on each get the exact view object given to the builder.
     */
    private Provider<TabBarView> viewProvider;

    /**
     * Caches the view under the presenter type, so the presenter and the view are one object.
     */
    private Provider<TabBarInteractor.TabBarPresenter> presenter$streaming_releaseProvider;

    /**
     * Wraps the screen stack only for the router factory; inject reads the screenStack field
     * instead, and both hold the same object.
     */
    private Provider<ScreenStack> screenStackProvider;

    /**
     * Builds the router once, on the first call to tabbarRouter or the first get of the listener
     * provider.
     */
    private Provider<TabBarRouter> router$streaming_releaseProvider;

    /**
     * Builds the listener once from the cached router, so fetching the listener also creates the
     * router if it does not exist yet.
     */
    private Provider<OpenStreamingSourceInteractor.Listener> provideOpenStreamingSourceListener$streaming_releaseProvider;

    /**
     * Read directly by inject, without going through screenStackProvider.
     */
    private final ScreenStack screenStack;

    /**
     * Source of every forwarded service; it is queried on each call and nothing it returns is
     * cached here.
     */
    private final TabBarBuilder.ParentComponent parentComponent;

    /**
     * Private, so only the nested Builder can reach it; both fields are set before initialize
     * runs, and all providers are ready before any method can be called.
     */
    private DaggerTabBarBuilder_Component(
            TabBarBuilder.ParentComponent parentComponent,
            TabBarInteractor interactorParam,
            TabBarView viewParam,
            ScreenStack screenStackParam) {
        this.parentComponent = parentComponent;
        this.screenStack = screenStackParam;
        initialize(parentComponent, interactorParam, viewParam, screenStackParam);
    }

    /**
     * Set all four inputs on the returned builder, then call build.
     */
    public static TabBarBuilder.Component.Builder builder() {
        return new Builder();
    }

    /**
     * The order of assignments matters, because each create call stores the provider references it
     * receives at that moment. A provider must therefore be assigned before any later provider
     * built from it. If, for example, the router line moved above the componentProvider line, the
     * router factory would be handed null instead of a provider.
     */
    private void initialize(
            final TabBarBuilder.ParentComponent parentComponent,
            final TabBarInteractor interactorParam,
            final TabBarView viewParam,
            final ScreenStack screenStackParam) {
        this.viewProvider = InstanceFactory.create(viewParam);
        // The raw cast reuses the view provider under the presenter type, so the view passed to
        // the builder is also the presenter handed to the interactor. DoubleCheck caches that one
        // instance.
        this.presenter$streaming_releaseProvider = DoubleCheck
                .provider((Provider) viewProvider);
        // Neither the tracking interface nor the view model is built from other bindings here, so
        // their factories are created without arguments, and DoubleCheck limits each to one per
        // component.
        this.trackingInterface$streaming_releaseProvider = DoubleCheck
                .provider(
                        TabBarBuilder_Module_TrackingInterface$streaming_releaseFactory
                                .create());

        this.viewModel$streaming_releaseProvider = DoubleCheck
                .provider(
                        TabBarBuilder_Module_ViewModel$streaming_releaseFactory
                                .create());
        // Passing this during construction is harmless here: the router that receives it is not
        // built until a later get, after the constructor has finished.
        this.componentProvider = InstanceFactory.create(this);
        this.screenStackProvider = InstanceFactory.create(screenStackParam);
        this.interactorProvider = InstanceFactory.create(interactorParam);

        // The router receives the component, the view, the screen stack and the interactor from
        // the builder, in that order.
        this.router$streaming_releaseProvider =
                DoubleCheck
                        .provider(
                                TabBarBuilder_Module_Router$streaming_releaseFactory
                                        .create(
                                                componentProvider,
                                                viewProvider,
                                                screenStackProvider,
                                                interactorProvider));

        // Built on the router provider rather than on a router value, so the listener and
        // tabbarRouter share the same router instance.
        this.provideOpenStreamingSourceListener$streaming_releaseProvider = DoubleCheck
                .provider(
                        TabBarBuilder_Module_ProvideOpenStreamingSourceListener$streaming_releaseFactory
                                .create(router$streaming_releaseProvider));
    }

    /**
     * Fills whichever interactor is passed in; the interactor stored by the builder plays no part
     * here.
     */
    @Override
    public void inject(TabBarInteractor tabBarInteractor) {
        injectTabBarInteractor(tabBarInteractor);
    }

    @Override
    public TabBarRouter tabbarRouter() {
        // Repeated calls return the same router, because the provider is DoubleCheck-backed.
        return router$streaming_releaseProvider.get();
    }

    @Override
    public MobileStreamingPresenter mobileStreamingPresenter() {
        // Each parent-backed method below follows this pattern: the parent is asked again on every
        // call, and a null answer throws a NullPointerException with this message instead of
        // returning null.
        return Preconditions
                .checkNotNull(
                        parentComponent.mobileStreamingPresenter(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public StreamingSourcesCache streamingSourcesCache() {
        return Preconditions
                .checkNotNull(
                        parentComponent.streamingSourcesCache(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public RadioStationsSynchronizer radioStationsSynchronizer() {
        return Preconditions
                .checkNotNull(
                        parentComponent.radioStationsSynchronizer(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PodcastsSynchronizer podcastsSynchronizer() {
        return Preconditions
                .checkNotNull(
                        parentComponent.podcastsSynchronizer(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PodcastEpisodesSynchronizer podcastEpisodesSynchronizer() {
        return Preconditions
                .checkNotNull(
                        parentComponent.podcastEpisodesSynchronizer(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public ArtworksStream artworksStream() {
        return Preconditions
                .checkNotNull(
                        parentComponent.artworksStream(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public MutableArtworksStream mutableArtworksStream() {
        return Preconditions
                .checkNotNull(
                        parentComponent.mutableArtworksStream(),
                        "Cannot return null from a non-@Nullable component method");
    }

    /**
     * inject makes its own parent call for the player, so this accessor and the injected field
     * come from separate parent calls.
     */
    @Override
    public StreamingPlayer streamingPlayer() {
        return Preconditions
                .checkNotNull(
                        parentComponent.streamingPlayer(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public FeedbackService feedbackService() {
        return Preconditions
                .checkNotNull(
                        parentComponent.feedbackService(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public StreamingProcessingController processingController() {
        return Preconditions
                .checkNotNull(
                        parentComponent.processingController(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public AudioOutputBannerPresentable audioOutputBannerPresenter() {
        return Preconditions
                .checkNotNull(
                        parentComponent.audioOutputBannerPresenter(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public ProfilesService profilesService() {
        return Preconditions
                .checkNotNull(
                        parentComponent.profilesService(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SourcesSearchCache sourcesSearchCache() {
        return Preconditions
                .checkNotNull(
                        parentComponent.sourcesSearchCache(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SourcesSearchController sourcesSearchController() {
        return Preconditions
                .checkNotNull(
                        parentComponent.sourcesSearchController(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SearchSuggestionsController searchSuggestionsController() {
        return Preconditions
                .checkNotNull(
                        parentComponent.searchSuggestionsController(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SearchInputStream searchInputStream() {
        return Preconditions
                .checkNotNull(
                        parentComponent.searchInputStream(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public FirebaseShareLinkService firebaseShareLinkService() {
        return Preconditions
                .checkNotNull(
                        parentComponent.firebaseShareLinkService(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public RatingPromptActionsStream ratingPromptActionsStream() {
        return Preconditions
                .checkNotNull(
                        parentComponent.ratingPromptActionsStream(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public MutableRatingPromptActionsStream mutableRatingPromptActionsStream() {
        return Preconditions
                .checkNotNull(
                        parentComponent.mutableRatingPromptActionsStream(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public UserApiClient userApiClient() {
        return Preconditions
                .checkNotNull(
                        parentComponent.userApiClient(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public UserMetaInfoApiClient userMetaInfoApiClient() {
        return Preconditions
                .checkNotNull(
                        parentComponent.userMetaInfoApiClient(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public MetaInfoApiClient metaInfoApiClient() {
        return Preconditions
                .checkNotNull(
                        parentComponent.metaInfoApiClient(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public HearingProfileApiClient hearingProfileApiClient() {
        return Preconditions
                .checkNotNull(
                        parentComponent.hearingProfileApiClient(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public PodcastsApiClient podcastsApiClient() {
        return Preconditions
                .checkNotNull(
                        parentComponent.podcastsApiClient(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SupportRequestHelper supportRequestHelper() {
        return Preconditions
                .checkNotNull(
                        parentComponent.supportRequestHelper(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SettingsService settingsService() {
        return Preconditions
                .checkNotNull(
                        parentComponent.settingsService(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public SubscriptionService subscriptionService() {
        return Preconditions
                .checkNotNull(
                        parentComponent.subscriptionService(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public StreamingSourcesSharing streamingSourcesSharing() {
        return Preconditions
                .checkNotNull(
                        parentComponent.streamingSourcesSharing(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public UriOpener uriOpener() {
        return Preconditions
                .checkNotNull(
                        parentComponent.uriOpener(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public Observable<Triple<Integer, Integer, Intent>> activityResultStream() {
        // Same forwarding and null rule for the parent's stream of Integer, Integer and Intent
        // triples; nothing subscribes to it here.
        return Preconditions
                .checkNotNull(
                        parentComponent.activityResultStream(),
                        "Cannot return null from a non-@Nullable component method");
    }

    @Override
    public OpenStreamingSourceInteractor.Listener openStreamingSourceListener() {
        // Returns the cached listener; the first call also builds the router if needed.
        return provideOpenStreamingSourceListener$streaming_releaseProvider
                .get();
    }

    /**
     * Writes every injected field in a fixed order and returns the same instance it was given.
     */
    private TabBarInteractor injectTabBarInteractor(
            TabBarInteractor instance) {
        // The presenter is set twice, first through the base Interactor injector and then through
        // the tab bar injector; both receive the same cached view.
        Interactor_MembersInjector
                .injectPresenter(instance, presenter$streaming_releaseProvider.get());
        TabBarInteractor_MembersInjector
                .injectPresenter(instance, presenter$streaming_releaseProvider.get());
        // These three services are fetched fresh from the parent. A null from any of them throws
        // after the earlier fields are already set, leaving the interactor partly injected.
        TabBarInteractor_MembersInjector
                .injectStreamingPlayer(
                        instance,
                        Preconditions
                                .checkNotNull(
                                        parentComponent.streamingPlayer(),
                                        "Cannot return null from a non-@Nullable component method"));
        TabBarInteractor_MembersInjector
                .injectStreamingSourcesCache(
                        instance,
                        Preconditions
                                .checkNotNull(
                                        parentComponent.streamingSourcesCache(),
                                        "Cannot return null from a non-@Nullable component method"));
        TabBarInteractor_MembersInjector
                .injectMobileStreamingPresenter(
                        instance,
                        Preconditions
                                .checkNotNull(
                                        parentComponent.mobileStreamingPresenter(),
                                        "Cannot return null from a non-@Nullable component method"));
        // The tracking interface and view model come from per-component caches, so a second inject
        // gets the same objects.
        TabBarInteractor_MembersInjector
                .injectTrackingInterface(
                        instance,
                        trackingInterface$streaming_releaseProvider.get());
        TabBarInteractor_MembersInjector
                .injectViewModel(instance, viewModel$streaming_releaseProvider.get());
        // Uses the stored field, the same object that screenStackProvider wraps.
        TabBarInteractor_MembersInjector.injectScreenStack(instance, screenStack);
        return instance;
    }

    /**
     * Collects the four inputs. Each setter rejects null at once through checkNotNull, and setting
     * one twice keeps the last value.
     */
    private static final class Builder implements TabBarBuilder.Component.Builder {
        private ScreenStack screenStack;

        private TabBarInteractor interactor;

        private TabBarBuilder.ParentComponent parentComponent;

        private TabBarView view;

        @Override
        public Builder interactor(TabBarInteractor interactor) {
            this.interactor = Preconditions.checkNotNull(interactor);
            return this;
        }

        @Override
        public Builder view(TabBarView view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public Builder screenStack(ScreenStack screenStack) {
            this.screenStack = Preconditions.checkNotNull(screenStack);
            return this;
        }

        @Override
        public Builder parentComponent(TabBarBuilder.ParentComponent component) {
            this.parentComponent = Preconditions.checkNotNull(component);
            return this;
        }

        @Override
        public TabBarBuilder.Component build() {
            // Fails if any input was never set. The order of the checks decides which missing
            // input is reported: with both view and screen stack unset, for example, the error
            // names TabBarView.
            Preconditions.checkBuilderRequirement(interactor, TabBarInteractor.class);
            Preconditions.checkBuilderRequirement(view, TabBarView.class);
            Preconditions.checkBuilderRequirement(screenStack, ScreenStack.class);
            Preconditions
                    .checkBuilderRequirement(parentComponent, TabBarBuilder.ParentComponent.class);
            // Each build call makes a new component with its own cached presenter, view model,
            // tracking interface, router and listener.
            return new DaggerTabBarBuilder_Component(
                    parentComponent,
                    interactor,
                    view,
                    screenStack);
        }
    }
}

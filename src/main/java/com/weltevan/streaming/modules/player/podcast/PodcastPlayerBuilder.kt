/*
 * Builds the podcast player screen: it inflates the view into the screen stack's parent group,
 * creates a fresh interactor, and hands both, with the episode and the screen stack, to a Dagger
 * component that returns the router. The module provides no player, processing controller or
 * artwork stream, so the component must get them from ParentComponent, its only dependency. Inside
 * the scope, the view also serves as the presenter, and each component creates the view model,
 * tracking object and router once.
 */
package com.weltevan.streaming.modules.player.podcast

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope

class PodcastPlayerBuilder(dependency: ParentComponent) :
    ViewBuilder<PodcastPlayerView, PodcastPlayerRouter, PodcastPlayerBuilder.ParentComponent>(dependency) {

    /**
     * Each call creates a new component, so every episode opened gets its own view, interactor,
     * view model and router.
     */
    fun build(screenStack: ScreenStack, podcastEpisode: PodcastEpisode) : PodcastPlayerRouter{
        val view = createView(screenStack.parentViewGroup)
        val interactor = PodcastPlayerInteractor()
        return DaggerPodcastPlayerBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .podcastEpisode(podcastEpisode)
            .screenStack(screenStack)
            .build()
            .podcastplayerRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): PodcastPlayerView {
        // Passing false for attachToRoot leaves adding the view to the caller, and the cast
        // requires the layout's root to be a PodcastPlayerView.
        return inflater.inflate(R.layout.podcast_player_layout, parentViewGroup, false) as PodcastPlayerView
    }

    /**
     * Binary retention keeps the annotation in class files, where Dagger's processor can read it.
     */
    @Retention(AnnotationRetention.BINARY)
    @Scope
    annotation class PodcastPlayerScope

    @Retention(AnnotationRetention.BINARY)
    @Qualifier
    annotation class PodcastPlayerInternal

    /**
     * Bindings marked with this scope live as long as one component instance, which is one built
     * screen.
     */
    @PodcastPlayerScope
    @dagger.Component(
        dependencies = [ParentComponent::class],
        modules = [Module::class]
    )
    interface Component : InteractorBaseComponent<PodcastPlayerInteractor>, BuilderComponent {

        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun view(view: PodcastPlayerView) : Builder

            @BindsInstance
            fun interactor(interactor: PodcastPlayerInteractor) : Builder

            @BindsInstance
            fun podcastEpisode(podcastEpisode: PodcastEpisode) : Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack) : Builder

            /**
             * This method has no BindsInstance, so it supplies the component dependency, and
             * ParentComponent's provision methods become available as bindings.
             */
            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    @dagger.Module
    abstract class Module {
        /**
         * The view is bound as the presenter, so the interactor's presenter is the same instance
         * as the screen's view.
         */
        @PodcastPlayerScope
        @Binds
        internal abstract fun presenter(view: PodcastPlayerView): PodcastPlayerInteractor.PodcastPlayerPresenter

        @dagger.Module
        companion object {

            /**
             * Combines the episode bound in build with the player, processing controller and
             * artwork stream from the parent component.
             */
            @PodcastPlayerScope
            @Provides
            @JvmStatic
            internal fun viewModel(podcastEpisode: PodcastEpisode, streamingPlayer: StreamingPlayer, processingController: StreamingProcessingController, artworksStream: ArtworksStream): PodcastPlayerMutableViewModel {
                return PodcastPlayerViewModelImpl(
                    podcastEpisode,
                    streamingPlayer,
                    processingController,
                    artworksStream
                )
            }

            @PodcastPlayerScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): PodcastPlayerInteractor.TrackingInterface {
                return PodcastPlayerInteractor.TrackingInterfaceImpl()
            }

            @PodcastPlayerScope
            @Provides
            @JvmStatic
            internal fun router(component: Component,
                                view: PodcastPlayerView,
                                interactor: PodcastPlayerInteractor,
                                screenStack: ScreenStack): PodcastPlayerRouter {
                return PodcastPlayerRouter(
                    view,
                    interactor,
                    component,
                    screenStack
                )
            }
        }
    }

    interface BuilderComponent {
        fun podcastplayerRouter() : PodcastPlayerRouter
    }

    /**
     * Whatever creates this builder must implement the listener method along with everything
     * inherited from MobileStreamingActivityDependencies.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun podcastPlayerListener() : PodcastPlayerInteractor.Listener
    }
}

/*
 * Assembles the podcast directory screen as a RIB. build inflates the view against the screen
 * stack's parent view group and creates the interactor. It hands both, with the podcast and the
 * stack, to a Dagger component whose module derives the episode section, view model, tracking and
 * router. The returned router wires in a child OpenStreamingSourceBuilder that uses this component
 * as its parent. The listener given to that child routes back through the same scoped router.
 */
package com.weltevan.streaming.modules.podcast_directory

import android.view.LayoutInflater
import android.view.ViewGroup

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.modules.common.RoutingToStreamingSourceListener
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import javax.inject.Qualifier
import javax.inject.Scope

import kotlin.jvm.JvmStatic

class PodcastDirectoryBuilder(
    dependency: ParentComponent
) : ViewBuilder<PodcastDirectoryView, PodcastDirectoryRouter, PodcastDirectoryBuilder.ParentComponent>(
    dependency
) {
    
    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class PodcastDirectoryScope
    
    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class PodcastDirectoryInternal
    
    /**
     * The enclosing screen must supply everything in MobileStreamingActivityDependencies, plus the
     * listener this screen's interactor reports to.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun podcastDirectoryListener(): PodcastDirectoryInteractor.Listener
    }
    
    @dagger.Module
    abstract class Module {
        /**
         * Binds the inflated view as its own ViewGroup, so anything that asks for a ViewGroup here
         * gets this screen's root view.
         */
        @PodcastDirectoryScope
        @Binds
        internal abstract fun parentViewGroup(view: PodcastDirectoryView): ViewGroup
        
        /**
         * The view also acts as the presenter, so the interactor drives the same instance that is
         * displayed.
         */
        @PodcastDirectoryScope
        @Binds
        internal abstract fun presenter(view: PodcastDirectoryView): PodcastDirectoryInteractor.PodcastDirectoryPresenter
        
        @dagger.Module
        companion object {
            @PodcastDirectoryScope
            @Provides
            @JvmStatic
            internal fun podcastEpisodesSection(
                podcast: Podcast,
                streamingSourcesCache: StreamingSourcesCache
            ): PodcastDirectorySection {
                // Subscribes to the cache's per-podcast episode store, so the section reflects
                // whatever that cache holds for this podcast.
                val observer = streamingSourcesCache
                    .podcastEpisodesCache
                    .observer(podcast)

                // The lambda turns each streaming source from the observer into an Episode list
                // item.
                return PodcastDirectorySection(
                    podcast,
                    observer
                ) { source -> PodcastDirectoryItem.Episode(source) }
            }

            @PodcastDirectoryScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): PodcastDirectoryInteractor.TrackingInterface =
                PodcastDirectoryInteractor.TrackingInterfaceImpl()

            @PodcastDirectoryScope
            @Provides
            @JvmStatic
            internal fun viewModel(
                section: PodcastDirectorySection
            ): PodcastDirectoryViewModel = PodcastDirectoryViewModelImpl(section)

            /**
             * Passes the component itself so that OpenStreamingSourceBuilder can take it as its
             * dependency. This works because Component extends that builder's ParentComponent.
             */
            @PodcastDirectoryScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: PodcastDirectoryView,
                interactor: PodcastDirectoryInteractor,
                screenStack: ScreenStack
            ): PodcastDirectoryRouter =
                PodcastDirectoryRouter(
                    view,
                    interactor,
                    component,
                    screenStack,
                    OpenStreamingSourceBuilder(component)
                )

            /**
             * The child's listener routes through this screen's router, and because the router is
             * scoped, it is the same instance that build returns.
             */
            @PodcastDirectoryScope
            @Provides
            @JvmStatic
            internal fun provideOpenStreamingSourceListener(
                podcastDirectoryRouter: PodcastDirectoryRouter
            ): OpenStreamingSourceInteractor.Listener = RoutingToStreamingSourceListener(podcastDirectoryRouter)
        }
    }
    
    interface BuilderComponent {
        fun podcastdirectoryRouter(): PodcastDirectoryRouter
    }
    
    /**
     * Extending OpenStreamingSourceBuilder.ParentComponent lets this component act as the child's
     * dependency. Every binding the child needs must therefore be resolvable here.
     */
    @PodcastDirectoryScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component :
        InteractorBaseComponent<PodcastDirectoryInteractor>,
        BuilderComponent,
        OpenStreamingSourceBuilder.ParentComponent {

        /**
         * Every BindsInstance value and the parent component must be set before build, because
         * Dagger's generated build fails when one is missing.
         */
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun podcast(podcast: Podcast): Builder
            @BindsInstance
            fun interactor(interactor: PodcastDirectoryInteractor): Builder
            @BindsInstance
            fun view(view: PodcastDirectoryView): Builder
            @BindsInstance
            fun screenStack(stack: ScreenStack): Builder

            fun parentComponent(component: ParentComponent): Builder
            fun build(): Component
        }
    }
    
    /**
     * Builds a new [PodcastDirectoryRouter].
     *
     * @param podcast Podcast to show.
     * @param screenStack screen stack whose parent view group hosts this router's view.
     * @return a new [PodcastDirectoryRouter].
     */
    fun build(podcast: Podcast, screenStack: ScreenStack): PodcastDirectoryRouter {
        // inflateView passes false, so the view is inflated against the stack's parent group but
        // not attached to it.
        val view = createView(screenStack.parentViewGroup)

        // Created here, not by Dagger, and then bound as an instance so the router and component
        // share this one object.
        val interactor = PodcastDirectoryInteractor()

        val component = DaggerPodcastDirectoryBuilder_Component.builder()
            .parentComponent(dependency)
            .podcast(podcast)
            .view(view)
            .interactor(interactor)
            .screenStack(screenStack)
            .build()

        // The router is scoped, so this is the same instance the open-source listener routes
        // through.
        return component.podcastdirectoryRouter()
    }

    /**
     * The cast requires the layout's root element to be a PodcastDirectoryView; otherwise a
     * ClassCastException is thrown.
     */
    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): PodcastDirectoryView =
        inflater.inflate(R.layout.podcast_directory_layout, parentViewGroup, false) as PodcastDirectoryView
}

/*
 * Assembles the favorites screen. build inflates the view against the screen stack's parent group
 * and creates the interactor. It passes both, with the screen stack and the parent dependency, to
 * a generated Dagger component and returns that component's router. The module binds the view as
 * the interactor's presenter and as a ViewGroup. It also provides two named sections, each
 * observing the Favorite category of one streaming-source cache, and combines them into the view
 * model. Every provided object carries the favorites scope, so one component yields a single
 * router, section pair and view model.
 */
package com.weltevan.streaming.modules.favorites

import android.view.LayoutInflater
import android.view.ViewGroup

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.StreamingSourceCategory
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

import javax.inject.Named
import javax.inject.Qualifier
import javax.inject.Scope

class FavoritesBuilder(dependency: ParentComponent)
    : ViewBuilder<FavoritesView, FavoritesRouter, FavoritesBuilder.ParentComponent>(dependency) {

    // Public

    fun build(screenStack: ScreenStack): FavoritesRouter {
        // createView calls inflateView below, which inflates against the stack's parent group
        // without attaching to it.
        val view = createView(screenStack.parentViewGroup)
        // Created here rather than by Dagger, so this exact instance is bound into the component
        // through @BindsInstance and is the one handed to the router.
        val interactor = FavoritesInteractor()

        return DaggerFavoritesBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .screenStack(screenStack)
            .interactor(interactor)
            .build()
            .favoritesRouter()
    }

    // Protected

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): FavoritesView {
        // The layout's root element must be a FavoritesView; otherwise this cast throws
        // ClassCastException.
        return inflater.inflate(R.layout.favorites_layout, parentViewGroup, false) as FavoritesView
    }

    // Interfaces

    interface BuilderComponent {
        fun favoritesRouter(): FavoritesRouter
    }

    interface ParentComponent : MobileStreamingActivityDependencies

    // Configuration

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class FavoritesInternal

    @dagger.Module
    abstract class Module {

        /**
         * The view also acts as the presenter, so the interactor's presenter and the router's view
         * are the same bound instance.
         */
        @FavoritesScope
        @Binds
        internal abstract fun presenter(view: FavoritesView): FavoritesInteractor.FavoritesPresenter

        @FavoritesScope
        @Binds
        internal abstract fun parentViewGroup(view: FavoritesView): ViewGroup

        @dagger.Module
        companion object {

            @FavoritesScope
            @Provides
            @JvmStatic
            internal fun router(
                    component: Component,
                    view: FavoritesView,
                    interactor: FavoritesInteractor,
                    screenStack: ScreenStack): FavoritesRouter {
                // The child builder is built from this same component, which is why Component also
                // extends OpenStreamingSourceBuilder.ParentComponent.
                return FavoritesRouter(
                        view, interactor, component, screenStack, OpenStreamingSourceBuilder(component))
            }

            @FavoritesScope
            @Provides
            @Named("podcasts")
            @JvmStatic
            internal fun podcastsSection(streamingSourcesCache: StreamingSourcesCache): FavoritesSection {
                // Observes only the Favorite category of the podcasts cache; the lambda maps each
                // source to a FavoritesItem.
                val podcastsObserver = streamingSourcesCache.podcastsCache.observer(StreamingSourceCategory.Favorite)
                return FavoritesSection("Podcasts", podcastsObserver) { FavoritesItem(it) }
            }

            @FavoritesScope
            @Provides
            @Named("radio_stations")
            @JvmStatic
            internal fun radioStationsSection(streamingSourcesCache: StreamingSourcesCache): FavoritesSection {
                val radioStationsObserver = streamingSourcesCache.radioStationsCache.observer(StreamingSourceCategory.Favorite)
                return FavoritesSection("Radio Stations", radioStationsObserver) { FavoritesItem(it) }
            }

            @FavoritesScope
            @Provides
            @JvmStatic
            internal fun viewModel(@Named("podcasts") podcastsSection: FavoritesSection,
                                   @Named("radio_stations") radioStationsSection: FavoritesSection): FavoritesViewModel {
                // List order sets section order: podcasts come first, then radio stations.
                return FavoritesViewModelImpl(listOf(podcastsSection, radioStationsSection))
            }

            @FavoritesScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): FavoritesInteractor.TrackingInterface {
                return FavoritesInteractor.TrackingInterfaceImpl()
            }

            @FavoritesScope
            @Provides
            @JvmStatic
            internal fun provideOpenStreamingSourceListener(favoritesRouter: FavoritesRouter): OpenStreamingSourceInteractor.Listener {
                // Gives the open-source child a listener backed by this scoped favorites router.
                return RoutingToStreamingSourceListener(favoritesRouter)
            }
        }
    }

    @FavoritesScope
    @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
    interface Component
        : InteractorBaseComponent<FavoritesInteractor>, BuilderComponent, OpenStreamingSourceBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {

            @BindsInstance
            fun interactor(interactor: FavoritesInteractor): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            @BindsInstance
            fun view(view: FavoritesView): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class FavoritesScope
}

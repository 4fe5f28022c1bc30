/*
 * Assembles the Today screen: build inflates the view, creates a bare interactor and hands both,
 * along with the screen stack and the parent dependencies, to a Dagger component that returns the
 * router. The module binds the view as presenter and parent ViewGroup. It builds two named
 * sections, one over the best podcasts and one over the best radio stations; the view model lists
 * both, and the interactor injects them as well. Every provider is TodayScope, so each component
 * holds one instance of each section, and the reloading flags the interactor sets reach the same
 * sections the view model shows.
 */
package com.weltevan.streaming.modules.today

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

class TodayBuilder(dependency: ParentComponent):
    ViewBuilder<TodayView, TodayRouter, TodayBuilder.ParentComponent>(dependency) {

    /**
     * Bindings with this scope are created once per Today component and reused for every injection
     * within it.
     */
    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class TodayScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class TodayInternal

    /**
     * This component can read from its parent only what the activity dependencies interface
     * exposes.
     */
    interface ParentComponent : MobileStreamingActivityDependencies

    @dagger.Module
    abstract class Module {

        /**
         * TodayView acts as the presenter, so the interactor's presenter calls go straight to the
         * view.
         */
        @TodayScope
        @Binds
        internal abstract fun presenter(view: TodayView): TodayInteractor.TodayPresenter

        @TodayScope
        @Binds
        internal abstract fun parentViewGroup(view: TodayView): ViewGroup

        // Providers live in the companion so Dagger can call them statically
        @dagger.Module
        companion object {

            @TodayScope
            @Provides
            @JvmStatic
            internal fun viewModel(@Named("podcasts") podcastsSection: TodaySection,
                                   @Named("radio_stations") radioStationsSection: TodaySection): TodayViewModel {
                // Sections are listed in this order, podcasts then radio stations, and the names
                // must match the @Named providers below or Dagger cannot resolve them.
                return TodayViewModelImpl(sections = listOf(podcastsSection, radioStationsSection))
            }

            @TodayScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): TodayInteractor.TrackingInterface {
                return TodayInteractor.TrackingInterfaceImpl()
            }

            @TodayScope
            @Provides
            @Named("podcasts")
            @JvmStatic
            internal fun podcastsSection(streamingSourcesCache: StreamingSourcesCache): TodaySection {
                // Observes only the Best category of the podcasts cache, wrapping each source it
                // yields in a TodayItem.
                val observer = streamingSourcesCache.podcastsCache.observer(StreamingSourceCategory.Best)
                return TodaySection(title = "Podcasts", observer, { TodayItem(it) })
            }

            @TodayScope
            @Provides
            @Named("radio_stations")
            @JvmStatic
            internal fun radioStationsSection(streamingSourcesCache: StreamingSourcesCache): TodaySection {
                // Same as the podcasts section, but over the radio stations cache.
                val observer = streamingSourcesCache.radioStationsCache.observer(StreamingSourceCategory.Best)
                return TodaySection(title = "Radio Stations", observer, { TodayItem(it) })
            }

            @TodayScope
            @Provides
            @JvmStatic
            internal fun router(component: Component,
                                view: TodayView,
                                interactor: TodayInteractor,
                                screenStack: ScreenStack): TodayRouter {
                // This component is passed to OpenStreamingSourceBuilder as that builder's parent,
                // which works because Component extends its ParentComponent.
                return TodayRouter(view, interactor, component, screenStack,
                    OpenStreamingSourceBuilder(component))
            }

            @TodayScope
            @Provides
            @JvmStatic
            internal fun provideOpenStreamingSourceListener(todayRouter: TodayRouter): OpenStreamingSourceInteractor.Listener {
                return RoutingToStreamingSourceListener(todayRouter)
            }
        }
    }

    @TodayScope
    @dagger.Component(
        modules = [Module::class],
        dependencies = [ParentComponent::class]
    )
    /**
     * Serves as the injector for the interactor, the source of the router, and the parent for
     * OpenStreamingSourceBuilder.
     */
    interface Component: InteractorBaseComponent<TodayInteractor>, BuilderComponent,
        OpenStreamingSourceBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {

            @BindsInstance
            fun view(view: TodayView): Builder

            @BindsInstance
            fun interactor(interactor: TodayInteractor): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    interface BuilderComponent {

        fun todayRouter(): TodayRouter

    }

    fun build(screenStack: ScreenStack): TodayRouter {
        // The view is inflated against the screen stack's parent ViewGroup, and the router is
        // taken from the component so that it is the scoped instance.
        val view = createView(screenStack.parentViewGroup)
        val interactor = TodayInteractor()
        val component = DaggerTodayBuilder_Component.builder()
            .parentComponent(dependency)
            .screenStack(screenStack)
            .view(view)
            .interactor(interactor)
            .build()
        return component.todayRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): TodayView {
        // With attachToRoot set to false, attaching the view is left to the caller; the cast
        // throws if the layout root is not a TodayView.
        return inflater.inflate(R.layout.today_layout, parentViewGroup, false) as TodayView
    }

}

/*
 * Assembles the browse screen as a RIB. It inflates the view, creates the interactor, and feeds
 * both into a Dagger component along with the screen stack and the parent dependencies. The
 * component's module wires up the presenter, router, listeners and view model. The same component
 * also acts as the parent component for the search and open-streaming-source child builders, so
 * those children resolve their dependencies through it. Every binding is BrowseScope, giving one
 * instance per built component.
 */
package com.weltevan.streaming.modules.browse

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.search.SourcesSearchCache
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.modules.common.RoutingToStreamingSourceListener
import com.weltevan.streaming.modules.common.SectionedViewModel
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor
import com.weltevan.streaming.modules.search.root.SearchBuilder
import com.weltevan.streaming.modules.search.root.SearchInteractor
import com.weltevan.streaming.modules.search.root.SearchPresentingView
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Named
import javax.inject.Qualifier
import javax.inject.Scope

/**
 * ViewBuilder supplies createView, which calls inflateView below with an inflater for the parent
 * group.
 */
class BrowseBuilder(dependency: ParentComponent) : ViewBuilder<BrowseView, BrowseRouter, BrowseBuilder.ParentComponent>(dependency) {

    interface ParentComponent : MobileStreamingActivityDependencies

    /**
     * Each call builds a new view, interactor and component. The view is inflated against the
     * stack's parent group but is not attached to it.
     */
    fun build(screenStack: ScreenStack): BrowseRouter {
        val view = createView(screenStack.parentViewGroup)
        val interactor = BrowseInteractor()
        // Dagger generates this class from the Component interface below. Each builder call
        // matches a Builder method, and Dagger requires all four to be set before build().
        val component = DaggerBrowseBuilder_Component.builder()
                .parentComponent(dependency)
                .screenStack(screenStack)
                .view(view)
                .interactor(interactor)
                .build()

        // The router comes from the module's router provider, which receives this same component,
        // view, interactor and screen stack.
        return component.browseRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): BrowseView {
        // Passing false leaves attaching the view to the caller. The cast requires the layout's
        // root element to be a BrowseView.
        return inflater.inflate(R.layout.browse_layout, parentViewGroup, false) as BrowseView
    }

    /**
     * Scope shared by the bindings below, so each one yields a single instance per component.
     */
    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class BrowseScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class BrowseInternal

    @BrowseScope
    @dagger.Component(
            modules = [BrowseBuilder.Module::class],
            dependencies = [BrowseBuilder.ParentComponent::class])
    /**
     * Besides injecting the interactor, the component implements both child builders' parent
     * interfaces. That is what lets the router provider pass it to SearchBuilder and
     * OpenStreamingSourceBuilder as their dependency.
     */
    interface Component : InteractorBaseComponent<BrowseInteractor>,
            BuilderComponent, SearchBuilder.ParentComponent, OpenStreamingSourceBuilder.ParentComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: BrowseInteractor): Builder

            @BindsInstance
            fun view(view: BrowseView): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    /**
     * Exposes the router as the component's entry point, which build() above uses.
     */
    interface BuilderComponent {
        fun browseRouter(): BrowseRouter
    }

    @dagger.Module
    abstract class Module {
        /**
         * The view serves as both the presenter and the search presenting view, so both bindings
         * resolve to the same view instance.
         */
        @Binds
        @BrowseScope
        internal abstract fun presenter(view: BrowseView): BrowseInteractor.BrowsePresenter

        @Binds
        @BrowseScope
        internal abstract fun searchView(view: BrowseView): SearchPresentingView

        @dagger.Module
        companion object {
            @BrowseScope
            @JvmStatic
            @Provides
            internal fun provideContext(view: BrowseView): Context {
                return view.context
            }

            @BrowseScope
            @JvmStatic
            @Provides
            internal fun trackingInterface(): BrowseInteractor.TrackingInterface {
                return BrowseInteractor.TrackingInterfaceImpl()
            }

            /**
             * The component itself goes into the router and into both child builders, so the
             * children share this scope's graph.
             */
            @BrowseScope
            @JvmStatic
            @Provides
            internal fun router(
                    component: BrowseBuilder.Component,
                    view: BrowseView,
                    interactor: BrowseInteractor,
                    screenStack: ScreenStack): BrowseRouter {
                return BrowseRouter(
                        view, interactor, component, screenStack,
                        SearchBuilder(component),
                        OpenStreamingSourceBuilder(component)
                )
            }

            @BrowseScope
            @JvmStatic
            @Provides
            internal fun provideSearchListener(browseInteractor: BrowseInteractor): SearchInteractor.Listener {
                // SearchListener is an inner class, so the listener is tied to this scope's
                // interactor.
                return browseInteractor.SearchListener()
            }

            @BrowseScope
            @JvmStatic
            @Provides
            internal fun provideOpenStreamingSourceListener(browseRouter: BrowseRouter): OpenStreamingSourceInteractor.Listener {
                // The listener is built around the router rather than the interactor.
                return RoutingToStreamingSourceListener(browseRouter)
            }

            @BrowseScope
            @JvmStatic
            @Named("search")
            @Provides
            internal fun searchSection(sourcesSearchCache: SourcesSearchCache): BrowseSearchSection {
                // This section is fed by the search cache's observer of past search terms.
                val observer = sourcesSearchCache.searchTermsObserver()
                return BrowseSearchSection("Search History", observer)
            }

            @BrowseScope
            @JvmStatic
            @Named("genres")
            @Provides
            internal fun genresSection(streamingSourcesCache: StreamingSourcesCache): BrowseGenresSection {
                val observer = streamingSourcesCache.podcastGenresCache.observer()
                // The converter lambda wraps each cached genre as a BrowseItem.Genre.
                return BrowseGenresSection("Genres", observer) { podcastGenre -> BrowseItem.Genre(podcastGenre) }
            }

            @BrowseScope
            @JvmStatic
            @Provides
            internal fun viewModel(@Named("search") searchSection: BrowseSearchSection,
                          @Named("genres") genresSection: BrowseGenresSection): BrowseViewModel {
                // Declaring the element type as the base Section type lets both section subclasses
                // share one list, with the search section added first.
                val sections: MutableList<SectionedViewModel.Section<BrowseItem>> = mutableListOf()

                sections.add(searchSection)
                sections.add(genresSection)

                return BrowseViewModelImpl(sections)
            }
        }
    }
}

/*
 * Wires up the search screen's RIB. build creates a fresh SearchInteractor and binds it, the
 * parent component and the given ScreenStack into the Dagger component, then returns the router
 * that component provides. Within one built component, the SearchScope providers hand out single
 * instances of the presenter, router, tracking implementation and child listeners. The router
 * receives the component itself, which also acts as parent for the suggestions and results
 * builders, since Component extends both of their ParentComponent interfaces. The child listeners
 * are inner-class instances of the same interactor, so events from either child arrive back at it.
 */
package com.weltevan.streaming.modules.search.root

import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.search.results.SearchResultsBuilder
import com.weltevan.streaming.modules.search.results.SearchResultsInteractor
import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsBuilder
import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.Builder
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.InteractorBaseComponent
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.jvm.JvmStatic

class SearchBuilder(dependency: ParentComponent) : Builder<SearchRouter, SearchBuilder.ParentComponent>(dependency) {
    fun build(screenStack: ScreenStack): SearchRouter {
        // The interactor is created here rather than provided, so that one instance can be bound
        // with @BindsInstance and shared by router(), the listener providers and the component's
        // interactor binding.
        val interactor = SearchInteractor()

        val component = DaggerSearchBuilder_Component.builder()
            .parentComponent(dependency)
            .interactor(interactor)
            .screenStack(screenStack)
            .build()

        // SearchScope makes the component cache this router, so repeated searchRouter() calls on
        // the same component return one instance; each build call makes a new component and so a
        // new router.
        return component.searchRouter()
    }

    /**
     * The parent must supply the outward listener that receives chosen sources and the view that
     * displays whichever search child is attached.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun listener(): SearchInteractor.Listener
        fun searchView(): SearchPresentingView
    }

    @dagger.Module
    abstract class Module {
        @dagger.Module
        companion object {
            @SearchScope
            @Provides
            @JvmStatic
            internal fun presenter(): EmptyPresenter {
                return EmptyPresenter()
            }

            @SearchScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                interactor: SearchInteractor,
                searchView: SearchPresentingView,
                screenStack: ScreenStack
            ): SearchRouter {
                return SearchRouter(
                    interactor,
                    component,
                    searchView,
                    screenStack,
                    SearchSuggestionsBuilder(component),
                    SearchResultsBuilder(component)
                )
            }

            @SearchScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): SearchInteractor.TrackingInterface {
                return SearchInteractor.TrackingInterfaceImpl()
            }

            @SearchScope
            @Provides
            @JvmStatic
            internal fun provideSearchSuggestionsListener(
                searchInteractor: SearchInteractor
            ): SearchSuggestionsInteractor.Listener {
                // An inner-class instance tied to the injected interactor, so a suggestion's
                // showSource goes through that interactor to the parent's listener.
                return searchInteractor.SearchSuggestionsListener()
            }

            @SearchScope
            @Provides
            @JvmStatic
            internal fun provideSearchResultsListener(
                searchInteractor: SearchInteractor
            ): SearchResultsInteractor.Listener {
                return searchInteractor.SearchResultsListener()
            }
        }
    }

    /**
     * Besides injecting the interactor, this component also satisfies both children's parent
     * interfaces, which is why the child builders can take it directly.
     */
    @SearchScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component : InteractorBaseComponent<SearchInteractor>,
        BuilderComponent,
        SearchSuggestionsBuilder.ParentComponent,
        SearchResultsBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: SearchInteractor): Builder

            fun parentComponent(component: ParentComponent): Builder
            fun build(): Component

            /**
             * All three of interactor, parentComponent and screenStack must be set before build();
             * Dagger's build() throws IllegalStateException if a required one is missing.
             */
            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder
        }
    }

    interface BuilderComponent {
        fun searchRouter(): SearchRouter
    }

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class SearchInternal

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class SearchScope
}

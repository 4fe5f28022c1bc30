/*
 * Builds the search results screen as a RIB. It inflates the view into the screen stack's parent
 * group and creates the interactor. Both are handed, with the search target and screen stack, to a
 * generated Dagger component whose module constructs the router. The component also acts as the
 * parent for the all-results child builder, so that child draws its dependencies from this scope.
 * The interactor's inner listener is bound as the child's Listener, so all-results events flow
 * back into this interactor.
 */
package com.weltevan.streaming.modules.search.results

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.search.all_results.SearchAllResultsBuilder
import com.weltevan.streaming.modules.search.all_results.SearchAllResultsInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class SearchResultsBuilder(dependency: ParentComponent)
    : ViewBuilder<SearchResultsView, SearchResultsRouter, SearchResultsBuilder.ParentComponent>(dependency) {
    /**
     * Each call creates a new view, interactor and component. Scoped objects are therefore never
     * shared between two results screens.
     */
    fun build(screenStack: ScreenStack, target: SearchTarget): SearchResultsRouter {
        val view = createView(screenStack.parentViewGroup)
        val interactor = SearchResultsInteractor()
        return DaggerSearchResultsBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .searchTarget(target)
            .screenStack(screenStack)
            .build()
            .searchresultsRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): SearchResultsView {
        // Passing false returns the view unattached, leaving the screen stack to add it. The
        // layout's root must be a SearchResultsView, or the cast throws ClassCastException.
        return inflater.inflate(R.layout.search_results_layout, parentViewGroup, false) as SearchResultsView
    }
    interface BuilderComponent {
        fun searchresultsRouter(): SearchResultsRouter
    }
    /**
     * On top of the activity-wide dependencies, the parent must supply the Listener that this
     * screen's interactor reports to.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun listener(): SearchResultsInteractor.Listener
    }

    @SearchResultsScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component : InteractorBaseComponent<SearchResultsInteractor>, BuilderComponent, SearchAllResultsBuilder.ParentComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun view(view: SearchResultsView): Builder
            fun parentComponent(component: ParentComponent): Builder
            @BindsInstance
            fun interactor(interactor: SearchResultsInteractor): Builder

            fun build(): Component
            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            @BindsInstance
            fun searchTarget(searchTarget: SearchTarget): Builder
        }
    }

    @dagger.Module
    abstract class Module {
        @dagger.Module
        companion object {
            @JvmStatic
            @SearchResultsScope
            @Provides
            internal fun router(
                component: Component,
                view: SearchResultsView,
                interactor: SearchResultsInteractor,
                screenStack: ScreenStack
            ): SearchResultsRouter {
                // The router gets the component itself and a SearchAllResultsBuilder built from
                // it. This works because Component extends that builder's ParentComponent.
                return SearchResultsRouter(
                    view,
                    interactor,
                    component,
                    screenStack,
                    SearchAllResultsBuilder(component)
                )
            }

            /**
             * Because it is scoped, each component has exactly one view model, shared by
             * everything injected within this screen.
             */
            @JvmStatic
            @SearchResultsScope
            @Provides
            internal fun viewModel(): SearchResultsViewModel {
                return SearchResultsViewModelImpl()
            }

            @JvmStatic
            @SearchResultsScope
            @Provides
            internal fun trackingInterface(): SearchResultsInteractor.TrackingInterface = SearchResultsInteractor.TrackingInterfaceImpl()

            @SearchResultsScope
            @Provides
            @JvmStatic
            internal fun searchAllResultsListener(interactor: SearchResultsInteractor): SearchAllResultsInteractor.Listener = interactor.SearchAllResultsListener()
        }

        @SearchResultsScope
        @Binds
        internal abstract fun presenter(view: SearchResultsView): SearchResultsInteractor.SearchResultsPresenter
    }

    @Retention(AnnotationRetention.BINARY)
    @Qualifier
    internal annotation class SearchResultsInternal

    /**
     * Each binding marked with this scope yields one instance per Component.
     */
    @Retention(AnnotationRetention.BINARY)
    @Scope
    internal annotation class SearchResultsScope
}

/*
 * Assembles the search all-results screen. build inflates the view and creates an interactor, then
 * binds both, with the stack, title, loader and parent component, into a Dagger component whose
 * scoped graph returns the router. In that graph the view also serves as the presenter, and the
 * view model wraps the loader in one section. Each build call yields a fresh graph.
 */
package com.weltevan.streaming.modules.search.all_results

import android.view.LayoutInflater
import android.view.ViewGroup

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.search.SourcesPagingLoader
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import javax.inject.Qualifier
import javax.inject.Scope

import kotlin.jvm.JvmStatic

class SearchAllResultsBuilder(dependency: ParentComponent) :
        ViewBuilder<SearchAllResultsView, SearchAllResultsRouter, SearchAllResultsBuilder.ParentComponent>(dependency) {
    /**
     * Dependencies the parent must supply; the listener it provides is what fills the interactor's
     * injected listener field.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {

        fun listener(): SearchAllResultsInteractor.Listener
    }

    /**
     * Builds a new [SearchAllResultsRouter].
     *
     * @param screenStack screen stack whose parent view group this router's view will be added to.
     * @param title title of the results screen.
     * @param sourcesPagingLoader loader that provides the results.
     * @return a new [SearchAllResultsRouter].
     */
    fun build(
            screenStack: ScreenStack,
            title: String,
            sourcesPagingLoader: SourcesPagingLoader
    ): SearchAllResultsRouter {
        // The stack's parent group is passed to inflation only for layout parameters; the view is
        // not attached here (see inflateView).
        val parentViewGroup: ViewGroup = screenStack.parentViewGroup
        val view: SearchAllResultsView = createView(parentViewGroup)
        val interactor =
                SearchAllResultsInteractor()
        val component: Component =
                DaggerSearchAllResultsBuilder_Component.builder()
                        .parentComponent(dependency)
                        .view(view)
                        .interactor(interactor)
                        .screenStack(screenStack)
                        .title(title)
                        .sourcesPagingLoader(sourcesPagingLoader)
                        .build()
        return component.searchAllResultsRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): SearchAllResultsView {
        // attachToRoot is false, so adding the view is left to the caller; the cast throws if the
        // layout root is not a SearchAllResultsView.
        return inflater.inflate(R.layout.search_all_results_layout, parentViewGroup, false) as SearchAllResultsView
    }

    @dagger.Module
    abstract class Module {

        /**
         * Binds the view as the presenter, so the interactor talks to the same object the router
         * holds as its view.
         */
        @SearchAllResultsScope
        @Binds
        internal abstract fun presenter(view: SearchAllResultsView): SearchAllResultsInteractor.SearchAllResultsPresenter

        @dagger.Module
        companion object {

            @SearchAllResultsScope
            @Provides
            @JvmStatic
            internal fun router(
                    component: Component,
                    view: SearchAllResultsView,
                    interactor: SearchAllResultsInteractor
            ): SearchAllResultsRouter {
                return SearchAllResultsRouter(view, interactor, component)
            }

            @SearchAllResultsScope
            @Provides
            @JvmStatic
            internal fun viewModel(
                    title: String,
                    sourcesPagingLoader: SourcesPagingLoader
            ): SearchAllResultsViewModel {
                // The section gets an empty title; the screen title goes to the view model
                // instead, along with this single section.
                val section =
                        SearchAllResultsSection(
                                title = "",
                                loader = sourcesPagingLoader
                        )

                return SearchAllResultsViewModelImpl(
                        title,
                        listOf(section)
                )
            }

            @SearchAllResultsScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): SearchAllResultsInteractor.TrackingInterface {
                return SearchAllResultsInteractor.TrackingInterfaceImpl()
            }
        }
    }

    @SearchAllResultsScope
    @dagger.Component(
            modules = [Module::class

            ],
            dependencies = [ParentComponent::class]
    )
    interface Component : InteractorBaseComponent<SearchAllResultsInteractor>, BuilderComponent {
        @dagger.Component.Builder
        interface Builder {

            @BindsInstance fun interactor(interactor: SearchAllResultsInteractor): Builder

            @BindsInstance fun view(view: SearchAllResultsView): Builder
            /**
             * Not a BindsInstance: the parent is a component dependency whose provision methods,
             * such as listener(), become bindings here; build throws IllegalStateException if it
             * is unset.
             */
            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance fun screenStack(screenStack: ScreenStack): Builder

            /**
             * Bound as an unqualified String, so this is the value viewModel receives as its
             * title.
             */
            @BindsInstance fun title(title: String): Builder

            @BindsInstance fun sourcesPagingLoader(sourcesPagingLoader: SourcesPagingLoader): Builder
            fun build(): Component
        }
    }

    interface BuilderComponent {
        fun searchAllResultsRouter(): SearchAllResultsRouter
    }

    /**
     * Bindings marked with this scope are created once per Component instance, so the router and
     * view model are shared within one build.
     */
    @Scope
    @Retention(AnnotationRetention.BINARY)
    internal annotation class SearchAllResultsScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class SearchAllResultsInternal

}

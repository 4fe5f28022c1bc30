/*
 * Assembles the tab bar module: build inflates a TabBarView for the screen stack's parent group,
 * pairs it with a fresh TabBarInteractor, and hands both plus the screen stack to a Dagger
 * component whose router provider creates the TabBarRouter. Component extends every child
 * builder's ParentComponent, so the same component instance is passed as the dependency to the
 * Today, Browse, Favorites, Settings, open-streaming-source and rating-prompt builders. Everything
 * provided in Module is @TabBarScope, so one component yields one router, view model and tracking
 * object.
 */
package com.weltevan.streaming.modules.tab_bar

import android.view.LayoutInflater
import android.view.ViewGroup

import com.weltevan.streaming.R
import com.weltevan.streaming.modules.browse.BrowseBuilder
import com.weltevan.streaming.modules.browse.BrowseTabBarItem
import com.weltevan.streaming.modules.common.RoutingToStreamingSourceListener
import com.weltevan.streaming.modules.favorites.FavoritesBuilder
import com.weltevan.streaming.modules.favorites.FavoritesTabBarItem
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceBuilder
import com.weltevan.streaming.modules.open_streaming_source.OpenStreamingSourceInteractor
import com.weltevan.streaming.modules.rating_prompt.root.RatingPromptBuilder
import com.weltevan.streaming.modules.settings.root.SettingsBuilder
import com.weltevan.streaming.modules.settings.root.SettingsTabBarItem
import com.weltevan.streaming.modules.today.TodayBuilder
import com.weltevan.streaming.modules.today.TodayTabBarItem
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import javax.inject.Qualifier
import javax.inject.Scope

import kotlin.jvm.JvmStatic

class TabBarBuilder(
    dependency: ParentComponent
) : ViewBuilder<TabBarView, TabBarRouter, TabBarBuilder.ParentComponent>(dependency) {
    /**
     * Each call creates a new view, interactor and component, so a second call gives an
     * independent tab bar rather than reusing the first.
     */
    fun build(screenStack: ScreenStack): TabBarRouter {
        // createView goes through inflateView below with the stack's parent group, which serves
        // only for layout params since the view is not attached to it.
        val view = createView(screenStack.parentViewGroup)
        val interactor = TabBarInteractor()

        // view, interactor and screenStack are bound as instances; the parent component supplies
        // the remaining dependencies it exposes.
        return DaggerTabBarBuilder_Component
            .builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .screenStack(screenStack)
            .build()
            .tabbarRouter()
    }

    /**
     * attachToRoot is false, so adding the view to the hierarchy is left to whoever shows it. The
     * layout's root must be a TabBarView or the cast throws ClassCastException.
     */
    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): TabBarView {
        return inflater.inflate(R.layout.ms_tab_bar_layout, parentViewGroup, false) as TabBarView
    }

    interface ParentComponent: MobileStreamingActivityDependencies {

    }

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class TabBarInternal

    @Scope
    @Retention(AnnotationRetention.BINARY)
    internal annotation class TabBarScope

    @TabBarScope
    @dagger.Component(
        dependencies = [ ParentComponent::class ],
        modules = [ Module::class ]
    )
    interface Component: InteractorBaseComponent<TabBarInteractor>,
                         BuilderComponent,
                         TodayBuilder.ParentComponent,
                         BrowseBuilder.ParentComponent,
                         FavoritesBuilder.ParentComponent,
                         SettingsBuilder.ParentComponent,
                         OpenStreamingSourceBuilder.ParentComponent,
                         RatingPromptBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {

            fun build(): Component

            @BindsInstance
            fun interactor(interactor: TabBarInteractor): TabBarBuilder.Component.Builder

            fun parentComponent(component: TabBarBuilder.ParentComponent): TabBarBuilder.Component.Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): TabBarBuilder.Component.Builder

            @BindsInstance
            fun view(view: TabBarView): TabBarBuilder.Component.Builder

        }

    }

    interface BuilderComponent {

        fun tabbarRouter(): TabBarRouter

    }

    @dagger.Module
    abstract class Module {

        /**
         * This binding and the presenter binding below reuse the one TabBarView, which therefore
         * must be a ViewGroup and implement TabBarPresenter.
         */
        @TabBarScope
        @Binds
        internal abstract fun parentViewGroup(view: TabBarView): ViewGroup

        @TabBarScope
        @Binds
        internal abstract fun presenter(view: TabBarView): TabBarInteractor.TabBarPresenter

        @dagger.Module
        companion object {

            @TabBarScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: TabBarView,
                screenStack: ScreenStack,
                interactor: TabBarInteractor
            ): TabBarRouter {
                // Items are passed in the order Today, Browse, Favorites, Settings, and each
                // item's builder receives this component as its parent.
                return TabBarRouter(
                    view = view,
                    interactor = interactor,
                    component = component,
                    screenStack = screenStack,
                    items = listOf(
                        TodayTabBarItem(
                            context = view.context,
                            builder = TodayBuilder(component)
                        ),
                        BrowseTabBarItem(
                            context = view.context,
                            builder = BrowseBuilder(component)
                        ),
                        FavoritesTabBarItem(
                            context = view.context,
                            builder = FavoritesBuilder(component)
                        ),
                        SettingsTabBarItem(
                            context = view.context,
                            builder = SettingsBuilder(component)
                        )
                    ).toTypedArray(),
                    openStreamingSourceBuilder = OpenStreamingSourceBuilder(component),
                    ratingPromptBuilder = RatingPromptBuilder(component)
                )
            }

            @TabBarScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): TabBarInteractor.TrackingInterface {
                return TabBarInteractor.TrackingInterfaceImpl()
            }

            /**
             * Bound as the mutable type; TabBarInteractor injects this one instance and hands it
             * to the presenter as the read-only TabBarViewModel.
             */
            @TabBarScope
            @Provides
            @JvmStatic
            internal fun viewModel(): TabBarMutableViewModel {
                return TabBarViewModelImpl()
            }

            @TabBarScope
            @Provides
            @JvmStatic
            internal fun provideOpenStreamingSourceListener(
                tabBarRouter: TabBarRouter
            ): OpenStreamingSourceInteractor.Listener {
                return RoutingToStreamingSourceListener(tabBarRouter)
            }

        }

    }

}

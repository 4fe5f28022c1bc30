/*
 * Builds the root of the tuning screens. It creates a plain frame view and a fresh interactor,
 * binds both into a Dagger component along with the parent dependencies, and returns that
 * component's scoped router. The component also serves as the parent component of TuningBuilder,
 * so the child tuning screen draws its dependencies through this scope. Within one
 * TuningRootScope, the view acts as the presenter, and a single ScreenStack built from the view's
 * context is handed to the router.
 */
package com.weltevan.streaming.modules.tuning.root

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingDependencies
import com.weltevan.streaming.modules.tuning.tuning.TuningBuilder
import com.weltevan.streaming.modules.tuning.tuning.TuningInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.jvm.JvmStatic

class TuningRootBuilder(dependency: ParentComponent)
    : ViewBuilder<TuningRootView, TuningRootRouter, TuningRootBuilder.ParentComponent>(dependency) {

    /**
     * Because Component also extends TuningBuilder.ParentComponent, tuningListener() must be
     * available here for the child builder to obtain it.
     */
    interface ParentComponent : MobileStreamingDependencies {
        fun tuningListener(): TuningInteractor.Listener
    }

    /**
     * The view is created before the component because it is bound into it as an instance, and the
     * interactor instance passed in is the one the router receives.
     */
    fun build(parentViewGroup: ViewGroup): TuningRootRouter {
        val view = createView(parentViewGroup)
        val interactor = TuningRootInteractor()

        return DaggerTuningRootBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .build()
            .rootRouter()
    }

    override fun inflateView(
        inflater: LayoutInflater,
        parentViewGroup: ViewGroup
    ): TuningRootView {
        // The inflater is ignored, so the view is built in code from the parent's context rather
        // than from a layout.
        return TuningRootView(parentViewGroup.context)
    }

    interface BuilderComponent {
        fun rootRouter(): TuningRootRouter
    }

    @Scope
    internal annotation class TuningRootScope

    @Qualifier
    internal annotation class TuningRootInternal

    @TuningRootScope
    @dagger.Component(
        dependencies = [ParentComponent::class],
        modules = [Module::class])
    interface Component : InteractorBaseComponent<TuningRootInteractor>, BuilderComponent, TuningBuilder.ParentComponent {
        @dagger.Component.Builder
        interface Builder {
            fun build(): Component
            /**
             * Required dependency: Dagger's builder refuses to build without it.
             */
            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun view(view: TuningRootView): Builder

            @BindsInstance
            fun interactor(interactor: TuningRootInteractor): Builder
        }
    }

    @dagger.Module
    abstract class Module {
        /**
         * Works only because TuningRootView implements TuningRootPresenter.
         */
        @TuningRootScope
        @Binds
        abstract fun presenter(view: TuningRootView): TuningRootInteractor.TuningRootPresenter

        @dagger.Module
        companion object {
            /**
             * Scoped, so the router and the interactor's injected field share one stack per
             * component.
             */
            @TuningRootScope
            @Provides
            @JvmStatic
            internal fun provideScreenStack(rootView: TuningRootView
            ) = ScreenStack(rootView.context)

            /**
             * The component itself is passed to TuningBuilder, which makes this scope the parent
             * for the tuning child.
             */
            @TuningRootScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component, view: TuningRootView,
                screenStack: ScreenStack,
                interactor: TuningRootInteractor
            ): TuningRootRouter {
                return TuningRootRouter(
                    view,
                    interactor,
                    component,
                    screenStack,
                    TuningBuilder(component)
                )
            }
        }
    }
}

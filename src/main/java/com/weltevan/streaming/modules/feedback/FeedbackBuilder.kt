/*
 * Assembles the feedback screen: build inflates the view against the screen stack's parent,
 * creates the interactor, and hands both, with the stack and the display mode, to a Dagger
 * component whose module turns them into a router. The component is annotated with FeedbackScope,
 * so the router, model, tracking object and presenter binding are each made at most once per built
 * component. The parent component supplies the listener that the interactor asks to close the
 * screen, on top of the activity-level dependencies it extends.
 */
package com.weltevan.streaming.modules.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope

class FeedbackBuilder(dependency: ParentComponent) :
    ViewBuilder<FeedbackView, FeedbackRouter, FeedbackBuilder.ParentComponent>(dependency) {

    interface ParentComponent : MobileStreamingActivityDependencies {
        fun feedbackListener(): FeedbackInteractor.Listener
    }

    enum class FeedbackMode {
        FULLSCREEN,
        MODAL
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout parameters and the
     * inflated root itself is returned; the cast fails unless that layout's root is a
     * FeedbackView.
     */
    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): FeedbackView {
        return inflater.inflate(R.layout.feedback_layout,
            parentViewGroup,
            false) as FeedbackView
    }
    fun build(
        screenStack: ScreenStack,
        mode: FeedbackMode
    ): FeedbackRouter {
        // The view and interactor are made before the component so they can be bound as instances,
        // and each call to build yields a new view, interactor, component and router.
        val view: FeedbackView = createView(screenStack.parentViewGroup)
        val interactor = FeedbackInteractor()
        val component = DaggerFeedbackBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .screenStack(screenStack)
            .mode(mode)
            .interactor(interactor)
            .build()
        return component.feedbackRouter()
    }

    interface BuilderComponent {
        fun feedbackRouter(): FeedbackRouter
    }

    @FeedbackScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component : InteractorBaseComponent<FeedbackInteractor>, BuilderComponent {

        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: FeedbackInteractor): Builder

            @BindsInstance
            fun view(view: FeedbackView): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            @BindsInstance
            fun mode(mode: FeedbackMode): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    @dagger.Module
    internal abstract class Module {

        /**
         * Relies on FeedbackView implementing FeedbackPresenter, so the interactor receives the
         * view itself as its presenter.
         */
        @FeedbackScope
        @Binds
        internal abstract fun presenter(view: FeedbackView): FeedbackInteractor.FeedbackPresenter

        @dagger.Module
        companion object {
            @FeedbackScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: FeedbackView,
                interactor: FeedbackInteractor,
                screenStack: ScreenStack
            ): FeedbackRouter {
                // The component is taken as a parameter, which Dagger allows, so the router holds
                // the same component that created it.
                return FeedbackRouter(view, interactor, component, screenStack)
            }

            @FeedbackScope
            @Provides
            @JvmStatic
            internal fun feedbackModel(): FeedbackModel {
                return FeedbackModel()
            }

            @FeedbackScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): FeedbackInteractor.TrackingInterface {
                return FeedbackInteractor.TrackingInterfaceImpl()
            }
        }
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    internal annotation class FeedbackScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class FeedbackInternal
}

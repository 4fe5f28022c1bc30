/*
 * Builds the schedule-help-session screen from its layout and its dependency graph. build()
 * inflates the view into the screen stack's parent group and creates a bare interactor. It then
 * assembles a Dagger component that holds the view, screen stack and interactor as instances and
 * the parent component as a dependency. The component returns one scoped router made from those
 * same objects. Inside that graph the view is also bound as the interactor's presenter, and the
 * listener comes from the parent component.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session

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
import kotlin.jvm.JvmStatic

class ScheduleHelpSessionBuilder(dependency: ParentComponent) :
    ViewBuilder<ScheduleHelpSessionView, ScheduleHelpSessionRouter, ScheduleHelpSessionBuilder.ParentComponent>(
        dependency
    ) {

    /**
     * Builds a new [ScheduleHelpSessionRouter].
     *
     * @param screenStack screen stack whose parent view group this router's view is inflated into.
     * @return a new [ScheduleHelpSessionRouter].
     */
    fun build(screenStack: ScreenStack): ScheduleHelpSessionRouter {
        // createView passes the parent group on to inflateView below.
        val view = createView(screenStack.parentViewGroup)
        val interactor = ScheduleHelpSessionInteractor()
        // All four builder setters must be called before build(), because Dagger's generated
        // builder throws if a required instance or dependency is missing.
        val component = DaggerScheduleHelpSessionBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .screenStack(screenStack)
            .interactor(interactor)
            .build()
        // The router is scoped, so asking this component again yields the same router, but every
        // call to build() creates a new component, view and interactor.
        return component.scheduleHelpSessionRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): ScheduleHelpSessionView {
        // The view gets layout parameters from the parent but is not added to it, since
        // attachToRoot is false; the cast throws ClassCastException if the layout's root is not a
        // ScheduleHelpSessionView.
        return inflater
            .inflate(R.layout.ms_schedule_help_session_layout, parentViewGroup, false) as ScheduleHelpSessionView
    }

    /**
     * The parent graph must supply the close listener that the interactor calls for both back
     * paths.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun scheduleHelpSessionListener(): ScheduleHelpSessionInteractor.Listener
    }

    @dagger.Module
    abstract class Module {
        /**
         * The interactor's presenter is therefore the very view instance passed to the builder,
         * not a separate object.
         */
        @ScheduleHelpSessionScope
        @Binds
        internal abstract fun presenter(view: ScheduleHelpSessionView): ScheduleHelpSessionInteractor.ScheduleHelpSessionPresenter

        @dagger.Module
        companion object {
            /**
             * The router receives the component so that the component can inject the interactor's
             * lateinit fields.
             */
            @ScheduleHelpSessionScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: ScheduleHelpSessionView,
                screenStack: ScreenStack,
                interactor: ScheduleHelpSessionInteractor
            ): ScheduleHelpSessionRouter {
                return ScheduleHelpSessionRouter(view, interactor, component, screenStack)
            }

            /**
             * Scoped, so each component holds a single TrackingInterfaceImpl.
             */
            @ScheduleHelpSessionScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): ScheduleHelpSessionInteractor.TrackingInterface {
                return ScheduleHelpSessionInteractor.TrackingInterfaceImpl()
            }
        }
    }

    /**
     * Graph lifetime matches this scope: one component per build() call.
     */
    @ScheduleHelpSessionScope
    @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
    interface Component : InteractorBaseComponent<ScheduleHelpSessionInteractor>, BuilderComponent {

        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: ScheduleHelpSessionInteractor): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            @BindsInstance
            fun view(view: ScheduleHelpSessionView): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }
    }

    @Qualifier
    @kotlin.annotation.Retention(AnnotationRetention.BINARY)
    annotation class ScheduleHelpSessionInternal

    /**
     * Interface into the [ScheduleHelpSessionBuilder] used by the dependency graph.
     */
    interface BuilderComponent {
        /**
         * This is the accessor that build() uses to hand back the router.
         */
        fun scheduleHelpSessionRouter(): ScheduleHelpSessionRouter
    }

    @Scope
    @kotlin.annotation.Retention(AnnotationRetention.BINARY)
    annotation class ScheduleHelpSessionScope
}

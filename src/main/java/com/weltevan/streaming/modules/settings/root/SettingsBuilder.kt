/*
 * Wires up the settings screen. build inflates the view into the screen stack's parent group,
 * creates the interactor itself, and passes both, plus the stack and the parent dependencies, to a
 * generated Dagger component whose router it returns. Within one component, the SettingsScope
 * provisions share one router, view model, tracking object and set of child listeners, and those
 * listeners are inner objects of the interactor that was passed in. The component is also the
 * parent of the feedback, account settings, assessment results and help session builders, so those
 * children get their dependencies, including these listeners, from it.
 */
package com.weltevan.streaming.modules.settings.root

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.feedback.FeedbackBuilder
import com.weltevan.streaming.modules.feedback.FeedbackInteractor
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.settings.account_settings.root.AccountSettingsBuilder
import com.weltevan.streaming.modules.settings.account_settings.root.AccountSettingsInteractor
import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsBuilder
import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsInteractor
import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionBuilder
import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope

class SettingsBuilder(dependency: ParentComponent) :
    ViewBuilder<SettingsView, SettingsRouter, SettingsBuilder.ParentComponent>(dependency) {

    fun build(screenStack: ScreenStack): SettingsRouter {
        val view = createView(screenStack.parentViewGroup)
        // The interactor is created here and bound as an instance rather than built by Dagger, so
        // the router and every listener provider below receive this same object.
        val interactor = SettingsInteractor()
        val component = DaggerSettingsBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .screenStack(screenStack)
            .interactor(interactor)
            .build()

        // Asking for the router makes Dagger build it through the router provider in Module.
        return component.settingsRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): SettingsView {
        // Inflating with attachToRoot false returns the layout root itself, which must be a
        // SettingsView or the cast throws ClassCastException.
        return inflater.inflate(R.layout.ms_settings_layout, parentViewGroup, false) as SettingsView
    }

    interface ParentComponent : MobileStreamingActivityDependencies

    @dagger.Module
    abstract class Module {

        /**
         * The view doubles as the presenter, so the interactor's presenter calls reach this same
         * scoped SettingsView.
         */
        @SettingsScope
        @Binds
        internal abstract fun presenter(view: SettingsView): SettingsInteractor.SettingsPresenter

        @dagger.Module
        companion object {

            @Provides
            @SettingsScope
            @JvmStatic
            internal fun router(
                component: Component,
                view: SettingsView,
                screenStack: ScreenStack,
                interactor: SettingsInteractor
            ): SettingsRouter {
                // Each child builder takes this component as its parent, which type-checks because
                // Component extends every child's ParentComponent.
                return SettingsRouter(
                    view,
                    interactor,
                    component,
                    screenStack,
                    FeedbackBuilder(component),
                    AccountSettingsBuilder(component),
                    AssessmentResultsBuilder(component),
                    ScheduleHelpSessionBuilder(component)
                )
            }

            @Provides
            @JvmStatic
            @SettingsScope
            internal fun viewModel(
            ): SettingsMutableViewModel {
                // Scoped, so every injection of SettingsMutableViewModel in one component gets the
                // same instance.
                return SettingsViewModelImpl()
            }

            @Provides
            @JvmStatic
            @SettingsScope
            internal fun trackingInterface(): SettingsInteractor.TrackingInterface {
                return SettingsInteractor.TrackingInterfaceImpl()
            }

            /**
             * Each listener is an inner-class object of the bound interactor, so a child closing
             * itself ends in this interactor's router.routeBack().
             */
            @Provides
            @JvmStatic
            @SettingsScope
            internal fun feedbackListener(
                settingsInteractor: SettingsInteractor
            ): FeedbackInteractor.Listener {
                return settingsInteractor.FeedbackListener()
            }

            @Provides
            @JvmStatic
            @SettingsScope
            internal fun accountSettingsListener(
                settingsInteractor: SettingsInteractor
            ): AccountSettingsInteractor.Listener {
                return settingsInteractor.AccountSettingsListener()
            }

            @Provides
            @JvmStatic
            @SettingsScope
            internal fun assessmentResultsListener(
                settingsInteractor: SettingsInteractor
            ): AssessmentResultsInteractor.Listener {
                return settingsInteractor.AssessmentResultsListener()
            }

            @Provides
            @JvmStatic
            @SettingsScope
            internal fun scheduleHelpSessionListener(
                settingsInteractor: SettingsInteractor
            ): ScheduleHelpSessionInteractor.Listener {
                return settingsInteractor.ScheduleHelpSessionListener()
            }
        }
    }

    @SettingsScope
    @dagger.Component(
        modules = [

            Module::class
        ],
        dependencies = [ParentComponent::class]
    )
    /**
     * Besides injecting the interactor through InteractorBaseComponent and exposing the router,
     * the component acts as the parent component for all four child builders.
     */
    interface Component :
        InteractorBaseComponent<SettingsInteractor>,
        BuilderComponent,
        FeedbackBuilder.ParentComponent,
        AccountSettingsBuilder.ParentComponent,
        AssessmentResultsBuilder.ParentComponent,
        ScheduleHelpSessionBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {

            @BindsInstance
            fun interactor(settingsInteractor: SettingsInteractor): Builder

            /**
             * parentComponent is a component dependency rather than a bound instance, and Dagger's
             * generated build() throws IllegalStateException if any of these four setters was
             * skipped.
             */
            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun view(view: SettingsView): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            fun build(): Component
        }
    }

    interface BuilderComponent {
        fun settingsRouter(): SettingsRouter
    }

    @Retention(AnnotationRetention.BINARY)
    @Qualifier
    internal annotation class SettingsInternal

    /**
     * Provisions marked with this scope are created once per Component instance.
     */
    @Retention(AnnotationRetention.BINARY)
    @Scope
    internal annotation class SettingsScope
}

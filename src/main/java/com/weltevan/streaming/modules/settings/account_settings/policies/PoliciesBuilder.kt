/*
 * Builds the policies screen. It inflates the view under the screen stack's parent group and
 * creates an interactor. It then assembles a Dagger component from the parent dependencies plus
 * those instances and the chosen policy type, and returns the router the component provides.
 * Inside the component the view doubles as presenter, and the router is scoped to the component's
 * lifetime.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies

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

class PoliciesBuilder
(dependency: ParentComponent) : ViewBuilder<PoliciesView, PoliciesRouter, PoliciesBuilder.ParentComponent>(dependency)
{
    fun build(policy: PolicyType, screenStack: ScreenStack): PoliciesRouter
    {
        // createView delegates to inflateView with this parent group.
        val view = createView(screenStack.parentViewGroup)
        val interactor = PoliciesInteractor()
        // Each builder call supplies a binding the component needs, so none of them can be dropped
        // before build.
        val component = DaggerPoliciesBuilder_Component.builder()
                .parentComponent(dependency)
                .policy(policy)
                .screenStack(screenStack)
                .view(view)
                .interactor(interactor)
                .build()
        return component.policiesRouter()
    }

    // Inflated with attachToRoot false, so the view is not added to the parent here; the cast
    // fails if the layout's root is not a PoliciesView.
    override fun inflateView(
            inflater: LayoutInflater,
            parentViewGroup: ViewGroup
    ): PoliciesView = inflater.inflate(R.layout.ms_settings_policies_layout, parentViewGroup, false) as PoliciesView

    /*
     * Where any dependency on higher level components should be provided
     */
    interface ParentComponent: MobileStreamingActivityDependencies
    {
        // Supplies the Listener the interactor is injected with and calls to close the screen.
        fun policyListener(): PoliciesInteractor.Listener
    }


    interface BuilderComponent
    {
        fun policiesRouter(): PoliciesRouter
    }

    @dagger.Module
    abstract class Module
    {
        // The same view instance passed to the builder serves as the presenter, so presenter calls
        // reach the inflated view.
        @PoliciesScope
        @Binds
        internal abstract fun presenter
                (
                view: PoliciesView
        ): PoliciesInteractor.PoliciesPresenter

        @dagger.Module
        companion object
        {
            // The router receives the component itself along with the view and interactor; the
            // scope yields one router per component.
            @PoliciesScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: PoliciesView,
                interactor: PoliciesInteractor
            ) = PoliciesRouter(view, interactor, component)
        }
    }

    // Extending InteractorBaseComponent lets this component inject the interactor's lateinit
    // fields.
    @dagger.Component
    (
            modules = [Module::class],
            dependencies = [ParentComponent::class]
    )
    @PoliciesScope
    interface Component:
            InteractorBaseComponent<PoliciesInteractor>,
            BuilderComponent
    {
        @dagger.Component.Builder
        interface Builder
        {
            fun build(): Component

            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun interactor(interactor: PoliciesInteractor): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            @BindsInstance
            fun policy(policy: PolicyType): Builder

            @BindsInstance
            fun view(view: PoliciesView): Builder
        }
    }

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class PoliciesInternal

    // Scoped bindings live exactly as long as one built Component.
    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class PoliciesScope
}

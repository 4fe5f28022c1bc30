/*
 * Wires the subscription settings screen together with Dagger. build inflates the view into the
 * screen stack's parent group and creates an interactor. It then hands both, plus the ScreenStack
 * and the parent dependencies, to a component scoped by SubscriptionSettingsScope. Inside that
 * graph the view doubles as the interactor's presenter, and the router is made from the view, the
 * interactor and the component itself.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription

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

class SubscriptionSettingsBuilder(dependency: ParentComponent) : ViewBuilder<SubscriptionSettingsView, SubscriptionSettingsRouter, SubscriptionSettingsBuilder.ParentComponent>(dependency) {

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class SubscriptionSettingsInternal

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class SubscriptionSettingsScope

    /**
     * There is one component instance per build call, and scoped bindings such as the presenter
     * and the router are shared only within that instance.
     */
    @SubscriptionSettingsScope
    @dagger.Component(
        dependencies = [ParentComponent::class],
        modules = [Module::class]
    )
    interface Component : InteractorBaseComponent<SubscriptionSettingsInteractor>, BuilderComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: SubscriptionSettingsInteractor): Builder
            @BindsInstance
            fun view(view: SubscriptionSettingsView): Builder
            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            /**
             * Supplies the ParentComponent dependencies, including the close listener that the
             * interactor injects.
             */
            fun parentComponent(component: ParentComponent): Builder
            fun build(): Component
        }
    }

    interface BuilderComponent {
        fun subscriptionsettingsRouter(): SubscriptionSettingsRouter
    }

    interface ParentComponent : MobileStreamingActivityDependencies {
        fun subscriptionListener(): SubscriptionSettingsInteractor.Listener
    }

    @dagger.Module
    abstract class Module {
        /**
         * The view itself is returned as the presenter, so the interactor talks to the same
         * instance that the router holds.
         */
        @Binds
        @SubscriptionSettingsScope
        internal abstract fun presenter(view: SubscriptionSettingsView): SubscriptionSettingsInteractor.SubscriptionSettingsPresenter


        @dagger.Module
        companion object {
            /**
             * The component passes itself in, so the router keeps a reference to the graph that
             * created it.
             */
            @JvmStatic
            @Provides
            @SubscriptionSettingsScope
            internal fun router(component: Component,
                                       view: SubscriptionSettingsView,
                                       interactor: SubscriptionSettingsInteractor): SubscriptionSettingsRouter {
                return SubscriptionSettingsRouter(
                    view,
                    interactor,
                    component
                )
            }
        }
    }


    /**
     * The view must exist before the component is built because it is bound as an instance. The
     * interactor's lateinit fields stay empty until it is injected through this component.
     */
    fun build(screenStack: ScreenStack): SubscriptionSettingsRouter {
        val view = createView(screenStack.parentViewGroup)
        val interactor = SubscriptionSettingsInteractor()

        return DaggerSubscriptionSettingsBuilder_Component
            .builder()
            .parentComponent(dependency)
            .view(view)
            .screenStack(screenStack)
            .interactor(interactor)
            .build()
            .subscriptionsettingsRouter()
    }

    /**
     * attachToRoot is false, so the view comes back detached. The layout's root must be a
     * SubscriptionSettingsView or the cast throws ClassCastException.
     */
    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): SubscriptionSettingsView {
        return inflater.inflate(com.weltevan.streaming.R.layout.ms_settings_subscription_layout, parentViewGroup, false) as SubscriptionSettingsView
    }
}

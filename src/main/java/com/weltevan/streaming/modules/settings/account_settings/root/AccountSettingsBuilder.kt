/*
 * Builds the account settings screen as a RIB. build inflates the view against the screen stack's
 * parent group without attaching it and creates the interactor. It then passes both, plus the
 * stack and the parent component, into a Dagger component and returns that component's scoped
 * router. The module wires the router with four child builders, all taking this same component as
 * their parent, which is why the component implements each child's ParentComponent. The
 * interactor's inner listener objects go to those children, and the view is bound as the
 * interactor's presenter, so child events and view calls both reach this interactor.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import android.view.LayoutInflater
import android.view.ViewGroup

import com.weltevan.streaming.R
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordBuilder
import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordInteractor
import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesBuilder
import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesInteractor
import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsBuilder
import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsInteractor
import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfBuilder
import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import javax.inject.Qualifier
import javax.inject.Scope

/**
 * The type parameters tie the builder to its view, its router and the dependency interface the
 * parent has to supply.
 */
class AccountSettingsBuilder(dependency: ParentComponent) : ViewBuilder<AccountSettingsView, AccountSettingsRouter, AccountSettingsBuilder.ParentComponent>(dependency) {

    /**
     * Each call creates a new view, interactor and component, so routers from separate calls share
     * no scoped objects; all four builder setters must be called before build(), or Dagger's
     * generated builder throws IllegalStateException.
     */
    fun build(screenStack: ScreenStack): AccountSettingsRouter {
        val view = createView(screenStack.parentViewGroup)
        val interactor = AccountSettingsInteractor()
        val component = DaggerAccountSettingsBuilder_Component.builder()
                .parentComponent(dependency)
                .view(view)
                .screenStack(screenStack)
                .interactor(interactor)
                .build()
        return component.accountsettingsRouter()
    }

    /**
     * attachToRoot is false, so the parent only supplies layout params and the returned view is
     * not yet in the hierarchy; the cast fails if the layout's root is not an AccountSettingsView.
     */
    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): AccountSettingsView {
        return inflater.inflate(R.layout.ms_settings_account_layout, parentViewGroup, false) as AccountSettingsView
    }

    /**
     * Besides the activity-wide dependencies, the parent must also provide this RIB's Listener.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun accountSettingsListener(): AccountSettingsInteractor.Listener
    }

    @dagger.Module
    abstract class Module {

        @dagger.Module
        companion object {
            /**
             * The router receives the component itself, which each child builder then takes as its
             * dependency; the scope yields one router per component.
             */
            @JvmStatic
            @Provides
            @AccountSettingsScope
            internal fun router(
                    component: Component,
                    view: AccountSettingsView,
                    interactor: AccountSettingsInteractor,
                    screenStack: ScreenStack
            ) = AccountSettingsRouter(
                    view,
                    interactor,
                    component,
                    screenStack,
                    ChangePasswordBuilder(component),
                    SubscriptionSettingsBuilder(component),
                    TellAboutYourselfBuilder(component),
                    PoliciesBuilder(component)
            )

            /**
             * Scoped, so every injection within one component receives the same view model
             * instance.
             */
            @JvmStatic
            @Provides
            @AccountSettingsScope
            internal fun viewModel(): AccountSettingsMutableViewModel {
                return AccountSettingsViewModelImpl()
            }

            /**
             * Each listener is an inner-class instance of the interactor, so callbacks from a
             * child run with access to this interactor's state; the scope keeps one instance per
             * listener type.
             */
            @JvmStatic
            @Provides
            @AccountSettingsScope
            internal fun changePasswordListener(interactor: AccountSettingsInteractor): ChangePasswordInteractor.Listener {
                return interactor.ChangePasswordListener()
            }

            @JvmStatic
            @Provides
            @AccountSettingsScope
            internal fun subscriptionSettingsListener(interactor: AccountSettingsInteractor): SubscriptionSettingsInteractor.Listener {
                return interactor.SubscriptionSettingsListener()
            }

            @JvmStatic
            @Provides
            @AccountSettingsScope
            internal fun tellAboutYourselfListener(interactor: AccountSettingsInteractor): TellAboutYourselfInteractor.Listener {
                return interactor.TellAboutYourselfListener()
            }

            @JvmStatic
            @Provides
            @AccountSettingsScope
            internal fun policiesListener(interactor: AccountSettingsInteractor): PoliciesInteractor.Listener {
                return interactor.PoliciesListener()
            }
        }

        /**
         * Binds the view as the presenter the interactor depends on, without creating a new
         * object.
         */
        @Binds
        @AccountSettingsScope
        internal abstract fun presenter(view: AccountSettingsView): AccountSettingsInteractor.AccountSettingsPresenter
    }

    /**
     * BINARY retention keeps the annotation in compiled classes but hides it from runtime
     * reflection.
     */
    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class AccountSettingsScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class AccountSettingsInternal

    /**
     * build() reads the router from the component through this method.
     */
    interface BuilderComponent {
        fun accountsettingsRouter(): AccountSettingsRouter
    }

    /**
     * Extending the children's ParentComponent interfaces makes Dagger generate their provision
     * methods here, so this component can be passed straight to each child builder.
     */
    @AccountSettingsScope
    @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
    interface Component : InteractorBaseComponent<AccountSettingsInteractor>,
            BuilderComponent,
            ChangePasswordBuilder.ParentComponent,
            SubscriptionSettingsBuilder.ParentComponent,
            TellAboutYourselfBuilder.ParentComponent,
            PoliciesBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: AccountSettingsInteractor): Builder

            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun view(view: AccountSettingsView): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            fun build(): Component
        }
    }
}

/*
 * Assembles the change-password screen. build inflates the view into the screen stack's parent
 * group and creates the interactor. It then passes both, together with the parent component and
 * the screen stack, into a Dagger component whose module creates the router. The view also serves
 * as the interactor's presenter through a @Binds method, and the parent component supplies the
 * close listener. The router and presenter bindings share one ChangePasswordScope, so each
 * component gives back the same instances on every request.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password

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

class ChangePasswordBuilder(dependency: ParentComponent) :
    ViewBuilder<ChangePasswordView, ChangePasswordRouter, ChangePasswordBuilder.ParentComponent>(dependency) {
    interface ParentComponent : MobileStreamingActivityDependencies {

        fun changePasswordListener(): ChangePasswordInteractor.Listener

    }

    fun build(screenStack: ScreenStack): ChangePasswordRouter {
        val view = createView(screenStack.parentViewGroup)
        // The interactor has no @Inject constructor, so it is created here and bound as an
        // instance, and the router the module builds receives this same object.
        val interactor = ChangePasswordInteractor()
        val component = DaggerChangePasswordBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .screenStack(screenStack)
            .interactor(interactor)
            .build()
        return component.changepasswordRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): ChangePasswordView {
        // attachToRoot is false, so the parent only supplies layout params, and the cast fails at
        // runtime if the layout's root is not a ChangePasswordView.
        return inflater.inflate(R.layout.ms_settings_password_layout, parentViewGroup, false) as ChangePasswordView
    }


    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class ChangePasswordScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class ChangePasswordInternal


    @dagger.Module
    abstract class Module {

        @dagger.Module
        companion object {
            @ChangePasswordScope
            @Provides
            @JvmStatic
            internal fun router(
                    component: Component,
                    view: ChangePasswordView,
                    interactor: ChangePasswordInteractor
            ): ChangePasswordRouter {
                return ChangePasswordRouter(view, interactor, component)
            }
        }


        /**
         * Binding the view as the presenter requires ChangePasswordView to implement
         * ChangePasswordInteractor.ChangePasswordPresenter, or the graph will not compile.
         */
        @ChangePasswordScope
        @Binds
        internal abstract fun presenter(view: ChangePasswordView): ChangePasswordInteractor.ChangePasswordPresenter
    }

    @ChangePasswordScope
    @dagger.Component(
            modules = [Module::class],
            dependencies = [ParentComponent::class]
    )
    interface Component :
            InteractorBaseComponent<ChangePasswordInteractor>,
            BuilderComponent {

        @dagger.Component.Builder
        interface Builder {

            @BindsInstance
            fun view(view: ChangePasswordView): Builder

            @BindsInstance
            fun interactor(interactor: ChangePasswordInteractor): Builder

            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            fun build(): Component
        }
    }

    interface BuilderComponent {
        fun changepasswordRouter(): ChangePasswordRouter
    }


}

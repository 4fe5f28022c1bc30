/*
 * Assembles the screen where the user edits hearing-aid use, age and gender. build inflates the
 * view into the screen stack's parent group, makes the interactor, and hands both, with the parent
 * component, to a scoped Dagger component that returns the router. Inside that graph the view
 * doubles as the interactor's presenter, and the router is created once per component.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityComponent
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.jvm.JvmStatic

/**
 * The parent must supply the listener that the interactor calls on close, beyond whatever
 * MobileStreamingActivityComponent already provides.
 */
class TellAboutYourselfBuilder(dependency: ParentComponent) : ViewBuilder<TellAboutYourselfView, TellAboutYourselfRouter, TellAboutYourselfBuilder.ParentComponent>(dependency) {
    interface ParentComponent : MobileStreamingActivityComponent {
        fun tellAboutYourselfListener(): TellAboutYourselfInteractor.Listener
    }

    /**
     * Each call builds a fresh view, interactor and component, so routers from separate calls
     * share no state.
     */
    fun build(screenStack: ScreenStack): TellAboutYourselfRouter {
        val view = createView(screenStack.parentViewGroup)
        val interactor = TellAboutYourselfInteractor()
        val component = DaggerTellAboutYourselfBuilder_Component
                .builder()
                .parentComponent(dependency)
                .view(view)
                .screenStack(screenStack)
                .interactor(interactor)
                .build()
        return component.tellAboutYourselfRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): TellAboutYourselfView {
        val layout = R.layout.ms_settings_tell_about_yourself_layout
        // attachToRoot is false, which leaves attaching the view to the caller; the layout's root
        // must be a TellAboutYourselfView or the cast throws.
        return inflater.inflate(layout, parentViewGroup, false) as TellAboutYourselfView
    }

    interface BuilderComponent {
        fun tellAboutYourselfRouter(): TellAboutYourselfRouter
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    internal annotation class TellAboutYourselfScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class TellAboutYourselfInternal

    @dagger.Module
    abstract class Module {
        /**
         * Binds the view as the presenter, so the view must implement TellAboutYourselfPresenter,
         * and the interactor reads and writes the view's fields directly.
         */
        @TellAboutYourselfScope
        @Binds
        internal abstract fun presenter(view: TellAboutYourselfView): TellAboutYourselfInteractor.TellAboutYourselfPresenter

        @dagger.Module
        companion object {
            @TellAboutYourselfScope
            @Provides
            @JvmStatic
            internal fun router(component: Component, view: TellAboutYourselfView, interactor: TellAboutYourselfInteractor): TellAboutYourselfRouter {
                return TellAboutYourselfRouter(view, interactor, component)
            }
        }
    }

    @TellAboutYourselfScope
    @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
    interface Component : InteractorBaseComponent<TellAboutYourselfInteractor>, BuilderComponent {
        @dagger.Component.Builder
        interface Builder {

            fun build(): Component

            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun view(view: TellAboutYourselfView): Builder

            @BindsInstance
            fun interactor(interactor: TellAboutYourselfInteractor): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

        }
    }
}

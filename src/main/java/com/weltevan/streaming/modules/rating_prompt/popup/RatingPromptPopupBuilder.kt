/*
 * Assembles the rating prompt popup from its view, interactor and router. build first inflates the
 * view through ViewBuilder.createView, which calls inflateView below, and creates the interactor
 * by hand. It then passes both, the screen stack and the parent dependencies into a Dagger
 * component and asks it for the router. The module binds the view as the interactor's presenter
 * and builds the router from the same component, view and interactor. Both bindings live in
 * RatingPromptPopupScope, so one component yields exactly one router and one presenter.
 */
package com.weltevan.streaming.modules.rating_prompt.popup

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

class RatingPromptPopupBuilder(dependency: ParentComponent) :
    ViewBuilder<RatingPromptPopupView, RatingPromptPopupRouter, RatingPromptPopupBuilder.ParentComponent>(dependency) {

    /**
     * Builds a new [RatingPromptPopupRouter].
     *
     * @return a new [RatingPromptPopupRouter].
     */
    fun build(screenStack: ScreenStack): RatingPromptPopupRouter {
        // The view is inflated against the screen stack's parent group for its layout params only;
        // nothing here adds it to that group.
        val view = createView(screenStack.parentViewGroup)
        // The interactor is created outside Dagger and bound as an instance, so the component can
        // fill its @Inject fields (listener, presenter) through InteractorBaseComponent.
        val interactor = RatingPromptPopupInteractor()
        val component = DaggerRatingPromptPopupBuilder_Component.builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .screenStack(screenStack)
            .build()
        return component.ratingPromptPopupRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): RatingPromptPopupView {
        // attachToRoot is false, so attaching is left to the router's caller; the cast throws
        // ClassCastException if the layout's root is not a RatingPromptPopupView.
        return inflater.inflate(R.layout.rating_prompt_popup_layout, parentViewGroup, false) as RatingPromptPopupView
    }

    /**
     * Dependencies needed from the parent scope of [RatingPromptPopupBuilder].
     */
    interface ParentComponent: MobileStreamingActivityDependencies {

        /**
         * The parent must supply this; the interactor reports every rating or cancel to it.
         */
        fun ratingPromptPopupListener(): RatingPromptPopupInteractor.Listener
    }

    @RatingPromptPopupScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component : InteractorBaseComponent<RatingPromptPopupInteractor>, BuilderComponent {

        /**
         * All four setters must be called before build, since Dagger's generated builder rejects a
         * missing instance or component dependency when build runs.
         */
        @dagger.Component.Builder
        interface Builder {

            @BindsInstance
            fun view(view: RatingPromptPopupView): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            @BindsInstance
            fun interactor(interactor: RatingPromptPopupInteractor): Builder

            fun parentComponent(component: ParentComponent): Builder

            fun build(): Component
        }

    }

    interface BuilderComponent {

        fun ratingPromptPopupRouter(): RatingPromptPopupRouter
    }

    @dagger.Module
    internal abstract class Module {

        /**
         * Binding the view itself as the presenter means the interactor's click streams come from
         * this same view instance.
         */
        @RatingPromptPopupScope
        @Binds
        internal abstract fun presenter(view: RatingPromptPopupView): RatingPromptPopupInteractor.RatingPromptPopupPresenter

        @dagger.Module
        companion object {

            /**
             * Scoped, so repeated ratingPromptPopupRouter calls on one component return the same
             * router.
             */
            @RatingPromptPopupScope
            @Provides
            @JvmStatic
            internal fun router(component: Component, view: RatingPromptPopupView, interactor: RatingPromptPopupInteractor): RatingPromptPopupRouter {
                return RatingPromptPopupRouter(view, interactor, component)
            }
        }
    }

    @Retention(AnnotationRetention.BINARY)
    @Qualifier internal annotation class RatingPromptPopupInternal

    /**
     * Ties the scoped bindings above to the lifetime of one Component instance.
     */
    @Retention(AnnotationRetention.BINARY)
    @Scope annotation class RatingPromptPopupScope
}

/*
 * Wires the rating-prompt RIB together with Dagger: `build()` creates the interactor and passes
 * it, the parent component and the screen stack to the generated component, then returns the
 * router that the component provides. The module's companion supplies the router, tracking,
 * configuration, presenter and listener objects, each annotated with `RatingPromptScope`, so one
 * component hands out one instance of each. The router gets popup and feedback child builders that
 * use this same component as their parent. Both listeners are inner classes of the interactor, so
 * callbacks from those children reach the interactor that `build()` created.
 */
package com.weltevan.streaming.modules.rating_prompt.root

import com.weltevan.streaming.modules.feedback.FeedbackBuilder
import com.weltevan.streaming.modules.feedback.FeedbackInteractor
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProvider
import com.weltevan.streaming.modules.rating_prompt.common.RatingPromptConfigurationProviderImpl
import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupBuilder
import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.Builder
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.InteractorBaseComponent
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.jvm.JvmStatic

class RatingPromptBuilder(dependency: ParentComponent) : Builder<RatingPromptRouter, RatingPromptBuilder.ParentComponent>(dependency) {

    /**
     * Dependencies which must be provided by the parent RIB (or its ancestors).
     */
    interface ParentComponent: MobileStreamingActivityDependencies

    /**
     * Each call makes a new interactor and a new component. The interactor is bound into the
     * graph, so the router and both listeners are built around this same instance.
     */
    fun build(screenStack: ScreenStack): RatingPromptRouter {
        // Create the interactor
        val interactor = RatingPromptInteractor()

        // Build the DAG
        val component = DaggerRatingPromptBuilder_Component
            .builder()
            .parentComponent(dependency)
            .interactor(interactor)
            .screenStack(screenStack).build()

        // Return the router
        return component.ratingPromptRouter()
    }

    /**
     * Exposes the router so `build()` can fetch it once the graph is assembled.
     */
    interface BuilderComponent {
        fun ratingPromptRouter(): RatingPromptRouter
    }

    /**
     * Dagger component for this RIB. It is created through the generated
     * `DaggerRatingPromptBuilder_Component` class:
     *
     * ```
     * DaggerRatingPromptBuilder_Component.builder()
     *    .parentComponent(...)
     *    .interactor(...)
     *    .screenStack(...)
     *    .build();
     * ```
     */
    @RatingPromptScope
    @dagger.Component(dependencies = arrayOf(RatingPromptBuilder.ParentComponent::class), modules = arrayOf(Module::class))
    interface Component : InteractorBaseComponent<RatingPromptInteractor>, BuilderComponent, RatingPromptPopupBuilder.ParentComponent, FeedbackBuilder.ParentComponent {

        /**
         * All three setters must be called before `build()`. `parentComponent` is not bound as an
         * instance because it is a component dependency: the graph draws on its provision methods
         * rather than injecting the object itself.
         */
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance
            fun interactor(interactor: RatingPromptInteractor): Builder

            fun parentComponent(component: ParentComponent): Builder
            /**
             * Bound as an instance so that `router()` can inject the exact stack passed to
             * `build()`.
             */
            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            fun build(): Component
        }
    }

    /**
     * Dagger module to setup providers for various dependencies required by this RIB.
     */
    @dagger.Module
    abstract class Module {

        @dagger.Module
        companion object {

            /**
             * Provides router that builds the structure of this RIB.
             */
            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun router(
                    component: Component,
                    interactor: RatingPromptInteractor,
                    screenStack: ScreenStack): RatingPromptRouter {
                // The component itself is the parent of both child builders, which is why
                // `Component` extends their `ParentComponent` interfaces. The listeners those
                // children need come from the providers below.
                return RatingPromptRouter(
                        interactor,
                        component,
                        screenStack,
                        RatingPromptPopupBuilder(component),
                        FeedbackBuilder(component)
                )
            }

            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): RatingPromptInteractor.TrackingInterface {
                // `TrackingInterfaceImpl` turns each callback into a `RatingPromptTracking` event.
                return RatingPromptInteractor.TrackingInterfaceImpl()
            }

            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun ratingPromptConfigurationProvider(): RatingPromptConfigurationProvider {
                return RatingPromptConfigurationProviderImpl()
            }

            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun ratingPromptPopupListener(interactor: RatingPromptInteractor): RatingPromptPopupInteractor.Listener {
                // An inner-class instance keeps a reference to this interactor, so popup callbacks
                // use its router, tracking and feedback service.
                return interactor.RatingPromptPopupListener()
            }

            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun appRatingDialogPresenter(): RatingPromptInteractor.AppRatingDialogPresenter {
                return RatingPromptInteractor.AppRatingDialogPresenterImpl()
            }

            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun feedbackListener(interactor: RatingPromptInteractor): FeedbackInteractor.Listener {
                // Also an inner class of the same interactor, so closing feedback hides it through
                // this RIB's router.
                return interactor.FeedbackListener()
            }

            @RatingPromptScope
            @Provides
            @JvmStatic
            internal fun presenter(): EmptyPresenter {
                // The RIB has no view of its own, so the interactor is typed with an empty
                // presenter.
                return EmptyPresenter()
            }
        }
    }

    @Retention(AnnotationRetention.BINARY)
    @Qualifier
    annotation class RatingPromptInternal

    /**
     * Providers marked with this scope return a single instance per component.
     */
    @Retention(AnnotationRetention.BINARY)
    @Scope
    annotation class RatingPromptScope
}

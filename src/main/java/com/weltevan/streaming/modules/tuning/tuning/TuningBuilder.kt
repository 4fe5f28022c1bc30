/*
 * Builds the tuning screen inside a given ScreenStack. It inflates the layout against the stack's
 * parent view group and binds the view, a fresh interactor and the stack into a Dagger component
 * with the parent dependencies, then returns the scoped router. The module supplies the view model
 * (player, processing controller, artworks stream), a hint state provider over the profiles
 * service, a tracking interface, and a profile selector listener taken from the interactor. The
 * component also acts as ProfileSelectorBuilder's parent, so the profile selector child resolves
 * its dependencies from this scope.
 */
package com.weltevan.streaming.modules.tuning.tuning

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.profiles.ProfilesService
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingDependencies
import com.weltevan.streaming.modules.profile_selector.ProfileSelectorBuilder
import com.weltevan.streaming.modules.profile_selector.ProfileSelectorInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.jvm.JvmStatic

class TuningBuilder(dependency: ParentComponent)
    : ViewBuilder<TuningView, TuningRouter, TuningBuilder.ParentComponent>(dependency) {

    interface ParentComponent : MobileStreamingDependencies {
        fun tuningListener(): TuningInteractor.Listener
    }

    /**
     * The stack's parentViewGroup only provides layout parameters during inflation. The view is
     * not attached here, because the caller pushes the router into the stack.
     */
    fun build(screenStack: ScreenStack): TuningRouter {
        val view = createView(screenStack.parentViewGroup)
        val interactor = TuningInteractor()

        return DaggerTuningBuilder_Component
            .builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .screenStack(screenStack)
            .build()
            .tuningRouter()
    }

    override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): TuningView {
        // attachToRoot is false, so the view is returned unattached. The cast throws
        // ClassCastException unless the layout's root element is a TuningView.
        return inflater.inflate(R.layout.tuning_layout, parentViewGroup, false) as TuningView
    }

    interface BuilderComponent {
        fun tuningRouter(): TuningRouter
    }

    @Scope
    internal annotation class TuningScope

    @Qualifier
    internal annotation class TuningInternal

    @TuningScope
    @dagger.Component(
        dependencies = [ParentComponent::class],
        modules = [Module::class])
    /**
     * Extending ProfileSelectorBuilder.ParentComponent obliges this component to expose whatever
     * that interface declares, including the listener provided below.
     */
    interface Component : InteractorBaseComponent<TuningInteractor>, BuilderComponent,
        ProfileSelectorBuilder.ParentComponent {
        @dagger.Component.Builder
        interface Builder {
            fun build(): Component
            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun view(view: TuningView): Builder

            @BindsInstance
            fun interactor(interactor: TuningInteractor): Builder

            /**
             * Bound as an instance, so the stack the caller passed reaches the router rather than
             * a new one.
             */
            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder
        }
    }

    @dagger.Module
    abstract class Module {
        @TuningScope
        @Binds
        abstract fun presenter(view: TuningView): TuningInteractor.TuningPresenter

        @dagger.Module
        companion object {

            /**
             * Scoped, so every injection within one component receives the same view model
             * instance.
             */
            @TuningScope
            @Provides
            @JvmStatic
            internal fun viewModel(
                streamingPlayer: StreamingPlayer,
                processingController: StreamingProcessingController,
                artworksStream: ArtworksStream
            ): TuningMutableViewModel {
                return TuningViewModelImpl(streamingPlayer, processingController, artworksStream)
            }

            @TuningScope
            @Provides
            @JvmStatic
            internal fun hintStateProvider(
                profilesService: ProfilesService
            ): TuningInteractor.HintStateProvider {
                return TuningInteractor.HintStateProviderImpl(profilesService)
            }

            @TuningScope
            @Provides
            @JvmStatic
            internal fun trackingInterface(): TuningInteractor.TrackingInterface {
                return TuningInteractor.TrackingInterfaceImpl()
            }

            /**
             * The listener is created from the bound interactor, so profile selector callbacks
             * land on this component's own interactor.
             */
            @TuningScope
            @Provides
            @JvmStatic
            internal fun provideProfileSelectorListener(
                tuningInteractor: TuningInteractor
            ): ProfileSelectorInteractor.Listener {
                return tuningInteractor.ProfileSelectorListener()
            }

            @TuningScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                view: TuningView,
                interactor: TuningInteractor,
                screenStack: ScreenStack
            ): TuningRouter {
                // The same component is passed as the ProfileSelectorBuilder's parent, and the
                // same stack is passed so that child screens can be pushed onto it.
                return TuningRouter(
                    view,
                    interactor,
                    component,
                    screenStack,
                    ProfileSelectorBuilder(component)
                )
            }
        }
    }
}

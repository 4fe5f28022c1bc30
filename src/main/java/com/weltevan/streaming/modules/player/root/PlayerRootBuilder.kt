/*
 * Assembles the player root unit. build creates the interactor, passes it and the launch arguments
 * to a generated Dagger component, and returns the router that the component provides. The module
 * binds one scoped PlayerListener to both the radio and the podcast listener types, so either
 * child player reports its dismissal to the same root interactor. The component also serves as the
 * parent component for the radio and podcast builders, which the router receives already built.
 */
package com.weltevan.streaming.modules.player.root

import com.weltevan.streaming.bl.sources.model.StreamingPlayableSource
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerBuilder
import com.weltevan.streaming.modules.player.podcast.PodcastPlayerInteractor
import com.weltevan.streaming.modules.player.radio.RadioPlayerBuilder
import com.weltevan.streaming.modules.player.radio.RadioPlayerInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.Builder
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.InteractorBaseComponent

import dagger.Binds
import dagger.BindsInstance
import dagger.Provides

import javax.inject.Named
import javax.inject.Qualifier
import javax.inject.Scope

import kotlin.jvm.JvmStatic

class PlayerRootBuilder(dependency: ParentComponent)
    : Builder<PlayerRootRouter, PlayerRootBuilder.ParentComponent>(dependency) {

    fun build(
        source: StreamingPlayableSource,
        startPlayback: Boolean,
        animateAppearance: Boolean,
        screenStack: ScreenStack
    ): PlayerRootRouter {
        // The interactor is created here and bound as an instance, not built by Dagger, so the
        // router and the PlayerListener share this exact object.
        val interactor = PlayerRootInteractor()
        // Every setter must be called before build, since Dagger's generated builder rejects a
        // missing bound instance or dependency.
        val router = DaggerPlayerRootBuilder_Component
            .builder()
            .parentComponent(dependency)
            .interactor(interactor)
            .source(source)
            .startPlayback(startPlayback)
            .animateAppearance(animateAppearance)
            .screenStack(screenStack)
            .build()
            .playerrootRouter()
        return router
    }

    @dagger.Module
    abstract class Module {

        @Binds
        abstract fun podcastPlayerListener(playerListener: PlayerRootInteractor.PlayerListener): PodcastPlayerInteractor.Listener

        @Binds
        abstract fun radioPlayerListener(playerListener: PlayerRootInteractor.PlayerListener): RadioPlayerInteractor.Listener

        @dagger.Module
        companion object {

            @PlayerRootScope
            @Provides
            @JvmStatic
            internal fun presenter(): EmptyPresenter {
                return EmptyPresenter()
            }

            @PlayerRootScope
            @Provides
            @JvmStatic
            internal fun playerListener(playerInteractor: PlayerRootInteractor): PlayerRootInteractor.PlayerListener {
                // Scoped, so one inner listener exists per component, tied to the interactor
                // instance bound in build.
                return playerInteractor.PlayerListener()
            }

            @PlayerRootScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                interactor: PlayerRootInteractor,
                screenStack: ScreenStack
            ): PlayerRootRouter {
                // The child builders take this component as their parent, which is why Component
                // extends both builders' ParentComponent interfaces.
                return PlayerRootRouter(
                    interactor,
                    component,
                    screenStack,
                    RadioPlayerBuilder(component),
                    PodcastPlayerBuilder(component)
                )
            }
        }
    }

    @PlayerRootScope
    @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
    interface Component : InteractorBaseComponent<PlayerRootInteractor>,
        BuilderComponent,
        RadioPlayerBuilder.ParentComponent,
        PodcastPlayerBuilder.ParentComponent {
        @dagger.Component.Builder
        interface Builder {
            @BindsInstance fun interactor(interactor: PlayerRootInteractor): Builder
            @BindsInstance fun source(source: StreamingPlayableSource): Builder
            /**
             * The two Boolean arguments carry distinct Named qualifiers; without them Dagger would
             * find two bindings for Boolean and fail.
             */
            @BindsInstance fun startPlayback(@Named("start_playback") startPlayback: Boolean): Builder
            @BindsInstance fun animateAppearance(@Named("animate_appearance") animateAppearance: Boolean): Builder
            @BindsInstance fun screenStack(screenStack: ScreenStack): Builder
            fun parentComponent(component: ParentComponent): Builder
            fun build(): Component
        }
    }

    interface ParentComponent : MobileStreamingActivityDependencies {
        /**
         * Supplies the outward listener injected into PlayerRootInteractor.listener, which is
         * called after the player is hidden.
         */
        fun playerListener(): PlayerRootInteractor.Listener
    }

    interface BuilderComponent {
        /**
         * Exposes the scoped router so build can take it from the finished component.
         */
        fun playerrootRouter(): PlayerRootRouter
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class PlayerRootScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class PlayerRootInternal
}

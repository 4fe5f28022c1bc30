/*
 * Builds the router that opens a single streaming source. build creates the interactor, binds it
 * with the screen stack, source and two flags into a Dagger component, and returns the scoped
 * router from that component. The component extends the parent interfaces of the player and
 * podcast directory builders, so the router's child builders take it as their parent. The module
 * hands the interactor's two inner listener classes to those children as their listeners.
 */
package com.weltevan.streaming.modules.open_streaming_source

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.player.root.PlayerRootBuilder
import com.weltevan.streaming.modules.player.root.PlayerRootInteractor
import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryBuilder
import com.weltevan.streaming.modules.podcast_directory.PodcastDirectoryInteractor
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.Builder
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.InteractorBaseComponent
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Named
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmStatic

class OpenStreamingSourceBuilder(
    dependency: ParentComponent
) : Builder<OpenStreamingSourceRouter, OpenStreamingSourceBuilder.ParentComponent>(dependency) {

    /**
     * Each call makes a new interactor and component, so every router returned has its own scoped
     * instances; the two flags reach the interactor through the named bindings below.
     */
    fun build(
        screenStack: ScreenStack,
        source: StreamingSource,
        startPlayback: Boolean,
        animateAppearance: Boolean,
    ): OpenStreamingSourceRouter {

        val interactor = OpenStreamingSourceInteractor()
        return DaggerOpenStreamingSourceBuilder_Component.builder()
            .parentComponent(dependency)
            .interactor(interactor)
            .screenStack(screenStack)
            .source(source)
            .startPlayback(startPlayback)
            .animateAppearance(animateAppearance)
            .build()
            .openstreamingsourceRouter()
    }

    /**
     * Bindings with this scope are created once per component instance, for example the router,
     * the presenter and the child listeners.
     */
    @Scope
    @Retention(AnnotationRetention.BINARY)
    internal annotation class OpenStreamingSourceScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    internal annotation class OpenStreamingSourceInternal

    /**
     * The parent supplies openStreamingSourceListener, which becomes the interactor's injected
     * listener and receives hideSource when a child screen closes.
     */
    interface ParentComponent : MobileStreamingActivityDependencies {
        fun openStreamingSourceListener(): OpenStreamingSourceInteractor.Listener
    }

    @dagger.Module
    internal abstract class Module {

        @dagger.Module
        internal companion object {
            @OpenStreamingSourceScope
            @Provides
            @JvmStatic
            internal fun presenter(): EmptyPresenter {
                return EmptyPresenter()
            }

            @OpenStreamingSourceScope
            @Provides
            @JvmStatic
            internal fun router(
                component: Component,
                interactor: OpenStreamingSourceInteractor,
                screenStack: ScreenStack
            ): OpenStreamingSourceRouter {

                return OpenStreamingSourceRouter(
                    interactor = interactor,
                    component = component,
                    screenStack = screenStack,

                    playerBuilder = PlayerRootBuilder(component),
                    podcastDirectoryBuilder = PodcastDirectoryBuilder(component)
                )
            }

            @OpenStreamingSourceScope
            @Provides
            @JvmStatic
            internal fun providePlayerListener(
                openStreamingSourceInteractor: OpenStreamingSourceInteractor
            ): PlayerRootInteractor.Listener {

                return openStreamingSourceInteractor.PlayerListener()
            }

            @OpenStreamingSourceScope
            @Provides
            @JvmStatic
            internal fun providePodcastDirectoryListener(
                openStreamingSourceInteractor: OpenStreamingSourceInteractor
            ): PodcastDirectoryInteractor.Listener {

                return openStreamingSourceInteractor.PodcastDirectoryListener()
            }
        }
    }

    /**
     * Combines the parent's provisions with the module's bindings; every Builder setter below must
     * be called before build, or Dagger's builder throws.
     */
    @OpenStreamingSourceScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component
            : InteractorBaseComponent<OpenStreamingSourceInteractor>
            , BuilderComponent
            , PlayerRootBuilder.ParentComponent
            , PodcastDirectoryBuilder.ParentComponent {

        @dagger.Component.Builder
        interface Builder {

            @BindsInstance
            fun interactor(interactor: OpenStreamingSourceInteractor): Builder
            /**
             * Not a BindsInstance method: it sets the component dependency, whose provision
             * methods, including the listener, become bindings here.
             */
            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun source(source: StreamingSource): Builder

            @BindsInstance
            fun screenStack(screenStack: ScreenStack): Builder

            /**
             * The Named qualifier must match the one on the interactor's field, or the two Boolean
             * bindings would collide.
             */
            @BindsInstance
            fun startPlayback(@Named("start_playback") startPlayback: Boolean): Builder

            @BindsInstance
            fun animateAppearance(@Named("animate_appearance") animateAppearance: Boolean): Builder

            fun build(): Component
        }
    }

    /**
     * Exposes the router so build can read it from the finished component.
     */
    interface BuilderComponent {
        fun openstreamingsourceRouter(): OpenStreamingSourceRouter
    }
}

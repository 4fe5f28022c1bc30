/*
 * Assembles the radio player screen from a view, an interactor, a radio station and a screen
 * stack. The builder inflates the view and creates the interactor, then hands both, with the
 * station and stack, to a Dagger component that depends on the parent component. The component
 * returns a router that holds all of them. Its module makes the view serve as the interactor's
 * presenter and supplies one view model and one tracking object per component.
 */
package com.weltevan.streaming.modules.player.radio

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworksStream
import com.weltevan.streaming.bl.player.StreamingPlayer
import com.weltevan.streaming.bl.processing.StreamingProcessingController
import com.weltevan.streaming.bl.sources.model.RadioStation
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope

class RadioPlayerBuilder(dependency: ParentComponent): ViewBuilder<
	RadioPlayerView,
	RadioPlayerRouter,
	RadioPlayerBuilder.ParentComponent
	>(dependency) {

	// The view is inflated into the stack's parent view group. The interactor is created here and
	// bound as an instance, so the router gets this same interactor object rather than one that
	// Dagger constructs.
	fun build(screenStack: ScreenStack, radioStation: RadioStation): RadioPlayerRouter {
		val view = createView(screenStack.parentViewGroup)
		val interactor = RadioPlayerInteractor()

		return DaggerRadioPlayerBuilder_Component
			.builder()
			.parentComponent(dependency)
			.view(view)
			.interactor(interactor)
			.radioStation(radioStation)
			.screenStack(screenStack)
			.build()
			.radioplayerRouter()
	}

	override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): RadioPlayerView {
		// With attachToRoot false the view is only returned, not added to the parent. The cast
		// throws if the layout's root is not a RadioPlayerView.
		return inflater.inflate(R.layout.radio_player_layout, parentViewGroup, false) as RadioPlayerView
	}

	// Besides the activity dependencies, the parent must supply the Listener that the interactor
	// calls to dismiss the player.
	interface ParentComponent: MobileStreamingActivityDependencies {
		fun radioPlayerListener(): RadioPlayerInteractor.Listener
	}

	// Bindings marked with this scope are created once per component instance, so the router and
	// view model are shared within one built screen.
	@Scope
	@Retention(AnnotationRetention.BINARY)
	annotation class RadioPlayerScope

	@Qualifier
	@Retention(AnnotationRetention.BINARY)
	annotation class RadioPlayerInternal

	@RadioPlayerScope
	@dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
	interface Component : InteractorBaseComponent<RadioPlayerInteractor>, BuilderComponent {

		@dagger.Component.Builder
		interface Builder {
			@BindsInstance
			fun interactor(interactor: RadioPlayerInteractor): Builder
			@BindsInstance
			fun view(view: RadioPlayerView): Builder
			@BindsInstance
			fun radioStation(radioStation: RadioStation): Builder
			@BindsInstance
			fun screenStack(screenStack: ScreenStack): Builder
			/**
			 * This is not bound as an instance. As a component dependency, its provision methods
			 * become bindings, such as the player and the listener.
			 */
			fun parentComponent(component: ParentComponent): Builder
			fun build(): Component
		}

	}

	interface BuilderComponent {
		fun radioplayerRouter(): RadioPlayerRouter
	}

	@dagger.Module
	abstract class Module {

		/**
		 * The view itself implements the presenter interface, so the interactor's presenter is the
		 * inflated view.
		 */
		@Binds @RadioPlayerScope
		internal abstract fun presenter(view: RadioPlayerView): RadioPlayerInteractor.RadioPlayerPresenter

		@dagger.Module
		companion object {

			@JvmStatic
			@Provides
			@RadioPlayerScope
			internal fun router(component: Component, view: RadioPlayerView, interactor: RadioPlayerInteractor, screenStack: ScreenStack): RadioPlayerRouter {

				return RadioPlayerRouter(
					view = view,
					interactor = interactor,
					component = component,
					screenStack = screenStack)
			}

			@JvmStatic
			@Provides
			@RadioPlayerScope
			internal fun viewModel(
				radioStation: RadioStation,
				streamingPlayer: StreamingPlayer,
				processingController: StreamingProcessingController,
				artworksStream: ArtworksStream
			): RadioPlayerMutableViewModel {
				// The view model combines the injected station with the player, the processing
				// controller and the artwork stream taken from the parent.
				return RadioPlayerViewModelImpl(
					radioStation,
					streamingPlayer,
					processingController,
					artworksStream)
			}

			@JvmStatic
			@Provides
			@RadioPlayerScope
			internal fun trackingInterface(): RadioPlayerInteractor.TrackingInterface {
				// Each component gets its own tracking instance, which forwards calls to
				// PlayerTracking events.
				return RadioPlayerInteractor.TrackingInterfaceImpl()
			}

		}

	}

}

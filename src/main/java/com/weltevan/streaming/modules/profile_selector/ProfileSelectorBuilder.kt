/*
 * Wires up the profile selector screen. build inflates the view, creates the interactor, and
 * passes both with the parent dependencies to a Dagger component, which returns the router. The
 * view also acts as the interactor's presenter. The module supplies the router, a view model
 * backed by ProfilesService, and a tracking implementation, each scoped to one component. Anything
 * not provided here, such as ProfilesService and the hide listener, must come from
 * ParentComponent.
 */
package com.weltevan.streaming.modules.profile_selector

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.profiles.ProfilesService
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingDependencies
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.jvm.JvmStatic

class ProfileSelectorBuilder(dependency: ParentComponent) :
    ViewBuilder<ProfileSelectorView, ProfileSelectorRouter,
            ProfileSelectorBuilder.ParentComponent>(dependency) {

    /**
     * Each call makes a new view, interactor and component, so two built screens never share
     * scoped objects.
     */
    fun build(parentViewGroup: ViewGroup): ProfileSelectorRouter {
        val view = createView(parentViewGroup)
        val interactor = ProfileSelectorInteractor()
        val component = DaggerProfileSelectorBuilder_Component
            .builder()
            .parentComponent(dependency)
            .view(view)
            .interactor(interactor)
            .build()

        return component.profileselectorRouter()
    }

    override fun inflateView(inflater: LayoutInflater,
                             parentViewGroup: ViewGroup): ProfileSelectorView {
        // attachToRoot is false, so the view is not added to the parent here. The cast throws if
        // the layout's root element is not a ProfileSelectorView.
        return inflater.inflate(R.layout.select_profile_layout, parentViewGroup, false)
                as ProfileSelectorView
    }

    /**
     * ProfilesService is not provided in Module, so the view model provider relies on this parent
     * to expose it.
     */
    interface ParentComponent : MobileStreamingDependencies {
        fun profileSelectorListener(): ProfileSelectorInteractor.Listener
    }

    @dagger.Module
    abstract class Module {

        /**
         * The view itself is bound as the presenter, so ProfileSelectorView has to implement
         * ProfileSelectorPresenter.
         */
        @Binds
        @ProfileSelectorScope
        internal abstract fun presenter(view: ProfileSelectorView):
                ProfileSelectorInteractor.ProfileSelectorPresenter

        @dagger.Module
        companion object {

            @Provides
            @ProfileSelectorScope
            @JvmStatic
            internal fun router(component: Component, view: ProfileSelectorView,
                                interactor: ProfileSelectorInteractor): ProfileSelectorRouter {
                return ProfileSelectorRouter(view, interactor, component)
            }

            @Provides
            @ProfileSelectorScope
            @JvmStatic
            internal fun viewModel(profilesService: ProfilesService): ProfileSelectorViewModel {
                return ProfileSelectorViewModelImpl(profilesService)
            }

            @Provides
            @ProfileSelectorScope
            @JvmStatic
            internal fun trackingInterface():
                    ProfileSelectorInteractor.TrackingInterface {
                return ProfileSelectorInteractor.TrackingInterfaceImpl()
            }
        }
    }

    @ProfileSelectorScope
    @dagger.Component(dependencies = [ParentComponent::class], modules = [Module::class])
    interface Component : InteractorBaseComponent<ProfileSelectorInteractor>, BuilderComponent {

        @dagger.Component.Builder
        interface Builder {

            fun build(): Component
            fun parentComponent(component: ParentComponent): Builder

            @BindsInstance
            fun interactor(interactor: ProfileSelectorInteractor): Builder

            @BindsInstance
            fun view(view: ProfileSelectorView): Builder
        }
    }
    interface BuilderComponent {
        fun profileselectorRouter(): ProfileSelectorRouter
    }

    @Scope
    @Retention(AnnotationRetention.BINARY)
    annotation class ProfileSelectorScope

    @Qualifier
    @Retention(AnnotationRetention.BINARY)
    annotation class ProfileSelectorInternal
}

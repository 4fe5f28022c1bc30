/*
 * Assembles the assessment-results screen. build inflates the view against the screen stack's
 * parent group and creates a fresh interactor, then hands both to the generated Dagger component
 * along with the parent component and the screen stack; that component returns the router. The
 * module makes the view serve as the interactor's presenter and supplies one router and one view
 * model per scope. The parent component must supply a results listener on top of the
 * mobile-streaming activity dependencies.
 */
package com.weltevan.streaming.modules.settings.assessment_results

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

class AssessmentResultsBuilder(dependency: ParentComponent)
  : ViewBuilder<AssessmentResultsView, AssessmentResultsRouter, AssessmentResultsBuilder.ParentComponent>(dependency) {

  /**
   * Each call makes a new interactor and component, so nothing is shared between two built
   * screens; the view is created first because the component takes it as a bound instance.
   */
  fun build(screenStack: ScreenStack): AssessmentResultsRouter {
    val view = createView(screenStack.parentViewGroup)
    val interactor = AssessmentResultsInteractor()
    val component =
      DaggerAssessmentResultsBuilder_Component
        .builder()
        .parentComponent(dependency)
        .view(view)
        .screenStack(screenStack)
        .interactor(interactor)
        .build()
    return component.assessmentresultsRouter()
  }

  override fun inflateView(inflater: LayoutInflater, parentViewGroup: ViewGroup): AssessmentResultsView {
    // Passing false returns the inflated view without attaching it to the parent, and the cast
    // throws if the layout root is not an AssessmentResultsView.
    return inflater.inflate(R.layout.ms_settings_assessment_results, parentViewGroup, false) as AssessmentResultsView
  }

  @dagger.Module
  abstract class Module {
    @AssessmentResultsScope
    @Binds
    internal abstract fun presenter(view: AssessmentResultsView): AssessmentResultsInteractor.AssessmentResultsPresenter

    @dagger.Module
    companion object {
      @AssessmentResultsScope
      @Provides
      @JvmStatic
      internal fun router(
        component: Component,
        view: AssessmentResultsView,
        interactor: AssessmentResultsInteractor
      ): AssessmentResultsRouter {
        return AssessmentResultsRouter(view, interactor, component)
      }

      @AssessmentResultsScope
      @Provides
      @JvmStatic
      internal fun viewModel(): AssessmentResultsMutableViewModel {
        // Scoped, so everything in one component that injects the view model gets the same
        // instance.
        return AssessmentResultsViewModelImpl()
      }
    }
  }

  @AssessmentResultsScope
  @dagger.Component(modules = [Module::class], dependencies = [ParentComponent::class])
  interface Component : InteractorBaseComponent<AssessmentResultsInteractor>, BuilderComponent {

    @dagger.Component.Builder
    interface Builder {
      fun build(): Component

      @BindsInstance
      fun view(view: AssessmentResultsView): Builder

      fun parentComponent(component: ParentComponent): Builder

      @BindsInstance
      fun interactor(interactor: AssessmentResultsInteractor): Builder

      @BindsInstance
      fun screenStack(screenStack: ScreenStack): Builder
    }
  }

  interface ParentComponent : MobileStreamingActivityDependencies {
    /**
     * The interactor calls this listener to close the screen.
     */
    fun assesmentResultsListener(): AssessmentResultsInteractor.Listener
  }

  interface BuilderComponent {
    fun assessmentresultsRouter(): AssessmentResultsRouter
  }
  @Scope
  @Retention(AnnotationRetention.BINARY)
  annotation class AssessmentResultsScope

  @Qualifier
  @Retention(AnnotationRetention.BINARY)
  annotation class AssessmentResultsInternal
}

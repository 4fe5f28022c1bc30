/*
 * Wires the root RIB with Dagger. build inflates the root view, creates the interactor, and hands
 * both to a generated component together with the parent dependencies. The component then returns
 * the router. Inside the root scope, one ScreenStack instance is created from the view's context.
 * The router and the interactor's injected field both receive that same instance. The component
 * also serves as the tab bar's parent component, so the tab bar builder draws its dependencies
 * from this graph.
 */
package com.weltevan.streaming.modules.root

import android.view.LayoutInflater
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.mobile_streaming.MobileStreamingActivityDependencies
import com.weltevan.streaming.modules.tab_bar.TabBarBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.InteractorBaseComponent
import com.uber.rib.core.ViewBuilder
import dagger.Binds
import dagger.BindsInstance
import dagger.Provides
import javax.inject.Qualifier
import javax.inject.Scope
import kotlin.jvm.JvmStatic

/**
 * Builder for the [RootScope].
 */
class RootBuilder(dependency: ParentComponent) :
  ViewBuilder<RootView, RootRouter, RootBuilder.ParentComponent>(dependency) {

  /**
   * Builds a new [RootRouter].
   *
   * @param parentViewGroup parent view group that this router's view will be added to.
   * @return a new [RootRouter].
   */
  fun build(parentViewGroup: ViewGroup): RootRouter {
    // createView calls inflateView below with the parent's inflater. attachToRoot is false, so the
    // view is not yet added to parentViewGroup.
    val rootView = createView(parentViewGroup)
    // The interactor is built by hand and bound as an instance. Through InteractorBaseComponent,
    // Dagger can then fill its @Inject fields with the scoped bindings here.
    val interactor = RootInteractor()
    return DaggerRootBuilder_Component
        .builder()
        .parentComponent(dependency)
        .view(rootView)
        .interactor(interactor)
        .build()
        .rootRouter()
  }

  override fun inflateView(
    inflater: LayoutInflater,
    parentViewGroup: ViewGroup
  ): RootView {
    return inflater.inflate(R.layout.mobile_streaming_root, parentViewGroup, false) as RootView
  }

  interface ParentComponent : MobileStreamingActivityDependencies

  @dagger.Module
  abstract class Module {

    /**
     * RootView implements RootPresenter, so the view itself is bound as the presenter injected
     * into the interactor.
     */
    @RootScope
    @Binds
    internal abstract fun presenter(view: RootView): RootInteractor.RootPresenter

    @dagger.Module
    companion object {
      @RootScope
      @Provides
      @JvmStatic
      internal fun provideScreenStack(rootView: RootView): ScreenStack {
        return ScreenStack(rootView.context)
      }

      @RootScope
      @Provides
      @JvmStatic
      internal fun router(
        component: Component,
        view: RootView,
        screenStack: ScreenStack,
        interactor: RootInteractor
      ): RootRouter {
        // The component is passed as TabBarBuilder's dependency, which works because Component
        // extends TabBarBuilder.ParentComponent.
        return RootRouter(
            view,
            interactor,
            component,
            screenStack,
            TabBarBuilder(component)
        )
      }
    }
  }

  /**
   * Dagger component of the root RIB; also serves as the parent component of the tab bar.
   */
  @RootScope
  @dagger.Component(
      modules = [Module::class],
      dependencies = [ParentComponent::class]
  )
  interface Component : InteractorBaseComponent<RootInteractor>,
      com.weltevan.streaming.modules.root.RootBuilder.BuilderComponent,
      TabBarBuilder.ParentComponent {

    @dagger.Component.Builder
    interface Builder {

      @BindsInstance
      fun interactor(interactor: RootInteractor): Builder

      @BindsInstance
      fun view(view: RootView): Builder

      /**
       * Dagger requires all three setters to be called before build(). Otherwise build() throws.
       */
      fun parentComponent(component: ParentComponent): Builder

      fun build(): Component
    }
  }

  interface BuilderComponent {
    fun rootRouter(): RootRouter
  }

  @Scope
  @Retention(AnnotationRetention.BINARY)
  annotation class RootScope

  @Qualifier
  @Retention(AnnotationRetention.BINARY)
  annotation class RootInternal
}

/*
 * Builds the search suggestions screen. It inflates the view into the screen stack's parent group
 * without attaching it, creates a new interactor, and assembles a Dagger component from the parent
 * dependencies plus those instances. The module binds the view as the presenter and provides the
 * router, a new mutable view model and the tracking implementation. All of these are scoped, so
 * one component yields one of each. The router returned by build holds the view, the interactor
 * and the component together.
 */
package com.weltevan.streaming.modules.search.suggestions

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
import kotlin.jvm.JvmStatic

class SearchSuggestionsBuilder(dependency: SearchSuggestionsBuilder.ParentComponent) :
  ViewBuilder<SearchSuggestionsView, SearchSuggestionsRouter, SearchSuggestionsBuilder.ParentComponent>(dependency) {

  /**
   * Each call creates a new view, interactor and component. Because inflateView passes
   * attachToRoot false, the caller must attach the returned router's view itself.
   */
  fun build(screenStack: ScreenStack): SearchSuggestionsRouter {
    val view = createView(screenStack.parentViewGroup)
    val interactor = SearchSuggestionsInteractor()

    val component = DaggerSearchSuggestionsBuilder_Component.builder()
      .parentComponent(dependency)
      .view(view)
      .interactor(interactor)
      .screenStack(screenStack)
      .build()

    return component.searchsuggestionsRouter()
  }

  /**
   * The root of search_suggestions_layout must be a SearchSuggestionsView, otherwise the cast
   * throws ClassCastException.
   */
  override fun inflateView(
    inflater: LayoutInflater,
    parentViewGroup: ViewGroup
  ): SearchSuggestionsView =
    inflater.inflate(
      R.layout.search_suggestions_layout,
      parentViewGroup,
      /* attachToRoot = */ false
    ) as SearchSuggestionsView

  /**
   * The parent supplies the listener that Dagger injects into the interactor's Listener field,
   * along with everything from MobileStreamingActivityDependencies.
   */
  interface ParentComponent : MobileStreamingActivityDependencies {
    fun searchSuggestionsListener(): SearchSuggestionsInteractor.Listener
  }

  @Retention(AnnotationRetention.BINARY)
  @Scope
  annotation class SearchSuggestionsScope

  @Retention(AnnotationRetention.BINARY)
  @Qualifier
  annotation class SearchSuggestionsInternal

  @dagger.Component(
    modules = [Module::class],
    dependencies = [ParentComponent::class]
  )
  @SearchSuggestionsScope
  interface Component : InteractorBaseComponent<SearchSuggestionsInteractor>, BuilderComponent {
    @dagger.Component.Builder
    interface Builder {
      @BindsInstance
      fun interactor(interactor: SearchSuggestionsInteractor): Builder

      @BindsInstance
      fun screenStack(screenStack: ScreenStack): Builder

      @BindsInstance
      fun view(view: SearchSuggestionsView): Builder

      fun parentComponent(component: ParentComponent): Builder

      fun build(): Component
    }
  }

  @dagger.Module
  abstract class Module {
    @SearchSuggestionsScope
    @Binds
    internal abstract fun presenter(view: SearchSuggestionsView): SearchSuggestionsInteractor.SearchSuggestionsPresenter

    @dagger.Module
    companion object {
      @SearchSuggestionsScope
      @Provides
      @JvmStatic
      internal fun router(
        component: Component,
        view: SearchSuggestionsView,
        interactor: SearchSuggestionsInteractor
      ): SearchSuggestionsRouter = SearchSuggestionsRouter(view, interactor, component)

      @SearchSuggestionsScope
      @Provides
      @JvmStatic
      internal fun viewModel(): SearchSuggestionsMutableViewModel = SearchSuggestionsViewModelImpl()

      @SearchSuggestionsScope
      @Provides
      @JvmStatic
      internal fun trackingInterface(): SearchSuggestionsInteractor.TrackingInterface =
        SearchSuggestionsInteractor.TrackingInterfaceImpl()
    }
  }

  interface BuilderComponent {
    /**
     * build calls this to obtain the scoped router.
     */
    fun searchsuggestionsRouter(): SearchSuggestionsRouter
  }
}

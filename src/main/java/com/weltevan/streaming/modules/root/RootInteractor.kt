/*
 * Runs the root RIB's business logic. As soon as the RIB becomes active, it asks the router to
 * attach the tab bar. It sends back presses to the shared ScreenStack. It also exposes tab bar
 * attachment as a workflow step. Both paths call the same router method, which does nothing the
 * second time, so the step also works after activation has already attached the tab bar.
 */
package com.weltevan.streaming.modules.root

import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.streaming.workflows.actionable_items.RootActionableItem
import com.weltevan.streaming.workflows.actionable_items.TabBarActionableItem
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import com.uber.rib.workflow.core.Step
import io.reactivex.Single
import javax.inject.Inject

/**
 * Coordinates Business Logic for [RootScope].
 */
class RootInteractor : Interactor<RootInteractor.RootPresenter, RootRouter>(),
    RootActionableItem {

  companion object {
    const val TAG = "RootInteractor"
  }

  @Inject
  lateinit var presenter: RootPresenter

  @Inject
  lateinit var screenStack: ScreenStack

  override fun didBecomeActive(savedInstanceState: Bundle?) {
    Logger.i(TAG, "Handling did become active")
    super.didBecomeActive(savedInstanceState)
    router.attachTabBar()
  }

  override fun handleBackPress(): Boolean {
    Logger.i(TAG, "Handling back press")
    // The stack decides what to pop, and returning true always marks the press as consumed at this
    // level.
    screenStack.handleBackPress()
    return true
  }

  override fun attachTabBar(): Step<Step.NoValue, TabBarActionableItem> {
    // Single.defer delays the router call until the step is subscribed, so merely creating the
    // step has no side effects.
    return Step.from(
        Single.defer {
          Logger.i(TAG, "Performing attach tab bar step of RootActionableItem")
          Single.just(Step.Data.toActionableItem(router.attachTabBar()))
        }
    )
  }

  /**
   * Presenter interface implemented by this RIB's view.
   */
  interface RootPresenter
}

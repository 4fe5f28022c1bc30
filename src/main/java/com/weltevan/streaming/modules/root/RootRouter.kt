/*
 * Attaches the tab bar as the root RIB's only child. The tab bar is pushed as the first screen on
 * the shared ScreenStack, and the stack's container view is placed inside the root view. The
 * tabBarRouter field guards this, so the attachment happens at most once. Every call returns the
 * tab bar's interactor as an actionable item for workflows.
 */
package com.weltevan.streaming.modules.root

import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.tab_bar.TabBarBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.streaming.workflows.actionable_items.TabBarActionableItem
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.ViewRouter

/**
 * Adds and removes children of [RootScope].
 */
class RootRouter(
  view: RootView,
  interactor: RootInteractor,
  component: RootBuilder.Component,
  private val screenStack: ScreenStack,
  private val tabBarBuilder: TabBarBuilder
) : ViewRouter<RootView, RootInteractor, RootBuilder.Component>(
    view,
    interactor,
    component
) {

  companion object {
    const val TAG = "RootRouter"
  }

  private var tabBarRouter: ViewRouter<*, *, *>? = null

  fun attachTabBar(): TabBarActionableItem {
    Logger.i(TAG, "Attaching tab bar...")
    if (tabBarRouter != null) {
      // Already attached
      Logger.i(TAG, "Attaching tab bar... Skipped: Already shown")
      // Returning early also stops the stack's parentViewGroup from being added to the view a
      // second time. Android throws when a view that already has a parent is added again.
      return tabBarRouter!!.interactor as TabBarActionableItem
    }

    tabBarRouter = tabBarBuilder.build(screenStack)
    screenStack.pushScreen(ViewRouterScreen(tabBarRouter!!), false)
    // The root view shows nothing of its own; all screens appear through the stack's container
    // added here.
    view.addView(screenStack.parentViewGroup)
    attachChild(tabBarRouter!!)
    Logger.i(TAG, "Attaching tab bar... Done")
    return tabBarRouter!!.interactor as TabBarActionableItem
  }
}

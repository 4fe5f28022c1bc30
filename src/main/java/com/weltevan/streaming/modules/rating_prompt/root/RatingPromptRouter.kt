/*
 * Shows and hides two modal screens on top of the shared ScreenStack: a rating prompt popup and a
 * feedback screen. Each screen's child router is kept in its own nullable field, and that field is
 * the only record of whether the screen is up. A show call builds the child, attaches it and
 * pushes it as a modal; the matching hide call reverses this and clears the field. The two fields
 * are checked independently, so calling show or hide for one screen never looks at the other.
 */
package com.weltevan.streaming.modules.rating_prompt.root

import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.feedback.FeedbackBuilder
import com.weltevan.streaming.modules.rating_prompt.popup.RatingPromptPopupBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.streaming.workflows.actionable_items.FeedbackActionableItem
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Router
import com.uber.rib.core.ViewRouter

class RatingPromptRouter(
  interactor: RatingPromptInteractor,
  component: RatingPromptBuilder.Component,
  private val screenStack: ScreenStack,
  private val ratingPromptPopupBuilder: RatingPromptPopupBuilder,
  private val feedbackBuilder: FeedbackBuilder
) : Router<RatingPromptInteractor, RatingPromptBuilder.Component>(interactor, component) {

  companion object {
    const val TAG = "RatingPromptRouter"
  }

  /**
   * Non-null exactly while the popup is attached, from showRatingPrompt until hideRatingPrompt.
   */
  private var popup: ViewRouter<*, *, *>? = null
  private var feedback: ViewRouter<*, *, *>? = null

  fun showRatingPrompt() {
    Logger.i(TAG, "Showing rating prompt...")
    if (popup != null) {
      // Already displaying
      Logger.i(TAG, "Showing rating prompt... Skipped: Already showing")
      return
    }

    // The builder gets the same ScreenStack this router uses, so the popup can work with the stack
    // it is shown on.
    popup = ratingPromptPopupBuilder.build(screenStack)
    attachChild(popup!!)
    screenStack.showModalScreen(ViewRouterScreen(popup!!))
    Logger.i(TAG, "Showing rating prompt... Done")
  }

  fun hideRatingPrompt() {
    Logger.i(TAG, "Hiding rating prompt...")
    if (popup == null) {
      // Already not displaying
      Logger.i(TAG, "Hiding rating prompt... Skipped: Popup is not displayed")
      return
    }

    // The modal is removed from the stack before the router is detached, which reverses the order
    // used in showRatingPrompt.
    screenStack.hideModalScreen()
    detachChild(popup!!)
    popup = null
    Logger.i(TAG, "Hiding rating prompt... Done")
  }

  fun showFeedback(): FeedbackActionableItem {
    Logger.i(TAG, "Showing feedback...")
    if (feedback != null) {
      // Already displaying
      Logger.i(TAG, "Showing feedback... Skipped: Already showing")
      // A repeated call returns the interactor of the feedback screen already shown, so callers
      // get the same item whether or not this call built it.
      return feedback!!.interactor as FeedbackActionableItem
    }

    // MODAL mode matches how the screen is presented: through showModalScreen below, not pushed as
    // a regular screen.
    feedback = feedbackBuilder.build(screenStack, FeedbackBuilder.FeedbackMode.MODAL)
    attachChild(feedback!!)
    screenStack.showModalScreen(ViewRouterScreen(feedback!!))
    Logger.i(TAG, "Showing feedabck... Done")
    return feedback!!.interactor as FeedbackActionableItem
  }

  fun hideFeedback() {
    Logger.i(TAG, "Hiding feedback...")
    if (feedback == null) {
      // Already not displaying
      Logger.i(TAG, "Hiding feedback... Skipped: Popup is not displayed")
      return
    }

    screenStack.hideModalScreen()
    detachChild(feedback!!)
    // Clearing the field lets the next showFeedback call build a fresh feedback router.
    feedback = null
    Logger.i(TAG, "Hiding feedback... Done")
  }
}

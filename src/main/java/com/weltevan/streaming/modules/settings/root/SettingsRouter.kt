/*
 * Opens at most one settings child screen at a time on top of the shared screen stack.
 * routeToSettingsItem builds a router for the chosen item, attaches it, pushes it as a screen and
 * records it in childRouter. routeBack reverses this by popping the stack to its root and
 * detaching that recorded child. The two calls are meant to alternate, since childRouter decides
 * whether either one acts.
 */
package com.weltevan.streaming.modules.settings.root

import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.feedback.FeedbackBuilder
import com.weltevan.streaming.modules.settings.account_settings.root.AccountSettingsBuilder
import com.weltevan.streaming.modules.settings.assessment_results.AssessmentResultsBuilder
import com.weltevan.streaming.modules.settings.schedule_help_session.ScheduleHelpSessionBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.ViewRouter

class SettingsRouter(
  view: SettingsView,
  interactor: SettingsInteractor,
  component: SettingsBuilder.Component,
  private val screenStack: ScreenStack,
  private val feedbackBuilder: FeedbackBuilder,
  private val accountSettingsBuilder: AccountSettingsBuilder,
  private val assessmentResultsBuilder: AssessmentResultsBuilder,
  private var scheduleHelpSessionBuilder: ScheduleHelpSessionBuilder

) : ViewRouter<SettingsView, SettingsInteractor, SettingsBuilder.Component>(view, interactor, component) {

  companion object {
    const val TAG = "SettingsRouter"
  }

  /**
   * Non-null exactly while a child is attached; routeToSettingsItem refuses new items then, and
   * routeBack uses it to know what to detach.
   */
  private var childRouter: ViewRouter<*, *, *>? = null

  fun routeToSettingsItem(settingsItem: SettingsItem) {
    Logger.i(TAG, "Routing to settings item: $settingsItem...")

    // A second selection while a child is shown is ignored, not queued, until routeBack clears
    // childRouter.
    if (childRouter != null) {
      Logger.i(
          TAG,
          "Routing to settings item: $settingsItem... Skipped: Some item already attached"
      )

      return
    }

    // Items with no branch here, such as RetakeHearingTest or ContactSupport from SettingsView,
    // give null, so nothing is attached or pushed though "Done" is still logged.
    val router = when (settingsItem) {
      SettingsItem.HearingResults -> assessmentResultsBuilder.build(screenStack)

      SettingsItem.MyAccount -> accountSettingsBuilder.build(screenStack)

      SettingsItem.Feedback -> feedbackBuilder.build(
          screenStack,
          FeedbackBuilder.FeedbackMode.FULLSCREEN
      )

      SettingsItem.ScheduleHelpSession -> scheduleHelpSessionBuilder.build(screenStack)

      else -> null
    }

    if (router != null) {
      attachChild(router)

      screenStack.pushScreen(ViewRouterScreen(router))

      childRouter = router
    }

    Logger.i(TAG, "Routing to settings item: $settingsItem... Done")
  }

  fun routeBack() {
    Logger.i(TAG, "Routing back...")

    if (childRouter == null) {
      Logger.i(TAG, "Routing back... Skipped: No settings item shown")

      return
    }

    // Pops every screen above the root, not just one, before detaching the child and clearing the
    // field so a later item can be routed.
    screenStack.popToRoot()

    detachChild(childRouter!!)
    childRouter = null

    Logger.i(TAG, "Routing back... Done")
  }
}

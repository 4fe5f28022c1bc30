/*
 * Routes for the schedule-help-session screen, tying its view, interactor and component together
 * through the RIBs ViewRouter base, and keeps the screen stack it was built with.
 */
package com.weltevan.streaming.modules.settings.schedule_help_session

import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.ViewRouter

class ScheduleHelpSessionRouter(
    view: ScheduleHelpSessionView,
    interactor: ScheduleHelpSessionInteractor,
    component: ScheduleHelpSessionBuilder.Component,
    private val screenStack: ScreenStack
) : ViewRouter<ScheduleHelpSessionView, ScheduleHelpSessionInteractor,
    ScheduleHelpSessionBuilder.Component>(
    view, interactor, component
) {

    companion object {
        const val TAG = "ScheduleHelpSessionRouter"
    }
}

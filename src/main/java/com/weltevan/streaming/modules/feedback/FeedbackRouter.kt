/*
 * Holds the feedback view, interactor and component for the RIB framework, and keeps the screen
 * stack it was built with.
 */
package com.weltevan.streaming.modules.feedback

import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.ViewRouter

class FeedbackRouter(
    view: FeedbackView,
    interactor: FeedbackInteractor,
    component: FeedbackBuilder.Component,
    private val screenStack: ScreenStack
) : ViewRouter<FeedbackView, FeedbackInteractor, FeedbackBuilder.Component>(view,
        interactor,
        component)

/*
 * Plain ViewRouter that holds the popup view, interactor and component; it adds no children or
 * routing.
 */
package com.weltevan.streaming.modules.rating_prompt.popup

import com.uber.rib.core.ViewRouter

class RatingPromptPopupRouter(
    view: RatingPromptPopupView,
    interactor: RatingPromptPopupInteractor,
    component: RatingPromptPopupBuilder.Component) : ViewRouter<RatingPromptPopupView, RatingPromptPopupInteractor, RatingPromptPopupBuilder.Component>(view, interactor, component)

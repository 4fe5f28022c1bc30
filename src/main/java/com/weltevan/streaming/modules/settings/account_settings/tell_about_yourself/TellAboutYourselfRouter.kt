/*
 * Router for this screen; it only ties the view, the interactor and the scoped component together
 * and attaches no children.
 */
package com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself

import com.uber.rib.core.ViewRouter

class TellAboutYourselfRouter(
        view: TellAboutYourselfView,
        interactor: TellAboutYourselfInteractor,
        component: TellAboutYourselfBuilder.Component
) : ViewRouter<TellAboutYourselfView, TellAboutYourselfInteractor, TellAboutYourselfBuilder.Component>(view, interactor, component)

/*
 * Joins the change-password view, interactor and Dagger component into a RIBs ViewRouter, adding
 * no children or routing of its own.
 */
package com.weltevan.streaming.modules.settings.account_settings.change_password

import com.uber.rib.core.ViewRouter

class ChangePasswordRouter(
        view: ChangePasswordView,
        interactor: ChangePasswordInteractor,
        component: ChangePasswordBuilder.Component
) : ViewRouter<ChangePasswordView, ChangePasswordInteractor, ChangePasswordBuilder.Component>(
        view,
        interactor,
        component
)

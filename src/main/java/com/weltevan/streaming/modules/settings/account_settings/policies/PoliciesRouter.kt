/*
 * Connects the policies view, interactor and component, passing all three unchanged to ViewRouter.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies

import com.uber.rib.core.ViewRouter

class PoliciesRouter
(
        view: PoliciesView,
        interactor: PoliciesInteractor,
        component: PoliciesBuilder.Component
): ViewRouter<PoliciesView, PoliciesInteractor, PoliciesBuilder.Component>
(
        view,
        interactor,
        component
)

/*
 * Ties the view, interactor and Dagger component into this screen's router, adding no routing
 * logic of its own.
 */
package com.weltevan.streaming.modules.settings.account_settings.subscription

import com.uber.rib.core.ViewRouter

class SubscriptionSettingsRouter(
    view: SubscriptionSettingsView,
    interactor: SubscriptionSettingsInteractor,
    component: SubscriptionSettingsBuilder.Component
) : ViewRouter<SubscriptionSettingsView, SubscriptionSettingsInteractor, SubscriptionSettingsBuilder.Component>(
    view,
    interactor,
    component
)

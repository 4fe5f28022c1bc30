/*
 * Shows at most one account settings subitem at a time above the root screen. routeToSettingsItem
 * builds the child for an item, attaches it, pushes its screen onto the shared screen stack and
 * remembers it. routeBack reverses those steps in the opposite order. The children's close
 * callbacks in the interactor drive routeBack. Calls made in the wrong state are logged and
 * skipped.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import com.weltevan.streaming.modules.common.ViewRouterScreen
import com.weltevan.streaming.modules.settings.account_settings.change_password.ChangePasswordBuilder
import com.weltevan.streaming.modules.settings.account_settings.policies.PoliciesBuilder
import com.weltevan.streaming.modules.settings.account_settings.policies.PolicyType
import com.weltevan.streaming.modules.settings.account_settings.subscription.SubscriptionSettingsBuilder
import com.weltevan.streaming.modules.settings.account_settings.tell_about_yourself.TellAboutYourselfBuilder
import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.ViewRouter

class AccountSettingsRouter (
    view: AccountSettingsView,
    interactor: AccountSettingsInteractor,
    component: AccountSettingsBuilder.Component,
    private val screenStack: ScreenStack,
    private val changePasswordBuilder: ChangePasswordBuilder,
    private val subscriptionSettingsBuilder: SubscriptionSettingsBuilder,
    private val tellAboutYourselfBuilder: TellAboutYourselfBuilder,
    private val policiesBuilder: PoliciesBuilder
): ViewRouter<AccountSettingsView, AccountSettingsInteractor, AccountSettingsBuilder.Component>(
    view, interactor, component) {

    /**
     * The only attached child, or null while the root list is showing.
     */
    private var childRouter: ViewRouter<*, *, *>? = null

    fun routeToSettingsItem(settingsItem: AccountSettingsItem) {
        Logger.i(TAG, "Routing to account settings item: $settingsItem...")
        
        // A second selection while a child is shown does nothing. This prevents two attached
        // children and two pushed screens.
        if (childRouter != null) {
            Logger.i(TAG, "Routing to account settings item: $settingsItem... Skipped: Some item already attached")
            return
        }

        // Both policy items use PoliciesBuilder and differ only in the PolicyType passed to it.
        val router = when (settingsItem) {
            AccountSettingsItem.Password -> changePasswordBuilder.build(screenStack)
            AccountSettingsItem.Subscription -> subscriptionSettingsBuilder.build(screenStack)
            AccountSettingsItem.TellAboutYourself -> tellAboutYourselfBuilder.build(screenStack)
            AccountSettingsItem.PrivacyPolicy -> policiesBuilder.build(PolicyType.Privacy, screenStack)
            AccountSettingsItem.TermsOfService -> policiesBuilder.build(PolicyType.TermsOfService, screenStack)
        }
        // The child is recorded only after it is attached and its screen is pushed, so routeBack
        // always undoes both.
        attachChild(router)
        screenStack.pushScreen(ViewRouterScreen(router))

        childRouter = router
        Logger.i(TAG, "Routing to account settings item: $settingsItem... Done")
    }

    fun routeBack() {
        Logger.i(TAG, "Routing back...")

        // With no child shown, routeBack is a no-op, so a repeated close does not pop the root
        // screen.
        if (childRouter == null) {
            Logger.i(TAG, "Routing back... Skipped: No settings item shown")
            return
        }
        // popScreen removes the top screen, which is taken to be the one this child pushed.
        // Detaching then follows, in the reverse order of routing in.
        screenStack.popScreen()
        detachChild(childRouter!!)
        childRouter = null
        Logger.i(TAG, "Routing back... Done")
    }

    companion object {
        const val TAG = "AccountSettingsRouter"
    }
}

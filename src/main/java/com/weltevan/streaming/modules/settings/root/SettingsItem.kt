/*
 * Lists the settings entries the presenter can emit.
 */
package com.weltevan.streaming.modules.settings.root

enum class SettingsItem {
    HearingResults,
    RetakeHearingTest,
    MyAccount,
    Feedback,
    ScheduleHelpSession,
    ContactSupport;

    /**
     * Gives display labels, so the interactor logs show "My Account" for MyAccount, while name()
     * still returns the constant name.
     */
    override fun toString(): String {
        return when (this) {
            HearingResults              -> "Your Hearing Results"
            RetakeHearingTest           -> "Re-take Hearing Test"
            MyAccount                   -> "My Account"
            Feedback                    -> "Feedback"
            ScheduleHelpSession         -> "Schedule Help Session"
            ContactSupport              -> "Contact Support"
        }
    }
}

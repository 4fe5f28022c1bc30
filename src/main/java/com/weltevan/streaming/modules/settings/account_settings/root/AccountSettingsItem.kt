/*
 * Lists the account settings subitems that the router maps to child builders, each with a readable
 * label.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

enum class AccountSettingsItem {
    Password,
    Subscription,
    TellAboutYourself,
    PrivacyPolicy,
    TermsOfService;

    /**
     * toString gives the label, so log lines show it, while name still gives the constant name.
     */
    override fun toString() = when(this) {
        Password -> "Change Password"
        Subscription -> "Subscription Settings"
        TellAboutYourself -> "Tell About Yourself"
        PrivacyPolicy -> "Privacy Policy"
        TermsOfService -> "Terms of Service"
    }
}

/*
 * Names the two policy kinds and maps each one to its display title.
 */
package com.weltevan.streaming.modules.settings.account_settings.policies

enum class PolicyType {
    Privacy, TermsOfService;

    override fun toString(): String {
        return when(this) {
            Privacy -> "Privacy Policy"
            TermsOfService -> "Terms of Service"
        }
    }
}

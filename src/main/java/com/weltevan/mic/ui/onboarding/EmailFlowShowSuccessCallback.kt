/*
 * Moves the onboarding tips pager to index 2, its third page, with smooth scrolling when invoked.
 */
package com.weltevan.mic.ui.onboarding

import kotlinx.android.synthetic.main.onboarding_user_tips_layout.*

internal class EmailFlowShowSuccessCallback(private val activity : OnboardingUserTipsActivity) : () -> Unit {
    override fun invoke() {
        activity.viewPager.setCurrentItem(2, true)
    }
}

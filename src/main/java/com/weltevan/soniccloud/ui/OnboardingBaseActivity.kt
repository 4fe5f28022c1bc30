/*
 * Base class for the onboarding screens: toolbar up-navigation acts like back, the soft keyboard
 * is hidden whenever the activity stops, and the status bar is asked to stay hidden.
 */
package com.weltevan.soniccloud.ui

import androidx.fragment.app.Fragment
import com.weltevan.soniccloud.R
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.KeyboardUtil

abstract class OnboardingBaseActivity : BaseActivity() {

    override fun onSupportNavigateUp(): Boolean {
        this.onBackPressed()
        return true
    }

    override fun onStop() {
        KeyboardUtil.hideSoftKeyboard(this)
        super.onStop()
    }

    // Hides the current fragment and adds the new one on top, with slide animations, on the back stack
    fun addFragmentWithTag(containerViewId: Int, from: Fragment, to: Fragment, tag: String) {
        // Each setCustomAnimations call applies to the operations that follow it. The hide gets
        // the exit and pop-enter slides, and the add gets the enter and pop-exit slides, so back
        // runs the step in reverse. commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(0, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, 0)
                .hide(from)
                .setCustomAnimations(R.animator.fragment_slide_left_enter, 0, 0, R.animator.fragment_slide_right_exit)
                .add(containerViewId, to, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    override fun prefersStatusBarHidden(): Boolean { return true }
}

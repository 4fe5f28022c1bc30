/*
 * Base for onboarding screens with two layouts, an initial prompt and a detailed follow-up, where
 * the back key is swallowed.
 */
package com.weltevan.mic.ui.onboarding

import android.view.KeyEvent
import com.weltevan.toolbox.BaseActivity

abstract class OnboardingInitialDetailedActivity : BaseActivity() {

    enum class State {
        Initial,
        Detailed
    }

    var state: State = State.Initial
        set(value) {
            if (value == State.Initial) {
                showInitialControls()
            } else {
                showDetailedControls()
            }
            // The field is written after the redraw, so the show methods still read the previous
            // state.
            field = value
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    abstract fun showInitialControls()

    abstract fun showDetailedControls()

}

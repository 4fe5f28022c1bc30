/*
 * Shared base for the tool's screens. It keeps the display on, lets each subclass decide whether
 * Back is swallowed and whether a pause button is overlaid, and sends touch events to the
 * assessment director's fast-navigation helper. The pause button is added once in onStart on top
 * of the content frame. showPauseButton and hidePauseButton record the wanted visibility in a
 * flag, so a hide requested before the button exists still applies when it is created.
 */
package com.weltevan.hatool.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.ui.widget.PauseButton
import com.weltevan.toolbox.BaseActivity

abstract class HatBaseActivity : BaseActivity() {

    companion object {
        @JvmField val TAG = "HatBaseActivity"
        @JvmField val EAR_TYPE = "EAR_TYPE"
        @JvmField val HEARING_TEST = "HEARING_TEST"
        @JvmField val CHOOSE_EAR_TYPE = "CHOOSE_EAR_TYPE"
        @JvmField val REFINEMENT_CHANNEL = "REFINEMENT_CHANNEL"
    }

    /**
     * Null until the first onStart that asks for a button; the null check there stops later
     * restarts from adding a second button.
     */
    private var pauseButton: PauseButton? = null
    private var pauseButtonHidden = false

    abstract fun shouldPreventBack(): Boolean

    abstract fun shouldShowPauseButton(): Boolean

    val currentActivity: Activity
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()
        if (shouldShowPauseButton() && pauseButton == null) {
            val parentLayout = window.decorView.findViewById<FrameLayout>(android.R.id.content)
            pauseButton = PauseButton(this)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Only horizontal gravity is set, so the button sits at the top of the right edge.
            params.gravity = Gravity.RIGHT
            pauseButton!!.layoutParams = params
            parentLayout.addView(pauseButton)
            if (pauseButtonHidden) {
                pauseButton?.visibility = View.INVISIBLE
            }
        }
    }

    fun showPauseButton() {
        pauseButtonHidden = false
        pauseButton?.visibility = View.VISIBLE
    }

    fun hidePauseButton() {
        pauseButtonHidden = true
        pauseButton?.visibility = View.INVISIBLE
    }

    /**
     * Returns the helper's own answer, or false when the director has no fast-navigation helper.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // route fast nav to the HAT
        return HearingAssessmentDirector.sharedInstance.fastNavigationHelper
            ?.fastNavigationOnTouchEvent(event) ?: false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true without calling super keeps the Back key from reaching the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && shouldPreventBack()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun prefersStatusBarHidden(): Boolean {
        return true
    }
}

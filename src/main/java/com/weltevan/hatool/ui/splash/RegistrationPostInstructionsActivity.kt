/*
 * Shows the pre-assessment instructions screen and passes the start button press back to the
 * caller through a stored callback. The screen must be opened through startActivity, because that
 * method stores the callback in a companion field that the click handler reads. Clicking does not
 * close the screen; it finishes only when the event bus delivers an assessment restart or resume.
 * Back presses are swallowed, and a bull animation plays an intro segment once before looping its
 * tail.
 */
package com.weltevan.hatool.ui.splash

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.mic.ui.presentation.TransitionsMediator
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.event.AssessmentEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger
import com.squareup.otto.Subscribe

class RegistrationPostInstructionsActivity : HatBaseActivity(), View.OnClickListener {

  companion object {
    private const val TAG = "PostRegistration"

    /**
     * Held on the companion, so it outlives any single instance; it is cleared only when an
     * instance is destroyed while finishing.
     */
    private var completion: (() -> Unit)? = null
    fun startActivity(context: Context, completion: () -> Unit) {
      this.completion = completion
      // Marks the assessment flow as showing before the screen is launched.
      TransitionsMediator.isShowingHAT = true
      val intent = Intent(context, RegistrationPostInstructionsActivity::class.java)
      BaseActivity.addNewTaskFlagIfNeeded(context, intent)

      context.startActivity(intent)
    }
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.btStartAssessment -> {
        // Only runs the callback, or does nothing when it is null; the screen stays open until an
        // AssessmentEvent finishes it.
        completion?.invoke()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Paired with the unregister in onDestroy, so the Subscribe method receives events only while
    // this instance exists.
    BusProvider.getBus().register(this)

    setContentView(R.layout.registration_layout)

    findViewById<Button>(R.id.btStartAssessment).setOnClickListener(this)
    KeyboardUtil.hideSoftKeyboard(this)

    // Highlights the three listed words inside the description string in bold white.
    findViewById<TextView>(R.id.headphonesLabel).text = FontUtils.highlightStrings(
        R.string.start_assessment_desc,
        arrayOf("quiet", "relax", "headphones"),
        R.font.apercu_bold,
        android.R.color.white,
        this
    )

    findViewById<LottieAnimationView>(R.id.bullAnimationView).setAnimation("splash/hipster_bull.json")
    // The first pass plays the first 65% of the animation once; the listener below then loops the
    // remaining 65%–100%.
    findViewById<LottieAnimationView>(R.id.bullAnimationView).setMinAndMaxProgress(0f, 0.65f)
    findViewById<LottieAnimationView>(R.id.bullAnimationView).loop(false)
    findViewById<LottieAnimationView>(R.id.bullAnimationView).playAnimation()
    
    findViewById<LottieAnimationView>(R.id.bullAnimationView).addAnimatorListener(object : Animator.AnimatorListener {
      override fun onAnimationEnd(animation: Animator?) {
        // Switches to the tail segment and loops it, so the intro part is never replayed.
        findViewById<LottieAnimationView>(R.id.bullAnimationView).setMinAndMaxProgress(0.65f, 1f)
        findViewById<LottieAnimationView>(R.id.bullAnimationView).loop(true)
        findViewById<LottieAnimationView>(R.id.bullAnimationView).playAnimation()
      }

      override fun onAnimationCancel(animation: Animator?) {
      }

      override fun onAnimationRepeat(animation: Animator?) {
      }

      override fun onAnimationStart(animation: Animator?) {
      }
    })

  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Consuming the back key keeps the user on this screen; shouldPreventBack below also returns
    // true.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // disable the back button
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun getTrackingScreenID(): String {
    return "three_steps_screen"
  }

  override fun shouldPreventBack(): Boolean {
    return true
  }

  override fun shouldShowPauseButton(): Boolean {
    return false
  }

  override fun onDestroy() {
    // Stops the looping animation before the view is torn down.
    this.findViewById<LottieAnimationView>(R.id.bullAnimationView).cancelAnimation()
    BusProvider.getBus().unregister(this)
    // Clearing only when finishing keeps the callback across a recreation such as a configuration
    // change, where the next instance still needs it.
    if (isFinishing) completion = null
    super.onDestroy()

  }

  @Subscribe
  fun onReceiveAssessmentEvent(event: AssessmentEvent) {
    when (event) {
      // Either event means the assessment has moved on, so this screen closes; any other event is
      // only logged.
      AssessmentEvent.AssessmentRestarted, AssessmentEvent.AssessmentResumed -> finish()
      else -> Logger.d(TAG, "Unknown AssessmentEvent $event")
    }
  }
}

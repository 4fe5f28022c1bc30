/*
 * Animator listener for the rocket flight: when the animation ends it removes the flying image
 * from the root layout, opens the curve screen for the current call in regular mode, and later
 * shows the supercharge button again.
 */
package com.weltevan.mic.ui.call.controls

import android.animation.Animator
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.weltevan.mic.R
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.ui.call.curve.CurvePresenter
import com.weltevan.toolbox.curve.CurveMode

class RocketFlightAnimatorListener(
  private val rootLayout: FrameLayout, private val imageView: ImageView,
  private val callControlsView: CallControlsView
) : Animator.AnimatorListener {
  override fun onAnimationEnd(animation: Animator?) {
    rootLayout.removeView(imageView)

    val curvePresenter = CurvePresenter(DialingHelper.call, CurveMode.REGULAR)
    // The controls view's context is cast to Activity, so the view must be hosted directly in an
    // activity.
    curvePresenter.showCurve(callControlsView.context as Activity)

    rootLayout.removeView(imageView)

    //make the button available on its place
    callControlsView.handler.postDelayed({
      callControlsView.findViewById<ImageView>(R.id.superchargeImageView).visibility = View.VISIBLE
    }, 400)
  }

  override fun onAnimationRepeat(animation: Animator?) {
    //NOOP
  }

  override fun onAnimationCancel(animation: Animator?) {
    //NOOP
  }

  override fun onAnimationStart(animation: Animator?) {
    //NOOP
  }
}

/*
 * Animator listener that, when the fine-tuning animation ends, shows the volume and clarity labels
 * again, removes a temporary overlay frame from the root layout, and clears the blur on the
 * controls root.
 */
package com.weltevan.mic.ui.call.controls

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.toolbox.widget.SquareRelativeLayout
import jp.wasabeef.blurry.Blurry

class FineTuningAnimatorListener(
  private val callControlsView: CallControlsView,
  private val rootLayout: FrameLayout,
  private val frameLayout: FrameLayout
) : Animator.AnimatorListener {
  /**
   * Only the end callback does work; the overlay frame is handed in by the caller and removed from
   * the root here.
   */
  override fun onAnimationEnd(animation: Animator?) {
    callControlsView.findViewById<TextView>(R.id.volumeText).visibility = View.VISIBLE
    callControlsView.findViewById<TextView>(R.id.clarityText).visibility = View.VISIBLE
    rootLayout.removeView(frameLayout)
    Blurry.delete(callControlsView.findViewById<SquareRelativeLayout>(R.id.callControlsViewRoot))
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

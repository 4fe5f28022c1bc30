/*
 * Animator listener that, once its animation ends, tells the curve demo view the menu is shown;
 * start, repeat and cancel events are ignored.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator
import com.weltevan.toolbox.R

class MenuShownListener(private val activity: CurveViewActivity) : Animator.AnimatorListener {
    /**
     * Animator also calls onAnimationEnd after a cancel, so onMenuShown runs whether the animation
     * finishes or is cancelled.
     */
    override fun onAnimationEnd(animation: Animator?) {
        activity.findViewById<CurveDemoView>(R.id.curveDemoView).onMenuShown()

    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}

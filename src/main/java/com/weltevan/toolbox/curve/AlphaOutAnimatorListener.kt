/*
 * Animator listener whose only effect is calling the optional endAction once an animation reports
 * its end.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator

internal class AlphaOutAnimatorListener(val endAction: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // Does nothing when no endAction was given.
        endAction?.invoke()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}

/*
 * Animator listener that runs the optional endAction when an animation ends, ignoring start,
 * repeat and cancel callbacks.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator

internal class AlphaInAnimatorListener(val endAction: (() -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // Skipped when endAction is null; Android also calls onAnimationEnd after a cancel.
        endAction?.invoke()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }
}

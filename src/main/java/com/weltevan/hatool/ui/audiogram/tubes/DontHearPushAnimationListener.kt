/*
 * Holds the can't-hear push listener and moveBallInto. Both push listeners use moveBallInto to
 * move a ball from its animated parent into a JBoxCollisionView without a visible jump.
 */
package com.weltevan.hatool.ui.audiogram.tubes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * When a letter not heard has been pushed in, the ball is handed to the can't-hear physics view.
 */
class DontHearPushAnimationListener(
    private val view: View,
    private val activity: TubesContainersActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        moveBallInto(view, activity.cantHearView)
    }
}

/**
 * Re-parents a ball to a physics view, keeping it where it is on screen.
 */
internal fun moveBallInto(ball: View, target: JBoxCollisionView) {
    // A ball with no parent, or one already inside the target, is left alone.
    val parent = ball.parent as? ViewGroup ?: return
    if (parent === target) return
    val ballOnScreen = IntArray(2)
    val targetOnScreen = IntArray(2)
    ball.getLocationOnScreen(ballOnScreen)
    target.getLocationOnScreen(targetOnScreen)
    // The ball's offset inside the target: a ball at screen x 300 with the target at 100 gives x
    // 200.
    val x = (ballOnScreen[0] - targetOnScreen[0]).toFloat()
    val y = (ballOnScreen[1] - targetOnScreen[1]).toFloat()
    parent.removeView(ball)
    // The push animation's translation is cleared, since the measured screen position already
    // includes it.
    ball.translationX = 0f
    ball.translationY = 0f
    target.addView(ball)
    ball.x = x
    ball.y = y
    // The redraw request makes the moved ball show at once in its new parent.
    target.invalidate()
}

/*
 * Links a heard letter's push animation to the tubes screen. It acts only when the animation ends,
 * through moveBallInto, which it shares with DontHearPushAnimationListener.
 */
package com.weltevan.hatool.ui.audiogram.tubes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * When a heard letter has been pushed in, the ball is handed to the can-hear physics view.
 */
class CanHearPushAnimationListener(
    private val view: View,
    private val activity: TubesContainersActivity
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        moveBallInto(view, activity.canHearView)
    }
}

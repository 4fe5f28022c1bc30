/*
 * Turns the end of a Lottie animation into a plain callback.
 */
package com.weltevan.hatool.ui.audiogram.tubes

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.airbnb.lottie.LottieAnimationView

/**
 * Calls onAnimationEnd once when the tube animation has played to its end, then stops listening.
 */
class StartAnimationListener(
    private val view: LottieAnimationView,
    private val onAnimationEnd: () -> Unit
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // The listener is removed before the callback, so a callback that replays the animation
        // does not trigger it again.
        view.removeAnimatorListener(this)
        onAnimationEnd.invoke()
    }
}

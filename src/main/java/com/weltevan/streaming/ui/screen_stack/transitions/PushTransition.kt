/*
 * Slides screens horizontally by the container's width and runs both slides together. Forward
 * brings to in from the right while from leaves to the left. Backward brings to in from the left
 * while from leaves to the right. When the slides end, from is detached in either direction and
 * listeners are notified.
 */
package com.weltevan.streaming.ui.screen_stack.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

class PushTransition(viewGroup: ViewGroup, from: View, to: View, direction: Direction) : Transition(viewGroup, from, to, direction) {
    override fun animate() {
            val animatorSet = AnimatorSet()
            if (this.direction == Transition.Direction.FORWARD) {
                viewGroup.addView(to)
                to.x = viewGroup.width.toFloat()
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(from, View.X, -viewGroup.width.toFloat()),
                        ObjectAnimator.ofFloat(to, View.X, 0f))
            } else {
                // Inserting at from's index draws to below from, so the outgoing screen stays on
                // top. With a width of 1080, to starts at -1080 and from ends at 1080.
                viewGroup.addView(to, viewGroup.indexOfChild(from))
                to.x = -viewGroup.width.toFloat()
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(from, View.X, viewGroup.width.toFloat()),
                        ObjectAnimator.ofFloat(to, View.X, 0f)
                )
            }

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator?) {}
                override fun onAnimationRepeat(p0: Animator?) {}
                override fun onAnimationCancel(p0: Animator?) {}
                override fun onAnimationEnd(p0: Animator?) {
                    viewGroup.removeView(from)
                    listeners.forEach {
                        it.onTransitionComplete()
                    }
                }
            })

            animatorSet.start()
    }
}

/*
 * Fades between two screens in a container. Forward attaches to fully transparent and fades it in,
 * while backward fades from out. With overCurrentContext false, the other view fades as well. All
 * fades run together, and when they end a backward run detaches from and then every listener is
 * notified.
 */
package com.weltevan.streaming.ui.screen_stack.transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

class CrossfadeTransition(viewGroup: ViewGroup, from: View, to: View, direction: Direction, val overCurrentContext: Boolean = true) : Transition(viewGroup, from, to, direction) {
    override fun animate() {
        if (this.direction == Transition.Direction.FORWARD) {
            this.viewGroup.addView(this.to)
            this.to.alpha = 0.0f
        }
        val animators = ArrayList<Animator>()
        if (this.direction == Transition.Direction.FORWARD) {
            animators.add(ObjectAnimator.ofFloat(this.to, View.ALPHA, 1.0f))
        } else {
            animators.add(ObjectAnimator.ofFloat(this.from, View.ALPHA, 0.0f))
        }
        // When overCurrentContext is true, a forward run leaves from fully visible underneath to.
        // A backward run never adds to here, so to must already be a child of viewGroup.
        if (!this.overCurrentContext) {
            if (this.direction == Transition.Direction.FORWARD) {
                animators.add(ObjectAnimator.ofFloat(this.from, View.ALPHA, 0.0f))
            } else {
                animators.add(ObjectAnimator.ofFloat(this.to, View.ALPHA, 1.0f))
            }
        }

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator?) {}
            override fun onAnimationRepeat(p0: Animator?) {}
            override fun onAnimationCancel(p0: Animator?) {}
            override fun onAnimationEnd(p0: Animator?) {
                if (this@CrossfadeTransition.direction == Transition.Direction.BACKWARD) {
                    this@CrossfadeTransition.viewGroup.removeView(this@CrossfadeTransition.from)
                }
                this@CrossfadeTransition.listeners.forEach {
                    it.onTransitionComplete()
                }
            }
        })

        animatorSet.start()
    }
}

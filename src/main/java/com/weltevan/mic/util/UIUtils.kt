/*
 * Plays a bounce on a view by animating scaleX and scaleY. Ten ObjectAnimators start inside one
 * AnimatorSet, and each has its own start delay, so the pairs form a sequence: grow to 1.2, dip to
 * 0.9, rebound to 1.05, settle to 0.97, then return to 1. An optional completion callback runs
 * when the set ends.
 */
package com.weltevan.mic.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object UIUtils {
    fun animateBounce(view: View, completion: (() -> Unit)? = null) {
        val animatorSet = AnimatorSet()

        // 1. 快速增长 (0-0.3秒)
        val growX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f)
        val growY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f)
        growX.duration = 300
        growY.duration = 300

        // 2. 过度 (0.3-0.55秒)
        val overshootX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.9f)
        val overshootY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.9f)
        overshootX.duration = 250
        overshootY.duration = 250
        overshootX.startDelay = 300
        overshootY.startDelay = 300

        // 3. 反弹 (0.55-0.75秒)
        val bounceX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.05f)
        val bounceY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.05f)
        bounceX.duration = 200
        bounceY.duration = 200
        bounceX.startDelay = 550
        bounceY.startDelay = 550

        // 4. 第二次反弹 (0.75-0.9秒)
        val bounceX2 = ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 0.97f)
        val bounceY2 = ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 0.97f)
        bounceX2.duration = 150
        bounceY2.duration = 150
        bounceX2.startDelay = 750
        bounceY2.startDelay = 750

        // 5. 恢复正常大小 (0.85-0.95秒)
        val normalizeX = ObjectAnimator.ofFloat(view, "scaleX", 0.97f, 1f)
        val normalizeY = ObjectAnimator.ofFloat(view, "scaleY", 0.97f, 1f)
        normalizeX.duration = 100
        normalizeY.duration = 100
        normalizeX.startDelay = 850
        normalizeY.startDelay = 850

        // All ten animators start together. The startDelay set on each one, not the order of this
        // call, makes the stages run one after another. Changing a stage's duration therefore
        // means shifting the delays of the stages after it.
        animatorSet.playTogether(
            growX, growY,
            overshootX, overshootY,
            bounceX, bounceY,
            bounceX2, bounceY2,
            normalizeX, normalizeY
        )
        // This delay is added to each animator's own delay, so the bounce finishes about 1150 ms
        // after the call (200 + 850 + 100).
        animatorSet.startDelay = 200

        animatorSet.start()

        animatorSet.addListener(object : android.animation.Animator.AnimatorListener {
            override fun onAnimationStart(p0: android.animation.Animator) {}
            // The completion callback is invoked only from onAnimationEnd; the other listener
            // callbacks are left empty.
            override fun onAnimationEnd(p0: android.animation.Animator) {
                completion?.invoke()
            }
            override fun onAnimationCancel(p0: android.animation.Animator) {}
            override fun onAnimationRepeat(p0: android.animation.Animator) {}
        })
    }
}

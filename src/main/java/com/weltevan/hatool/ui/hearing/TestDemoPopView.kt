package com.weltevan.hatool.ui.hearing

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.weltevan.hatool.R

/**
 * The hints of the tone-test demo: a bubble that explains each step and a finger that shows the
 * gesture (slide up, slide down, enter fine-tuning, adjust, go back). Every start*FingerAnimation
 * moves the finger to its target and the matching reverse* brings it back.
 */
class TestDemoPopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val bubble: TextView
    private val finger: ImageView
    private var fingerAnimator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.test_demo_pop_view, this)
        bubble = findViewById(R.id.demoPopText)
        finger = findViewById(R.id.demoFinger)
        bubble.visibility = View.GONE
        finger.visibility = View.GONE
    }

    private val slideDistance: Float
        get() = resources.displayMetrics.heightPixels / 6f

    private fun showBubble(textRes: Int) {
        bubble.setText(textRes)
        bubble.visibility = View.VISIBLE
        bubble.alpha = 0f
        bubble.animate().alpha(1f).setDuration(300L).start()
    }

    private fun dismissBubble() {
        bubble.animate().cancel()
        bubble.visibility = View.GONE
    }

    private fun moveFinger(property: String, from: Float, to: Float, duration: Long = 400L) {
        fingerAnimator?.cancel()
        finger.visibility = View.VISIBLE
        fingerAnimator = ObjectAnimator.ofFloat(finger, property, from, to).apply {
            this.duration = duration
            start()
        }
    }

    private fun hideFinger() {
        fingerAnimator?.cancel()
        finger.translationX = 0f
        finger.translationY = 0f
        finger.visibility = View.GONE
    }

    fun showPopGoal(activity: Activity) {
        if (activity.isFinishing) return
        showBubble(R.string.demo_pop_goal)
    }

    fun dismissPopGoal() = dismissBubble()

    fun showSlideUp() = showBubble(R.string.demo_slide_up)

    fun startSlideUpFingerAnimation() = moveFinger("alpha", 0f, 1f)

    fun startSlideUpAnimation() = moveFinger("translationY", 0f, -slideDistance, 1000L)

    fun reverseSlideUpFingerAnimation() = hideFinger()

    fun dismissSlideUp() = dismissBubble()

    fun showSlideDown() = showBubble(R.string.demo_slide_down)

    fun startSlideDownFingerAnimation() = moveFinger("alpha", 0f, 1f)

    fun startSlideDownAnimation() = moveFinger("translationY", 0f, slideDistance / 4f, 1000L)

    fun reverseSlideDownFingerAnimation() = hideFinger()

    fun dismissSlideDown() = dismissBubble()

    fun showFineTune() = showBubble(R.string.demo_fine_tune)

    fun startTuneEnterFingerAnimation() = moveFinger("translationX", 0f, width / 4f)

    fun reverseTuneEnterFingerAnimation() = hideFinger()

    fun dismissFineTune() = dismissBubble()

    fun showTuneAlert() = showBubble(R.string.demo_tune_adjust)

    fun startTuneAdjustFingerAnimation() = moveFinger("alpha", 0f, 1f)

    fun startTuneAdjustAnimation() = moveFinger("translationY", 0f, -slideDistance / 4f, 1000L)

    fun reverseTuneAdjustFingerAnimation() = hideFinger()

    fun dismissTuneAlert() = dismissBubble()

    fun startTuneBackFingerAnimation() = moveFinger("translationX", 0f, -width / 4f)

    fun reverseTuneBackFingerAnimation() = hideFinger()
}

/*
 * Drives a two-digit score display whose digits are the first two characters of the given string,
 * each rolling in its own text view. startScoreAnimation is the full reveal: both digits roll from
 * a fixed start while the container fades in and a blur overlay clears. startImproveAnimation is a
 * short step that hides the blur and rolls each digit up from the digit before it.
 */
package com.weltevan.hatool.ui.score

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.LinearLayout

import com.github.mmin18.widget.RealtimeBlurView
import com.weltevan.hatool.R
import com.yy.mobile.rollingtextview.RollingTextView

class ScoreAnimationView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        // Attaches the inflated children to this view, so the findViewById calls below resolve to
        // leftNum, rightNum, root and blueView in that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_num_animation, this, true)
    }

    /**
     * num needs at least two characters, and each one read as a digit must be 0–9, otherwise
     * indexing or toInt() throws; a leading '0' leaves the left view untouched.
     */
    fun startScoreAnimation(num: String, duration: Long) {
        val numChar: Char = num[0]
        val numCharSecond = num[1]
        if (numChar != '0') {
            val builderLeft = StringBuilder().apply {
                append("01234567890123456789")
                // Appends 0 through the digit, so "73" gives "01234567890123456789" followed by
                // "01234567" as the left view's character order.
                for (i in 0..(numChar.toString().toInt())) {
                    append("$i")
                }
            }
            findViewById<RollingTextView>(R.id.leftNum).setAnimationDuration(duration)
            findViewById<RollingTextView>(R.id.leftNum).addCharOrder(builderLeft.toString())
            //先重置为第一位数字
            findViewById<RollingTextView>(R.id.leftNum).setText("0")
            //设置动画滚动效果
            findViewById<RollingTextView>(R.id.leftNum).setAnimationInterpolator(AnticipateOvershootInterpolator(0.5f))
            // Setting the target after the "0" reset makes the view roll from 0 to the digit over
            // the given duration.
            findViewById<RollingTextView>(R.id.leftNum).setText("$numChar")
        }
        //右边数字处理
        val builderRight = StringBuilder().apply {
            append("12345678901234567890")
            // The bound is the first digit, so "73" appends "1234567"; a first digit of 0 makes
            // the range empty and only the base string is added.
            for (i in 1..(numChar.toString().toInt())) {
                append("$i")
            }
        }
        findViewById<RollingTextView>(R.id.rightNum).setAnimationDuration(duration)
        findViewById<RollingTextView>(R.id.rightNum).addCharOrder(builderRight.toString())
        // Resets to "1" so the right view rolls from 1 to the second character.
        findViewById<RollingTextView>(R.id.rightNum).setText("1")
        findViewById<RollingTextView>(R.id.rightNum).setAnimationInterpolator(AnticipateOvershootInterpolator(0.5f))
        findViewById<RollingTextView>(R.id.rightNum).setText("$numCharSecond")
        //淡入效果
        val alphaAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.root), "alpha", 0f, 1f)
            .setDuration(duration)
        alphaAnimator.interpolator = AccelerateDecelerateInterpolator()
        alphaAnimator.start()

        // 为毛玻璃图层做动画
        val blurRadius = resources.getDimension(R.dimen.blurRadius)
        findViewById<RealtimeBlurView>(R.id.blueView).visibility = View.VISIBLE
        // Runs alongside the fade, and each frame shrinks the blur radius linearly, so at 50 it is
        // half of blurRadius; the same frame also sets the root's alpha to value/100.
        val percentage = ValueAnimator.ofFloat(0f, 100f).setDuration(duration)
        percentage.addUpdateListener {
            val value = it.animatedValue as Float
            // The final frame lands on 100, so the overlay is hidden rather than drawn with a zero
            // radius.
            if (value == 100f) {
                findViewById<RealtimeBlurView>(R.id.blueView).visibility = View.GONE
            } else {
                findViewById<RealtimeBlurView>(R.id.blueView).setBlurRadius(blurRadius - (value / 100) * blurRadius)
            }
            findViewById<LinearLayout>(R.id.root).alpha = value / 100
        }
        percentage.start()
    }

    fun startImproveAnimation(num: String, duration: Long) {
        // The blur overlay is only animated away by the full reveal, so it is hidden here before
        // the step animation.
        findViewById<RealtimeBlurView>(R.id.blueView).visibility = View.GONE
        val numChar: Char = num[0]
        val numCharSecond = num[1]
        if (numChar != '0') {
            // The left digit steps up from its predecessor, so "64" rolls from 5 to 6.
            val left = numChar.toString().toInt() - 1
            findViewById<RollingTextView>(R.id.leftNum).setAnimationDuration(duration)
            findViewById<RollingTextView>(R.id.leftNum).addCharOrder("$left$numChar")
            //先重置为第一位数字
            findViewById<RollingTextView>(R.id.leftNum).setText("$left")
            //设置动画滚动效果
            findViewById<RollingTextView>(R.id.leftNum).setAnimationInterpolator(AnticipateOvershootInterpolator(0.5f))
            // The left roll starts 200 ms after the right one; Handler() binds to the calling
            // thread's looper, so this must be called from a thread that has one, normally the
            // main thread.
            Handler().postDelayed({
                findViewById<RollingTextView>(R.id.leftNum).setText("$numChar")
            }, 200)

        }
        val builderRight = StringBuilder().apply {
            // A second digit of 0 wraps back to 9, so "40" gives the order "90" and the right view
            // rolls from 9 to 0.
            val right = if (numCharSecond == '0') 9 else (numCharSecond.toString().toInt() - 1)
            append("$right$numCharSecond")
        }
        findViewById<RollingTextView>(R.id.rightNum).setAnimationDuration(duration)
        findViewById<RollingTextView>(R.id.rightNum).addCharOrder(builderRight.toString())
        // The first character of the order is the previous digit, which becomes the start value.
        findViewById<RollingTextView>(R.id.rightNum).setText(builderRight[0].toString())
        findViewById<RollingTextView>(R.id.rightNum).setAnimationInterpolator(AnticipateOvershootInterpolator(0.5f))
        findViewById<RollingTextView>(R.id.rightNum).setText("$numCharSecond")
    }


}

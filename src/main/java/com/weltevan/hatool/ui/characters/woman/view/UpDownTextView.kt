package com.weltevan.hatool.ui.characters.woman.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.weltevan.toolbox.util.DeviceUtils

/**
 * One digit of the tuning counter. A new digit rolls in from below when the number grows
 * (setTextUpAnim) and from above when it shrinks (setTextDownAnim); the old digit leaves the
 * other way. curText is the digit shown once the roll has finished.
 */
class UpDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var curText: String = "0"
        private set

    private val currentView = TextView(context)
    private val nextView = TextView(context)
    private var runningAnim: AnimatorSet? = null

    var textSize: Float
        get() = currentView.textSize
        set(value) {
            currentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
            nextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
        }

    init {
        clipChildren = true
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(currentView, params)
        addView(nextView, LayoutParams(params))
        nextView.visibility = INVISIBLE
        currentView.text = curText
    }

    fun setText(text: String) {
        runningAnim?.cancel()
        curText = text
        currentView.text = text
        currentView.translationY = 0f
        nextView.visibility = INVISIBLE
    }

    fun setTextColor(color: Int) {
        currentView.setTextColor(color)
        nextView.setTextColor(color)
    }

    fun setGravity(gravity: Int) {
        currentView.gravity = gravity
        nextView.gravity = gravity
    }

    fun setTextUpAnim(text: String) {
        roll(text, 1f)
    }

    fun setTextDownAnim(text: String) {
        roll(text, -1f)
    }

    /**
     * direction 1 moves the digits up, -1 moves them down.
     */
    private fun roll(text: String, direction: Float) {
        runningAnim?.cancel()
        if (DeviceUtils.isAnimationOff(context) || height == 0) {
            setText(text)
            return
        }
        val distance = height.toFloat()
        nextView.text = text
        nextView.translationY = direction * distance
        nextView.visibility = VISIBLE
        curText = text
        runningAnim = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(currentView, "translationY", 0f, -direction * distance),
                ObjectAnimator.ofFloat(nextView, "translationY", direction * distance, 0f)
            )
            duration = 150L
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentView.text = text
                    currentView.translationY = 0f
                    nextView.visibility = INVISIBLE
                }
            })
            start()
        }
    }
}

/*
 * Shows a list of strings one at a time in two stacked labels, flipping from one to the next with
 * a 3D rotation and pausing between flips. startAnimation picks the two labels and calls
 * performAnimation, which advances the index, fills both labels and calls animateRotation. When
 * the rotation finishes, its completion posts the next performAnimation on the handler three
 * seconds later, which keeps the loop going. isAnimating and the handler are the shared state that
 * stopAnimation uses to end the loop: it clears the flag and removes pending posts. setStrings
 * must be called before startAnimation, which does nothing on an empty list.
 */
package com.weltevan.mic.ui.dialer.recent

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.toolbox.util.Logger

class RevolvingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    private var strings: ArrayList<String> = arrayListOf()
    /**
     * Index of the string shown by nextLabel; it wraps back to 0 after the last string.
     */
    private var currentStringIndex = 0
    private var isAnimating = false
    var nextLabel: TextView? = null
    private var currentLabel: TextView? = null
    private val mainHandler = Handler()

    init {
        LayoutInflater.from(context).inflate(R.layout.revolving_layout, this)
        findViewById<TextView>(R.id.tvFirst).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvSecond).visibility = View.INVISIBLE
    }

    private fun performAnimation() {
        // Checked on every pass, so a completion that fires after stopAnimation ends the loop
        // instead of posting another flip.
        if (!isAnimating) return
        // The wrap check uses the current list size, so with one string the index stays 0, and a
        // shorter list passed to setStrings mid-run restarts from 0.
        currentStringIndex =
            if (currentStringIndex + 1 >= strings.size) 0 else currentStringIndex + 1
        // The outgoing label takes the text the incoming label showed last time, or strings[0]
        // when it has none. With A, B, C: the first pass moves the index from 0 to 1 and shows A
        // then B; the second shows B then C; the third wraps to 0 and shows C then A.
        currentLabel?.text =
            nextLabel?.text.let { if (it.isNullOrEmpty()) strings[0] else nextLabel?.text }
        nextLabel?.text = strings[currentStringIndex]
        animateRotation {
            mainHandler.postDelayed(
                { performAnimation() },
                3000
            )
        }
    }


    private fun animateRotation(completion: () -> Unit) {
        // The pivot is the centre of the container, read again on every flip.
        val pC = findViewById<FrameLayout>(R.id.flContainer).width.toFloat() / 2
        val pO = findViewById<FrameLayout>(R.id.flContainer).height.toFloat() / 2

        //**************** set up reverse animation ****************
        val rotation0 = Rotate3dAnimation(0f, 90f, pC, pO, true)
        // The outgoing label turns from 200 ms to 1200 ms and the incoming one from 600 ms to 1600
        // ms, so the two overlap by 600 ms; the three-second pause counts from 1600 ms.
        rotation0.startOffset = 200
        rotation0.duration = 1000
        rotation0.interpolator = AccelerateDecelerateInterpolator()
        // Without a fill the view drops its transform when the animation ends, so it is hidden in
        // onAnimationEnd so that it never shows unrotated.
        rotation0.fillAfter = false
        rotation0.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                currentLabel?.visibility = View.INVISIBLE
            }

            override fun onAnimationStart(animation: Animation?) {
                currentLabel?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        //**************** End reverse animation ****************
        currentLabel?.startAnimation(rotation0)

        val rotation = Rotate3dAnimation(-90f, 0f, pC, pO, false)
        rotation.startOffset = 600
        rotation.duration = 1000
        rotation.interpolator = OvershootInterpolator()
        rotation.fillAfter = false
        rotation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                completion()
            }

            override fun onAnimationStart(animation: Animation?) {
                nextLabel?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        nextLabel?.startAnimation(rotation)
    }

    fun setStrings(strings: ArrayList<String>) {
        this.strings = strings
    }

    companion object {
        const val TAG = "RevolvingView"
    }

    fun startAnimation() {
        if (isAnimating || strings.size == 0) {
            return
        }

        Logger.d(TAG, "startAnimation")
        isAnimating = true
        currentLabel = findViewById(R.id.tvFirst)
        nextLabel = findViewById(R.id.tvSecond)
        // Both labels start hidden, and each animation's start listener makes its own label
        // visible.
        findViewById<TextView>(R.id.tvFirst).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvSecond).visibility = View.INVISIBLE
        performAnimation()
    }

    fun stopAnimation() {
        Logger.d(TAG, "stopAnimation")
        isAnimating = false
        // Passing null drops every pending callback and message on this handler, including a
        // queued performAnimation.
        mainHandler.removeCallbacksAndMessages(null)
        currentLabel?.clearAnimation()
        nextLabel?.clearAnimation()
    }

}

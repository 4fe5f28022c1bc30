/*
 * Base for screens where a two-finger pinch sets a tuning value. Each pinch step moves
 * currentScale within [minScaleValue, maxScaleValue] and translates it back into tuningValue
 * within [minPhonemeValue, maxPhonemeValue]. Subclasses get the new image size through
 * updateImageParams and the new value through valueChangedCallback on every step, and
 * tuningCallBack fires once the pinch ends. At pinch end a Rebound spring plays a short bounce
 * through updateScale. Two hint animations start on onStart and are stopped and hidden at the
 * first pinch.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringListener
import com.facebook.rebound.SpringSystem
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.common.util.GlobalHelpers
import com.weltevan.toolbox.util.Logger

abstract class RefinementPinchActivity : HatBaseActivity() {

    private val springSystem = SpringSystem.create()
    var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Bounds the scale accumulator and caps the displayed size. A subclass may override it below
     * maxScaleValue to stop the image growing while tuningValue still covers its full range.
     */
    open val maxScale: Float
        get() = maxScaleValue
    open val minScale: Float
        get() = minScaleValue

    abstract val pinchLeft: ImageView
    abstract val pinchRight: ImageView
    abstract fun updateImageParams(displayedWidth: Float, displayedHeight: Float)
    abstract fun updateScale(scale: Float)
    var index: Int = 0
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var tuningValue: Float = 0f
    var scale = 1f
    private var currentScale = 1f

    var minScaleValue = 0.5f
    var maxScaleValue = 1.5f
    var minPhonemeValue = -50f
    var maxPhonemeValue = 50f

    var isForStretch = true

    private var spring: Spring? = null
    private var springListener: SpringListener? = null
    private var isDemoShown: Boolean = false

    abstract fun tuningCallBack(tuningValue: Float)

    abstract fun valueChangedCallback(tuningValue: Float)

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat(TUNING_VALUE, tuningValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes priority over the intent extra, and with neither present the value
        // starts at 0.
        tuningValue = savedInstanceState?.getFloat(TUNING_VALUE) ?: intent.getFloatExtra(TUNING_VALUE, 0f)

        scaleGestureDetector = ScaleGestureDetector(this, ScaleListener())

        // Runs after tuningValue is known, so the starting scale matches it. Range fields changed
        // by a subclass after super.onCreate do not affect this starting scale.
        currentScale = GlobalHelpers.translate(tuningValue, minPhonemeValue, maxPhonemeValue, minScaleValue, maxScaleValue)
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            stopDemo()
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            Logger.d("HatBaseActivity", "onScaleChanged $tuningValue")

            bounceLetters(detector.scaleFactor)
            tuningCallBack(tuningValue)
            super.onScaleEnd(detector)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            onScaleChanged(detector.scaleFactor)
            return true
        }

        /**
         * Each step moves currentScale by half of (scaleFactor - 1). For example, currentScale 1.0
         * and scaleFactor 1.2 give 1.1, and with imageWidth 200 the reported width is 220.
         */
        fun onScaleChanged(scaleFactor: Float) {
            // Don't let the object get too small or too large.
            scale *= scaleFactor
            scale = Math.max(minScale, Math.min(scale, this@RefinementPinchActivity.maxScale))

            currentScale = GlobalHelpers.clamp(currentScale + (scaleFactor - 1) / 2, minScaleValue, maxScaleValue)
            // The subclass must set imageWidth and imageHeight before a pinch, because while they
            // are 0 the reported size is 0.
            val w = imageWidth * Math.min(currentScale, this@RefinementPinchActivity.maxScale)
            val h = imageHeight * Math.min(currentScale, this@RefinementPinchActivity.maxScale)

            updateImageParams(w, h)

            tuningValue = GlobalHelpers.translate(currentScale, minScaleValue, maxScaleValue, minPhonemeValue, maxPhonemeValue)

            valueChangedCallback(tuningValue)
        }
    }

    override fun onStart() {
        super.onStart()
        startDemo()
    }

    /**
     * The spring is created once, with tension 500 and friction 10, and then reused. Each call
     * jumps it to scaleValue + 0.1 and lets it settle at scaleValue, so a final factor of 1.0
     * animates from 1.1 back to 1.0, with every frame going to updateScale.
     */
    private fun bounceLetters(scaleValue: Float) {
        if (springListener == null) {
            springListener = ScaleSpringListener()
        }

        if (spring == null) {
            spring = springSystem.createSpring()
            val springConfig = SpringConfig(500.0, 10.0)
            spring!!.springConfig = springConfig
            spring!!.addListener(springListener)
        }

        val spring = spring!!
        spring.currentValue = (scaleValue + 0.1).toDouble()
        spring.endValue = scaleValue.toDouble()
    }

    private inner class ScaleSpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring1: Spring) {
            val value = spring1.currentValue.toFloat()
            updateScale(value)
        }
    }

    /**
     * Both hint views must hold an AnimationDrawable, because their drawables are cast before
     * start and stop.
     */
    private fun startDemo() {
        if (!isDemoShown) {
            isDemoShown = true

            (pinchLeft.drawable as AnimationDrawable).start()
            (pinchRight.drawable as AnimationDrawable).start()
        }
    }

    private fun stopDemo() {
        if (isDemoShown) {
            isDemoShown = false

            (pinchLeft.drawable as AnimationDrawable).stop()
            (pinchRight.drawable as AnimationDrawable).stop()
            pinchLeft.visibility = View.GONE
            pinchRight.visibility = View.GONE
        }
    }

    companion object {
        const val IS_FOR_STRETCH = "isForStretch"
        const val TUNING_VALUE = "tuningValue"
    }
}

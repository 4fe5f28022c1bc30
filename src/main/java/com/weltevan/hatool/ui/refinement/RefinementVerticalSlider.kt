/*
 * Upright counterpart of the centred slider view. It wraps the layout's Slider bar, which runs
 * from 0 to 200, and reports the bar's progress minus 100 to a listener both while it moves and
 * when a drag ends. It has no step buttons, and the maximum of 200 is set when the view is
 * attached rather than in setProgress.
 */
package com.weltevan.hatool.ui.refinement

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.weltevan.hatool.R
import com.weltevan.toolbox.widget.Slider

/**
 * Ui component for reusing slider
 */
class RefinementVerticalSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs, 0) {

    private var onProgressChangeListener: OnProgressChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.refinement_vertical_slider, this)
    }

    /**
     * The thumb must be a BitmapDrawable or the cast fails. The offset is half the bitmap height,
     * so a 40 px tall thumb gets 20.
     */
    fun setThumb(thumb: Drawable) {
        findViewById<Slider>(R.id.seekBar).thumb = thumb
        val bitmapDrawable = thumb as BitmapDrawable
        findViewById<Slider>(R.id.seekBar).thumbOffset = bitmapDrawable.bitmap.height / 2
    }

    fun setTopDrawable(drawable: Drawable) {
        findViewById<View>(R.id.topView).background = drawable
    }

    fun setBottomDrawable(drawable: Drawable) {
        findViewById<View>(R.id.bottomView).background = drawable
    }

    fun setProgressDrawable(progressDrawable: Drawable) {
        findViewById<Slider>(R.id.seekBar).progressDrawable = progressDrawable
    }

    // The seek bar runs from 0 to 200, centred on a progress of 0
    fun setProgress(progress: Int) {
        findViewById<Slider>(R.id.seekBar).progress = progress + 100
    }

    fun setOnProgressChangeListener(onProgressChangeListener: OnProgressChangeListener) {
        this.onProgressChangeListener = onProgressChangeListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach resets the maximum to 200 and replaces the seek listener, which reads the
        // current listener field on every event.
        findViewById<Slider>(R.id.seekBar).max = 200
        findViewById<Slider>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // A bar position of 60 is reported as -40.
                onProgressChangeListener?.onProgressChanged(seekBar.progress - 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onProgressChangeListener?.onStopTrackingTouch(seekBar.progress - 100)
            }
        })
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int)

        fun onStopTrackingTouch(progress: Int)
    }
}

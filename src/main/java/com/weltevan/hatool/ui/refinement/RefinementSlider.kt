/*
 * Wraps a horizontal seek bar and two step buttons in a reusable view that reports values centred
 * on zero. The bar runs from 0 to 200 internally, and every value handed to the listener is the
 * bar's progress minus 100, so callers see -100 to 100. Dragging reports each change and also the
 * value on release, while the reduce and increase buttons move the bar by one step and report the
 * result as a finished change.
 */
package com.weltevan.hatool.ui.refinement

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.weltevan.hatool.R
import com.weltevan.hatool.common.HorizontalSlider

/**
 * Ui component for reusing slider
 */
class RefinementSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs, 0) {

    private var onProgressChangeListener: OnProgressChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.refinement_slider, this)
    }

    /**
     * The thumb must be a BitmapDrawable or the cast fails. The offset is half the bitmap width,
     * so a 40 px wide thumb gets an offset of 20.
     */
    fun setThumb(thumb: Drawable) {
        findViewById<HorizontalSlider>(R.id.seekBar).thumb = thumb
        val bitmapDrawable = thumb as BitmapDrawable
        findViewById<HorizontalSlider>(R.id.seekBar).thumbOffset = bitmapDrawable.bitmap.width / 2
    }

    fun setProgressDrawable(progressDrawable: Drawable) {
        findViewById<HorizontalSlider>(R.id.seekBar).progressDrawable = progressDrawable
    }

    fun setLeftDrawable(drawable: Drawable) {
        findViewById<View>(R.id.leftView).background = drawable
    }

    fun setRightDrawable(drawable: Drawable) {
        findViewById<View>(R.id.rightView).background = drawable
    }

    fun setColorFilter(colorFilter: Int) {
        findViewById<ImageView>(R.id.reduce).setColorFilter(colorFilter)
        findViewById<ImageView>(R.id.increase).setColorFilter(colorFilter)
    }

    // The seek bar runs from 0 to 200, centred on a progress of 0
    fun setProgress(progress: Int) {
        findViewById<HorizontalSlider>(R.id.seekBar).max = 200
        findViewById<HorizontalSlider>(R.id.seekBar).progress = progress + 100
    }


    fun setOnProgressChangeListener(onProgressChangeListener: OnProgressChangeListener) {
        this.onProgressChangeListener = onProgressChangeListener
    }

    /**
     * Listeners are wired on attach and read the onProgressChangeListener field at event time, so
     * a listener set before or after attach is used.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The step buttons stop at the ends but still report. At 0, reduce leaves the bar
        // unchanged and reports -100, and at 200, increase reports 100. From 130, reduce moves the
        // bar to 129 and reports 29.
        findViewById<View>(R.id.reduce).setOnClickListener {
            if (findViewById<HorizontalSlider>(R.id.seekBar).progress >= 1)
                findViewById<HorizontalSlider>(R.id.seekBar).progress = findViewById<HorizontalSlider>(R.id.seekBar).progress - 1
            onProgressChangeListener?.onStopTrackingTouch(findViewById<HorizontalSlider>(R.id.seekBar).progress - 100)
        }
        findViewById<View>(R.id.increase).setOnClickListener {
            if (findViewById<HorizontalSlider>(R.id.seekBar).progress <= 199)
                findViewById<HorizontalSlider>(R.id.seekBar).progress = findViewById<HorizontalSlider>(R.id.seekBar).progress + 1
            onProgressChangeListener?.onStopTrackingTouch(findViewById<HorizontalSlider>(R.id.seekBar).progress - 100)
        }
        findViewById<HorizontalSlider>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Fires on every change, including during a drag; callers receive the centred
                // value, so 150 is reported as 50.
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

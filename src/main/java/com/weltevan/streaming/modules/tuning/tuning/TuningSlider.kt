/*
 * A compound view that inflates a Slider, a background image and a container, and registers itself
 * as the Slider's seek bar listener. Every progress change, whether from code or touch, resizes
 * the background image to match the progress. Only user-made changes and touch start/stop are
 * passed on to the optional OnSliderChangeListener. The progress property reads and writes
 * straight through to the Slider. Child views are looked up by id on each access instead of being
 * kept in fields.
 */
package com.weltevan.streaming.modules.tuning.tuning

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.weltevan.streaming.R
import com.weltevan.toolbox.widget.Slider

class TuningSlider(context: Context, attrs: AttributeSet): FrameLayout(context, attrs, 0), SeekBar.OnSeekBarChangeListener {

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.tuning_slider, this)

        findViewById<Slider>(R.id.slider).thumb = ContextCompat.getDrawable(context, R.drawable.tuning_slider_thumb)
        findViewById<Slider>(R.id.slider).thumbOffset = resources.getDimensionPixelOffset(R.dimen.tuning_slider_thumbOffset)
        findViewById<Slider>(R.id.slider).setOnSeekBarChangeListener(this)
    }

    var progress: Int
        get() {
            return findViewById<Slider>(R.id.slider).progress
        }
        set(value) {
            // Setting progress from code still reaches onProgressChanged, but with fromUser false,
            // so the background resizes while the listener hears nothing.
            findViewById<Slider>(R.id.slider).progress = value
        }

    var listener: OnSliderChangeListener? = null
    interface OnSliderChangeListener {
        fun sliderValueChanged(slider: TuningSlider, progress: Int)
        fun onStartTrackingTouch(slider: TuningSlider)
        fun onStopTrackingTouch(slider: TuningSlider)
    }

    fun invalidateSlider(showFrontSliderBg : Boolean, @ColorInt bgColor: Int)
    {
        // GONE rather than INVISIBLE, so the hidden image takes no layout space.
        findViewById<ImageView>(R.id.ivSliderBg).visibility = if(showFrontSliderBg) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.container).setBackgroundColor(bgColor)
    }
    //region SeekBar.OnSeekBarChangeListener
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        findViewById<ImageView>(R.id.ivSliderBg).layoutParams.apply {
            // Height is progress divided by 100 times the tuning_slider_height dimension; for
            // example progress 50 with a 200px dimension gives a 100px image.
            height = ((progress.toFloat() / 100) * resources.getDimensionPixelOffset(R.dimen.tuning_slider_height)).toInt()
            // Assigning the params back makes the view request a new layout, which changing the
            // field in place would not do.
            findViewById<ImageView>(R.id.ivSliderBg).layoutParams = this
        }
        // Filtering on fromUser stops values set through the progress property from being echoed
        // back to the listener.
        if (fromUser) {
            listener?.sliderValueChanged(this, progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        listener?.onStartTrackingTouch(this)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        listener?.onStopTrackingTouch(this)
    }
    //endregion
}

package com.weltevan.toolbox.widget

import android.content.Context
import android.util.AttributeSet
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

/**
 * Vertical seek bar of the tuning and refinement screens. The layouts put it inside a
 * VerticalSeekBarWrapper; the lowest value sits at the bottom, so a fill drawn from the bottom
 * grows with the progress.
 */
open class Slider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : VerticalSeekBar(context, attrs, defStyleAttr) {

    init {
        rotationAngle = ROTATION_ANGLE_CW_270
    }
}

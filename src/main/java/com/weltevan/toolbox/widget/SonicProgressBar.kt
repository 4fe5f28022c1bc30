package com.weltevan.toolbox.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The app's busy indicator: a spinning progress bar shown while work is under way.
 */
class SonicProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }
}

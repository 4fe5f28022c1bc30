/*
 * Shows a fixed instruction popup that inflates its layout and styles one string resource in two
 * highlight passes. The text view is then sized to the screen width minus 100dp, with the height
 * following that width.
 */
package com.weltevan.hatool.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.FontUtils

class StimulusInstructionsPopupView : LinearLayout {
    /**
     * The shorter constructors chain into the three-argument one, so all construction paths share
     * the same setup.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(
            R.layout.stimulus_instructions_popup_view, this
        )
        val mSpannable = FontUtils.highlightStrings(
            R.string.stimulus_instructions_popup_text,
            arrayOf("UP", "DOWN"), R.font.apercu_medium,
            android.R.color.white,
            context
        )
        // The second pass builds on the first spannable and uses the raw resource string as the
        // text to search.
        val ss = FontUtils.highlightStrings(
            mSpannable,
            context.getString(R.string.stimulus_instructions_popup_text),
            arrayOf("MINIMUM"), R.font.apercu_bold,
            R.color.yellow, context
        )
        findViewById<TextView>(R.id.textView).text = ss
        val screenWidth = resources.displayMetrics.widthPixels
        val marginWidth = dpToPixels(100f)
        // Screen width minus margins, keeping a 648:260 aspect ratio
        findViewById<TextView>(R.id.textView).layoutParams.width =
            (screenWidth - marginWidth).toInt()
        // For example, a 1080px-wide screen at density 3 gives a 300px margin, a width of 780 and
        // a height of 780 / 648 * 260 = 312.96, which truncates to 312.
        findViewById<TextView>(R.id.textView).layoutParams.height =
            ((screenWidth - marginWidth) / 648 * 260).toInt()
    }
    private fun dpToPixels(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        )
    }
}

/*
 * Shows the default greeting row and toggles its check mark, which either fades in or out over 300
 * ms or is shown or hidden at once.
 */
package com.weltevan.mic.ui.history.voicemail

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.weltevan.mic.R
import kotlinx.android.synthetic.main.greeting_view_cell.view.*

class GreetingViewCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.greeting_view_cell, this)
    }

    fun setSelected(selected: Boolean, animated: Boolean) {
        if (animated) {
            val animator = if (selected) {
                ObjectAnimator.ofFloat(defaultCellMark, "alpha", 0f, 1f)
            } else {
                ObjectAnimator.ofFloat(defaultCellMark, "alpha", 1f, 0f)
            }
            animator.duration = 300
            // The mark is set VISIBLE in both directions so either fade can be seen, and after a
            // fade-out it stays VISIBLE at alpha 0.
            defaultCellMark.visibility = VISIBLE
            animator.start()
        } else {
            // Full alpha is restored because a previous fade-out may have left it at 0.
            defaultCellMark.alpha = 1f
            defaultCellMark.visibility = if (selected) VISIBLE else GONE
        }
    }
}

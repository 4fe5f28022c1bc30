/*
 * Shows one custom voicemail greeting as a row whose look depends on both the greeting and the
 * view's selected state. Assigning greeting and calling setSelected(selected, animated) both
 * re-run updateAppearance, so the title size, the title gravity and the "recorded" subtitle stay
 * in step with the selection. The selection mark either fades over 300 ms or switches at once.
 */
package com.weltevan.mic.ui.history.voicemail

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.weltevan.mic.R
import com.weltevan.mic.model.CustomGreeting
import kotlinx.android.synthetic.main.custom_greeting_view_cell.view.*

class CustomGreetingViewCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    // The setter reapplies the layout at once, and a null greeting gets the unselected look
    // whatever the selection is.
    var greeting: CustomGreeting? = null
        set(value) {
            field = value
            updateAppearance()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_greeting_view_cell, this)
    }

    // Only a selected row with a greeting gets the 18sp bottom-aligned title and the subtitle;
    // every other case uses the 20sp centered title.
    private fun updateAppearance() {
        greeting?.let { g ->
            if (isSelected) {
                titleLabel.textSize = 18f
                subtitleLabel.visibility = VISIBLE
                subtitleLabel.text = context.getString(R.string.recorded, g.formattedDate)
                titleLabel.gravity = Gravity.BOTTOM
            } else {
                subtitleLabel.visibility = GONE
                titleLabel.textSize = 20f
                titleLabel.gravity = Gravity.CENTER_VERTICAL
            }
        } ?: run {
            subtitleLabel.visibility = GONE
            titleLabel.textSize = 20f
            titleLabel.gravity = Gravity.CENTER_VERTICAL
        }
    }

    fun setSelected(selected: Boolean, animated: Boolean) {
        // This must run before updateAppearance, which reads isSelected.
        super.setSelected(selected)
        if (animated) {
            // animate alpha
            if (selected) customCellMark.visibility = VISIBLE
            // On deselect the mark fades to alpha 0 but stays VISIBLE.
            val animator = if (selected) {
                ObjectAnimator.ofFloat(customCellMark, "alpha", 0f, 1f)
            } else {
                ObjectAnimator.ofFloat(customCellMark, "alpha", 1f, 0f)
            }
            animator.duration = 300
            animator.start()
        } else {
            // Alpha goes back to 1 because an earlier fade-out may have left it at 0.
            customCellMark.alpha = 1f
            customCellMark.visibility = if (selected) VISIBLE else GONE
        }
        updateAppearance()
    }
}

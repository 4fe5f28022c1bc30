/*
 * Builds a survey row that inflates its own layout and shows a reason text taken from the XML
 * attribute info. Tapping the row's background toggles a selected state. Selecting it marks the
 * row, reveals a text field for details and focuses it, and the check callback receives the new
 * state. Deselecting it hides the field and restores the white background. Any typing in the field
 * is forwarded as a string to the specify callback. The visuals and listeners are set up each time
 * the view is attached to a window.
 */
package com.weltevan.mic.ui.subscription

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.weltevan.mic.R
import kotlinx.android.synthetic.main.subscription_survey_cell.view.*

class SubscriptionSurveyCell(context: Context, attrs : AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {

    // Tracks the toggle independently of the view visibility, and onClick flips it on each tap of
    // the background.
    private var cellSelected : Boolean = false

    // Both callbacks are optional, and a null value means events are simply not reported.
    private var onCheckChanged : ((Boolean) -> Unit)? = null
    private var onSpecifyChanged : ((String) -> Unit)? = null

    fun setOnCheckChanged(onCheckChanged : ((Boolean) -> Unit)?) {
        this.onCheckChanged = onCheckChanged
    }

    fun setOnSpecifyChanged(onSpecifyChanged: ((String) -> Unit)?) {
        this.onSpecifyChanged = onSpecifyChanged
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.subscription_survey_cell, this)
        // The styled attributes must be recycled after reading, so recycle runs inside the same
        // block.
        context.obtainStyledAttributes(attrs, R.styleable.SubscriptionSurveyCell).run {
            val info = getString(R.styleable.SubscriptionSurveyCell_info)
            reasonDescription.text = info
            recycle()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cellBackgroundView -> {
                if (!cellSelected) {
                    cellSelected = true
                    selectedImageView.visibility = View.VISIBLE
                    cellBackgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.survey_cell))
                    specify.visibility = View.VISIBLE
                    // Moves focus to the revealed field so the user can type a detail right after
                    // selecting the row.
                    specify.requestFocus()
                    onCheckChanged?.invoke(true)
                } else {
                    cellSelected = false
                    selectedImageView.visibility = View.INVISIBLE
                    cellBackgroundView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
                    // GONE rather than INVISIBLE lets the row shrink back when the detail field is
                    // hidden.
                    specify.visibility = View.GONE
                    onCheckChanged?.invoke(false)
                }
            }
        }
    }

    // Resets the visuals to the unselected look and registers the listeners here, after the layout
    // inflated in init is in place.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        specify.visibility = View.GONE
        selectedImageView.visibility = View.INVISIBLE
        cellBackgroundView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        cellBackgroundView.setOnClickListener(this)
        specify.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reports the full current text on every change, not just the edited part.
                onSpecifyChanged?.invoke(s.toString())
            }

        })
    }
}

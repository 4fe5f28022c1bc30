/*
 * A round pause button of fixed size. A tap pauses the standalone advanced refinement when one is
 * active and otherwise pauses the hearing assessment through the shared director.
 */
package com.weltevan.hatool.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatButton

import com.weltevan.hatool.HATInitializer
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector

class PauseButton : AppCompatButton {

	constructor(context: Context) : super(context) {
		this.setBackgroundResource(R.drawable.btn_pause)
		// The dark circle carries its word in white, small enough to fit inside it.
		this.setText(R.string.pause_button)
		this.setTextColor(Color.WHITE)
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
		this.setPadding(0, 0, 0, 0)
		this.setOnClickListener {

			// Comparing with true treats a null helper or a null flag as not standalone, so the
			// director is used in that case.
			if (HATInitializer.advancedRefinementHelper?.standaloneRefinement == true) {
				HATInitializer.advancedRefinementHelper?.pause()
			} else {
				HearingAssessmentDirector.sharedInstance.pauseHearingAssessment()
			}
		}
	}

	/**
	 * XML attributes are ignored, so inflation gives the same setup as the code constructor.
	 */
	constructor(context: Context, attrs: AttributeSet) : this(context)

	/**
	 * The measure specs are ignored, so the button is always a square of pause_button_size.
	 */
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val realSize = this.resources.getDimension(R.dimen.pause_button_size).toInt()
		setMeasuredDimension(realSize, realSize)
	}
}

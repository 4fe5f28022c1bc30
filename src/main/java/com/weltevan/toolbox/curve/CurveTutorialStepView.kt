/*
 * Steps a four-page curve tutorial, holding the current page in a 1-based index. Next taps go
 * through actionNext, which needs a listener that allows tapping, then either moves to the next
 * step or, on the last step, reports the tutorial finished. Skip reports finished at once.
 * actionNext and onTutorialStarted only notify the listener, and the shown text changes only when
 * updateStepView runs, which happens on attach or when called from outside.
 */
package com.weltevan.toolbox.curve

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.toolbox.R
import com.weltevan.toolbox.hpsclient.tracking.curve.CurveTracking

class CurveTutorialStepView
    constructor(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs),
    View.OnClickListener {

    interface CurveTutorialStepListener {
        fun onTutorialStepChanged(index: Int)
        fun onTutorialFinished()
        fun onTutorialCanTap(): Boolean
    }

    var curveTutorialStepListener: CurveTutorialStepListener? = null

    companion object {
        /**
         * Upper bound for index and the total shown in the counter; updateStepView has text only
         * for steps 1 to 4.
         */
        private const val STEPS = 4
    }

    // Stays within 1..STEPS, and only onTutorialStarted resets it.
    private var index: Int = 1

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.curve_tutorial_step_view, this)
    }

    fun onTutorialStarted() {
        index = 1
        curveTutorialStepListener?.onTutorialStepChanged(index)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.next -> {
                CurveTracking(CurveTracking.Event.HINT_WATCH).track()
                actionNext()
            }
            R.id.skip -> {
                CurveTracking(CurveTracking.Event.HINT_SKIP).track()
                curveTutorialStepListener?.onTutorialFinished()
            }
        }
    }

    fun actionNext() {
        // With no listener, or when onTutorialCanTap returns false, the tap is ignored and index
        // is unchanged.
        if (curveTutorialStepListener != null && curveTutorialStepListener!!.onTutorialCanTap()) {
            // For example, index 3 becomes 4 and is reported, while at 4 the tutorial finishes and
            // index stays 4.
            if (index < STEPS) {
                index++
                curveTutorialStepListener?.onTutorialStepChanged(index)
            } else {
                curveTutorialStepListener?.onTutorialFinished()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Click handlers are wired here, after init has inflated the layout that holds these
        // views.
        findViewById<Button>(R.id.next).setOnClickListener(this)
        findViewById<TextView>(R.id.skip).setOnClickListener(this)

        updateStepView()
    }

    fun updateStepView() {
        val step = findViewById<TextView>(R.id.step)
        // For example, step 2 shows "2 / 4".
        step.text = java.lang.String.format("%d / %d", index, STEPS)

        when (index) {
            1 -> {
                findViewById<TextView>(R.id.stepInfo).setText(R.string.curve_step1)
                findViewById<Button>(R.id.next).setText(R.string.next)
            }
            2 -> {
                findViewById<TextView>(R.id.stepInfo).setText(R.string.curve_step2)
                findViewById<Button>(R.id.next).setText(R.string.next)
            }
            3 -> {
                findViewById<TextView>(R.id.stepInfo).setText(R.string.curve_step3)
                findViewById<Button>(R.id.next).setText(R.string.next)
            }
            4 -> {
                findViewById<TextView>(R.id.stepInfo).setText(R.string.curve_step4)
                // The last step's button reads got_it, because a Next tap at this step finishes
                // the tutorial.
                findViewById<Button>(R.id.next).setText(R.string.got_it)
            }
        }
    }
}

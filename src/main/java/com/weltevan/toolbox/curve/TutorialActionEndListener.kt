/*
 * Animator listener that, when its animation ends, hides the action layout and then hands over to
 * the curve demo view. If the activity was opened from tutorials, it starts the demo; otherwise it
 * calls onTutorialStarted. Start, repeat and cancel do nothing.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator
import android.view.View
import android.widget.RelativeLayout
import com.weltevan.toolbox.R

class TutorialActionEndListener(private val activity: CurveViewActivity) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator?) {
        activity.findViewById<RelativeLayout>(R.id.actionLayout).visibility = View.GONE
        if(activity.openedFromTutorials)
            activity.findViewById<CurveDemoView>(R.id.curveDemoView).startDemo()
        else
            activity.findViewById<CurveDemoView>(R.id.curveDemoView).onTutorialStarted()

        // This runs after either branch, so the demo view becomes visible whichever call was made,
        // and only after the action layout is already gone.
        activity.findViewById<CurveDemoView>(R.id.curveDemoView).visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}

/*
 * Animator listener that, when its animation ends, hides the menu layout and then starts the demo
 * if the activity was opened from tutorials, or calls onTutorialStarted if not. Other animator
 * events are ignored.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout
import com.weltevan.toolbox.R

class TutorialLayoutEndListener(
    private val activity: CurveViewActivity)
 : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator?) {
        activity.findViewById<LinearLayout>(R.id.menuLayout).visibility = View.GONE
        if(activity.openedFromTutorials)
            activity.findViewById<CurveDemoView>(R.id.curveDemoView).startDemo()
        else
            activity.findViewById<CurveDemoView>(R.id.curveDemoView).onTutorialStarted()

        // The demo view is made visible after either branch and after the menu layout is set to
        // GONE, so the two never show together.
        activity.findViewById<CurveDemoView>(R.id.curveDemoView).visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}

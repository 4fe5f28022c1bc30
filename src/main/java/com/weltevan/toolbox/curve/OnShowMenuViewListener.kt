/*
 * Animator listener that chains two animations: when its own animation ends, it opens the menu and
 * attaches MenuShownListener to what openMenu returns. Every other event is ignored.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator

class OnShowMenuViewListener(private val activity: CurveViewActivity) : Animator.AnimatorListener {

    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        activity.openMenu().addListener(MenuShownListener(activity))
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}

/*
 * Starts the negative half of the second muffled step by passing 7, -0.2 and 1500L to
 * animateCurveToValues, with MuffledSecondNegativeCheck as the callback.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class MuffledSecondStartNegative(
    private val activity: CurveViewActivity
) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        activity.findViewById<CurveView>(R.id.curveView)
            .animateCurveToValues(
                7,
                -0.2, 1500L,
                MuffledSecondNegativeCheck(activity)
            )
    }
}

/*
 * Starts the third muffled step: it animates the curve with 0, -0.3 and 1100L, and MuffledThirdTip
 * is the callback.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class MuffledThirdStart(
    private val activity: CurveViewActivity
) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        activity.findViewById<CurveView>(R.id.curveView)
            .animateCurveToValues(0, -0.3, 1100L, MuffledThirdTip(activity));
    }
}

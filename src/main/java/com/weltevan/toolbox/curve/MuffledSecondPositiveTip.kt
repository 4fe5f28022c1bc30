/*
 * Callback for the positive animation that always shows the second muffled tip with index 7 and
 * the received Double.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class MuffledSecondPositiveTip(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
            .showMuffledTip2(7, value)
    }
}

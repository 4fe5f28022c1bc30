/*
 * Callback that passes index 4 and the Double it receives to showEplosiveTip on the menu demo
 * view, which it looks up again on each call.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class ExplosiveFirstTip(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
            .showEplosiveTip(4, value)
    }
}

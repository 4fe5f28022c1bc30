/*
 * Callback that passes index 4 and the Double it receives to showTwoFingerTip, looking up the menu
 * demo view on every call.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class TwoFingerDemoFirstTip(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
            .showTwoFingerTip(4, value)
    }
}

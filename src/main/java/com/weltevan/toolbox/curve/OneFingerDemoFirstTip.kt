/*
 * Callback that passes index 3 and the Double it receives to showOneFingerTip, looking up the menu
 * demo view each time.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class OneFingerDemoFirstTip(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
            .showOneFingerTip(3, value)
    }
}

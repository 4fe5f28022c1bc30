/*
 * Callback for the first muffled step: when the received Double equals buttonsValues[7], it hides
 * the first muffled tip and the halo; otherwise it shows that tip with index 7 and the value.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class MuffledFirstCheck(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        if(value==activity.buttonsValues[7]) {
            activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView).hideMuffledTip1()
            activity.findViewById<CurveView>(R.id.curveView).hideHalo()
        } else
            activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
                .showMuffledTip1(7, value)
    }
}

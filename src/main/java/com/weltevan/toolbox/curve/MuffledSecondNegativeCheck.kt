/*
 * Callback that receives the result of MuffledSecondStartNegative's animation: if the Double
 * equals buttonsValues[7], it hides the second muffled tip and the halo, otherwise it shows that
 * tip with index 7 and the value.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class MuffledSecondNegativeCheck(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        // The comparison is exact Double equality, so a value differing only in its last bit still
        // goes to the else branch.
        if(value==activity.buttonsValues[7]) {
            activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView).hideMuffledTip2()
            activity.findViewById<CurveView>(R.id.curveView).hideHalo()
        } else
            activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
                .showMuffledTip2(7, value)
    }
}

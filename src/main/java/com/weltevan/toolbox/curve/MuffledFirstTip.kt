/*
 * Callback that passes index 7 and the Double it receives to showMuffledTip1, looking up the menu
 * demo view on every call.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class MuffledFirstTip(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
            .showMuffledTip1(7, value)
    }
}

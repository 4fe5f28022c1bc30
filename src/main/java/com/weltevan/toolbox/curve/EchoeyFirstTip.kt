/*
 * Callback that passes index 0 and the Double it receives to showEchoeyTip on the menu demo view,
 * looking the view up on every call.
 */
package com.weltevan.toolbox.curve

import com.weltevan.toolbox.R

class EchoeyFirstTip(
    private val activity: CurveViewActivity
) : kotlin.Function1<kotlin.Double, kotlin.Unit> {
    override fun invoke(value: Double) {
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView)
            .showEchoeyTip(0, value)
    }
}

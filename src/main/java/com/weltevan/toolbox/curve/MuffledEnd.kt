/*
 * Ends the muffled demo: it logs, sets the menu demo view to GONE, hides the curve halo and
 * finally resets the curve on the activity.
 */
package com.weltevan.toolbox.curve

import android.view.View
import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.Logger

class MuffledEnd(
    private val activity: CurveViewActivity
) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        Logger.d("CurveViewActivity", "end muffle demo")
        activity.findViewById<CurveMenuDemoView>(R.id.curveMenuDemoView).visibility = View.GONE
        activity.findViewById<CurveView>(R.id.curveView).hideHalo()
        activity.resetCurve()
    }
}

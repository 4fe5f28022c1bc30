/*
 * Holds one shared controller, reached through getInstance(), that carries a tuning delegate,
 * callbacks, a model and a mode for the curve screen, and opens that screen through
 * CurveViewActivity. The fields are plain public vars, so whatever was set last stays visible to
 * every caller.
 */
package com.weltevan.toolbox.curve

import android.app.Activity

class CurveViewController {

    var tuningDelegate: CurveTuningDelegate? = null

    var tuningClosure: ((List<CurveModel.Value>, Double?) -> Unit)? = null
    var resetClosure: ((CurveModel) -> Unit)? = null
    var updateProcessingClosure: (() -> Unit)? = null
    var saveProcessingClosure: ((String, (CurveError?) -> Unit) -> Unit)? = null

    class CurveError(val message: String)

    /**
     * Lateinit, so reading it before any assignment throws UninitializedPropertyAccessException.
     */
    lateinit var model: CurveModel
    var mode: CurveMode? = null

    companion object {
        private val sharedInstance = CurveViewController()
        @JvmStatic
        fun getInstance(): CurveViewController {
            return sharedInstance
        }
    }


    fun show(context: Activity, openedFromRefinement: Boolean = false, openedFromTutorials: Boolean = false) {
        CurveViewActivity.startActivity(context, openedFromRefinement, openedFromTutorials)
    }



}

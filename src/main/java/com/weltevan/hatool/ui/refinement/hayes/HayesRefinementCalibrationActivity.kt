/*
 * Shows a calibration screen in the refinement flow and reports back over the event bus.
 * startActivity launches it from the current activity, or from the application when none is
 * current, then registers the caller-supplied object on the bus. Tapping next posts
 * RefinementCalibration to that bus and closes the screen. The image is resized once layout has
 * run.
 */
package com.weltevan.hatool.ui.refinement.hayes

import android.content.Intent
import android.os.Bundle
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.RefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import kotlinx.android.synthetic.main.hayes_refinement_calibration.*

class HayesRefinementCalibrationActivity : HatBaseActivity() {
    companion object {
        /**
         * The object passed in is registered on the bus so it can receive the
         * RefinementCalibration posted by the next button.
         */
        fun startActivity(any: Any) {
            val context = ToolApplication.app.currentActivity?:ToolApplication.app

            val intent = Intent(context, HayesRefinementCalibrationActivity::class.java)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
        }
    }

    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_calibration"
    }

    override fun shouldShowPauseButton(): Boolean = true

    override fun shouldPreventBack(): Boolean {
        return true
    }

    //
    // Activity Lifecycle
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hayes_refinement_calibration)

        nextButton.setOnClickListener {
            // The event is posted before finish, so listeners registered through startActivity get
            // it while this screen still exists.
            BusProvider.bus.post(RefinementHelper.RefinementCalibration())
            finish()
        }

        // Posting to the view defers the resize until the view is attached; the image is scaled by
        // half the screen width over 366, e.g. a 1080 px wide screen gives 540/366 ≈ 1.475, so 835
        // × 1115 px.
        imageView.post {
            val density = (resources.displayMetrics.widthPixels/2).toFloat() / 366.0f

            val layoutParams = imageView.layoutParams
            layoutParams.width = (566 * density).toInt()
            layoutParams.height = (756 * density).toInt()
            imageView.layoutParams = layoutParams
        }
    }
}

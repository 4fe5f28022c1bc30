/*
 * Saves the current tuned parameter set under a caller-given name through the DSP synchronizer,
 * and shows a progress state while it waits or a failure state with retry and skip buttons. The
 * companion's startActivity launches the screen from whichever activity is current and registers
 * the caller's object on the bus. It keeps that object in companion state so that onDestroy can
 * unregister it, except when the screen is only being recreated for a configuration change. The
 * outcome goes back over the bus as COMPLETION or SKIP, and the activity then finishes.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weltevan.hatool.HATInitializer
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

class SaveRefinedParametersActivity : HatBaseActivity(), View.OnClickListener {

    companion object {
        private const val NAME = "name"

        /**
         * Lives in the companion, so it is shared by every instance and outlives a recreated
         * activity; each startActivity call replaces the stored reference.
         */
        private var subscriber: Any? = null

        fun startActivity(name: String?, busSubscriber: Any) {

            // When no activity is tracked as current, the application object is used as the
            // context for the intent and for the launch.
            val currentActivity = ToolApplication.app.currentActivity ?: ToolApplication.app

            //build intent
            val intent = Intent(currentActivity, SaveRefinedParametersActivity::class.java)

            intent.putExtra(NAME, name)

            BaseActivity.addNewTaskFlagIfNeeded(currentActivity, intent)

            currentActivity.startActivity(intent)

            BaseActivity.finishActivityIfNeeded(currentActivity)

            // Registration happens here rather than in the activity, so the caller's object
            // receives the COMPLETION or SKIP that the new screen posts.
            BusProvider.bus.register(busSubscriber)
            SaveRefinedParametersActivity.subscriber = busSubscriber
        }
    }

    override fun getTrackingScreenID(): String {
        return "hat_adv_ref_saving_profile"
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    /**
     * Read from the intent on first creation and from the saved bundle after recreation; it may be
     * null, and then an empty string is passed as the name to synchronizer.add.
     */
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hayes_refinement_start_calibration_call)

        name = if (savedInstanceState == null) {
            intent.getStringExtra(NAME)

        } else {
            savedInstanceState.getString(NAME)
        }

        //configure buttons
        findViewById<Button>(R.id.tryAgainButton).setOnClickListener(this)
        findViewById<Button>(R.id.skipButton).setOnClickListener(this)

        findViewById<RelativeLayout>(R.id.container).setBackgroundColor(ContextCompat.getColor(this, R.color.background_color))
        findViewById<TextView>(R.id.progressView).setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<AVLoadingIndicatorView>(R.id.loading).setIndicatorColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<TextView>(R.id.failureView).setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.skipButton).setTextColor(ContextCompat.getColor(this, R.color.dark))
        findViewById<Button>(R.id.tryAgainButton).setTextColor(ContextCompat.getColor(this, R.color.dark))

        findViewById<Button>(R.id.skipButton).setBackgroundResource(R.drawable.darker_border_button_bg)
        findViewById<Button>(R.id.tryAgainButton).setBackgroundResource(R.drawable.darker_border_button_bg)

        // Runs on every onCreate, including recreation after a configuration change, so each
        // recreation issues a new add call.
        startSaveRefinement()
    }

    override fun onDestroy() {

        try {
            // On rotation the subscriber stays registered for the recreated instance; any
            // exception thrown by unregister is ignored.
            if (!isChangingConfigurations) {
                BusProvider.bus.unregister(subscriber)
                subscriber = null
            }
        } catch (e: Exception) {
        }

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(NAME, name)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.skipButton -> {
                skipSaveParameters()
            }
            R.id.tryAgainButton -> {
                startSaveRefinement()
            }
        }
    }

    private fun startSaveRefinement() {

        showStartState()

        // If any link in this chain is null, helper is null and the flow falls through to
        // saveFailed.
        val helper = HATInitializer.advancedRefinementHelper?.mediaManager?.processingController
                ?.processingTuningHelper

        val synchronizer = DspService.shared.synchronizer

        if (helper != null && synchronizer != null) {
            //save parameters
            synchronizer.add(helper.parametersSet, name ?: "") { parameters, error ->

                parameters?.let {
                    saveRefinedParametersFinished(it)

                } ?: saveFailed()
            }
            // Returning here means saveFailed runs directly only when the helper or the
            // synchronizer is missing.
            return
        }

        saveFailed()
    }

    /**
     * The pause button is hidden and the retry and skip buttons are removed while a save is in
     * flight; saveFailed reverses each of these.
     */
    private fun showStartState() {
        hidePauseButton()

        findViewById<TextView>(R.id.progressView).setText(R.string.saving_your_parameters)
        findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.loading).show()
        findViewById<TextView>(R.id.failureView).visibility = View.GONE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }

    private fun saveFailed() {

        showPauseButton()

        findViewById<TextView>(R.id.progressView).visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE
        findViewById<TextView>(R.id.failureView).setText(R.string.unable_save_parameters)
        findViewById<TextView>(R.id.failureView).visibility = View.VISIBLE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

    private fun saveRefinedParametersFinished(parameters: String) {

        // If the synchronizer has become null by now, no default is set, but COMPLETION is still
        // posted.
        DspService.shared.synchronizer?.setDefault(parameters)

        BusProvider.bus.post(AdvancedRefinementHelper.AdvancedSaveRefinement.COMPLETION)
        finish()
    }

    private fun skipSaveParameters() {

        BusProvider.bus.post(AdvancedRefinementHelper.AdvancedSaveRefinement.SKIP)
        finish()
    }

}

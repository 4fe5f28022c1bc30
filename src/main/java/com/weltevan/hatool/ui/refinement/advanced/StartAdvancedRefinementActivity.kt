/*
 * Starts playback of the refinement recording on the default channel, using the same progress and
 * failure layout as the parameter-saving screen. The RefinementType passed to startActivity
 * decides two things. It decides which helper supplies the playback controller:
 * HearingAssessmentDirector's shared helper for ADVANCED_REFINEMENT, HATInitializer's helper for
 * STAND_ALONE_REFINEMENT. It also decides the tracking screen id. The play callback's result is
 * posted to a main-looper handler before any view changes. Success posts COMPLETION and skip posts
 * SKIP, and each then finishes. Bus registration in startActivity and release in onDestroy follow
 * the same companion-field pattern as the save screen.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weltevan.hatool.HATInitializer
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.RefinementChannel
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.AVLoadingIndicatorView

class StartAdvancedRefinementActivity : HatBaseActivity(),
        View.OnClickListener {

    /**
     * Selects the source of the playback controller in startRefinementCall and the screen id
     * returned by getTrackingScreenID.
     */
    enum class RefinementType {
        ADVANCED_REFINEMENT, STAND_ALONE_REFINEMENT
    }

    companion object {

        private const val REFINEMENT_TYPE = "refinementType"

        /**
         * Shared across instances through the companion; a later startActivity call overwrites it.
         */
        private var subscriber: Any? = null

        fun startActivity(refinementType: RefinementType = RefinementType.ADVANCED_REFINEMENT,
                          busSubscriber: Any) {

            val currentActivity = ToolApplication.app.currentActivity ?: ToolApplication.app

            //build intent
            val intent = Intent(currentActivity, StartAdvancedRefinementActivity::class.java)

            // Kotlin enums are Serializable, so the type travels as a serializable extra and is
            // read back with getSerializableExtra.
            intent.putExtra(REFINEMENT_TYPE, refinementType)

            BaseActivity.addNewTaskFlagIfNeeded(currentActivity, intent)

            currentActivity.startActivity(intent)

            BaseActivity.finishActivityIfNeeded(currentActivity)

            BusProvider.bus.register(busSubscriber)
            subscriber = busSubscriber
        }
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    /**
     * The default is always replaced in onCreate by the value from the intent or the saved bundle.
     */
    private var refinementType: RefinementType = RefinementType.ADVANCED_REFINEMENT

    /**
     * Bound to the main looper so that results from the play callback update views on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.hayes_refinement_start_calibration_call)

        refinementType = if (savedInstanceState == null) {
            // If the extra were missing, the non-null cast would throw; startActivity always puts
            // this extra.
            intent.getSerializableExtra(REFINEMENT_TYPE) as RefinementType

        } else {
            savedInstanceState.getSerializable(REFINEMENT_TYPE) as RefinementType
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

        // Playback is requested again on every onCreate, including recreation after a
        // configuration change.
        startRefinementCall(RefinementChannel.REFINEMENT_DEFAULT)
    }

    override fun getTrackingScreenID(): String {
        return when (refinementType) {
            RefinementType.ADVANCED_REFINEMENT -> "hat_ref_adv_call_starting"
            RefinementType.STAND_ALONE_REFINEMENT -> "hat_adv_ref_call_starting"
        }
    }

    override fun onDestroy() {

        // During a configuration change the subscriber is kept for the recreated instance;
        // otherwise it is unregistered and cleared, and any exception is ignored.
        if (!isChangingConfigurations) {
            try {
                BusProvider.bus.unregister(subscriber)
                subscriber = null
            } catch (e: Exception) {
            }
        }

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(REFINEMENT_TYPE, refinementType)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tryAgainButton -> {
                startRefinementCall(RefinementChannel.REFINEMENT_DEFAULT)
            }

            R.id.skipButton -> {
                BusProvider.bus.post(AdvancedRefinementHelper.AdvancedStartRefinement.SKIP)
                finish()
            }
        }
    }

    /**
     * The two branches differ only in which helper supplies the playback controller. startCall
     * runs first, so a missing controller makes callFailed replace the progress state at once. The
     * elvis branch is reached only when the chain is null, because also returns the non-null
     * controller.
     */
    private fun startRefinementCall(channel: RefinementChannel) {

        when (refinementType) {

            RefinementType.ADVANCED_REFINEMENT -> {

                startCall()

                HearingAssessmentDirector.sharedInstance.refinementHelper?.mediaManager?.playbackController?.also {

                    it.play(channel) { error ->

                        if (error == null) {

                            // A null error means playback started. The UI update is posted rather
                            // than run directly because the callback's thread is not fixed here.
                            handler.post { this.callSuccess() }

                        } else {

                            handler.post { this.callFailed() }
                        }
                    }
                } ?: callFailed()
            }

            RefinementType.STAND_ALONE_REFINEMENT -> {

                startCall()

                HATInitializer.advancedRefinementHelper?.mediaManager?.playbackController?.also {

                    it.play(channel) { error ->
                        if (error == null) {

                            handler.post { this.callSuccess() }

                        } else {

                            handler.post { this.callFailed() }
                        }
                    }
                } ?: callFailed()
            }
        }
    }

    /**
     * Hides the pause button, shows the starting-playback text and spinner, and removes the
     * failure text and both buttons until the callback settles.
     */
    private fun startCall() {
        hidePauseButton()

        findViewById<TextView>(R.id.progressView).text = getString(R.string.starting_playback)
        findViewById<TextView>(R.id.progressView).visibility = View.VISIBLE
        findViewById<AVLoadingIndicatorView>(R.id.loading).show()
        findViewById<TextView>(R.id.failureView).visibility = View.GONE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.GONE
        findViewById<Button>(R.id.skipButton).visibility = View.GONE
    }

    /**
     * Reports success to the registered subscriber before closing; onDestroy then unregisters it.
     */
    private fun callSuccess() {

        BusProvider.bus.post(AdvancedRefinementHelper.AdvancedStartRefinement.COMPLETION)
        finish()
    }

    /**
     * Restores the pause button and shows retry and skip; retry calls startRefinementCall again
     * with REFINEMENT_DEFAULT.
     */
    private fun callFailed() {

        showPauseButton()

        findViewById<TextView>(R.id.progressView).visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.loading).visibility = View.GONE
        findViewById<TextView>(R.id.failureView).text = getString(R.string.unable_to_play_recording)
        findViewById<TextView>(R.id.failureView).visibility = View.VISIBLE
        findViewById<Button>(R.id.tryAgainButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.skipButton).visibility = View.VISIBLE
    }

}

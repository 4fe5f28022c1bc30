/*
 * Runs a simulated call screen that lets the user tune processing while audio plays. A flag taken
 * from the launching intent or from saved state picks between a volume slider and a curve image
 * that opens the curve editor. The slider drives the sonic volume of the shared tuning helper, and
 * the curve editor is wired through closures to the helper's mono frequency parameters. Hanging
 * up, whether from the phone button or when playback finishes, posts RefinementCall and finishes.
 * refinementHelper is re-read from the director on each access, so any step quietly does nothing
 * when it or a nested controller is null.
 */
package com.weltevan.hatool.ui.refinement.hayes

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.View
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.refinement.RefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.curve.CurveMode
import com.weltevan.toolbox.curve.CurveModel
import com.weltevan.toolbox.curve.CurveViewController
import com.weltevan.toolbox.event.AudioTrackTerminatedEvent
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import kotlinx.android.synthetic.main.hayes_refinement_call.*

class HayesRefinementCallActivity : HatBaseActivity() {
    // Chooses the curve layout over the slider layout; it is written to the saved state so it
    // survives recreation.
    private var showSuperchargedTitle: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    // Offset added to seek bar progress to get the volume; prepareUI overwrites it with the
    // current volume minus 30.
    private var sliderMinimumValue: Int = -30

    private val refinementHelper: RefinementHelper? get() = HearingAssessmentDirector.sharedInstance.refinementHelper

    companion object {
        /**
         * The extra and saved-state key.
         */
        const val SHOW_SUPER_CHARGED_BUTTON = "showSuperchargedButton"

        /**
         * Launches like the calibration screen; the flag travels as an intent extra under
         * SHOW_SUPER_CHARGED_BUTTON.
         */
        fun startActivity(showSuperchargedTitle: Boolean = false, any: Any) {
            val context = ToolApplication.app.currentActivity?:ToolApplication.app
            val intent = Intent(context, HayesRefinementCallActivity::class.java).apply {
                putExtra(SHOW_SUPER_CHARGED_BUTTON, showSuperchargedTitle)
            }
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
        }
    }

    override fun getTrackingScreenID(): String {
        return "hat_refinement_v3_test_call"
    }

    override fun shouldShowPauseButton(): Boolean = false

    override fun shouldPreventBack(): Boolean = true

    //Activity Lifecycle

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOW_SUPER_CHARGED_BUTTON, showSuperchargedTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hayes_refinement_call)

        Glide.with(this).load(R.drawable.sean_hayes_avatar).into(seanHayesAvator)
        // Saved state wins over the intent extra; on first creation savedInstanceState is null, so
        // the extra is used.
        showSuperchargedTitle = savedInstanceState?.getBoolean(SHOW_SUPER_CHARGED_BUTTON, false) ?: intent.getBooleanExtra(SHOW_SUPER_CHARGED_BUTTON, false)
        // prepareUI needs the flag already set, since the flag picks which layout is visible.
        prepareUI()

        seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    val helper = refinementHelper?.mediaManager?.processingController?.processingTuningHelper
                    // Progress runs from 0 to 60 (set in prepareUI) and maps to -30..+30 around the
                    // volume read in prepareUI. For example, with volume 10, progress 45 gives 25.0.
                    helper?.setSonicVolume((sliderMinimumValue + progress).toDouble())
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                // Processing is rebuilt only once the touch ends, not on every progress change.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    refinementHelper?.mediaManager?.processingController?.updateProcessing()
                }
            }
        )

        phoneButton.setOnClickListener {
            hangup()
        }

        curveImage.setOnClickListener {
            refinementHelper?.mediaManager?.processingController?.processingTuningHelper?.let { helper ->
                val values = helper.parametersSet.parameters(DspParametersSetKey.monoFrequencies).map {
                    // Each value is normalized to 0..1 across its key's range, e.g. value 5 with
                    // range -10..20 gives 15/30 = 0.5.
                    CurveModel.Value(it.key.name, (it.value - it.key.minValue) / (it.key.maxValue - it.key.minValue))
                }

                val model = CurveModel(values.toMutableList())
                val store = CurveViewController.getInstance()

                store.mode = CurveMode.REFINEMENT
                store.model = model

                // For each curve point, the 0..1 progress is mapped back into the parameter range
                // and tuned, e.g. 0.5 on -10..20 gives 5. The point is then refreshed from the
                // parameter's resulting value. Keys with no parameter are skipped, and a null
                // progress throws at the !!.
                store.tuningClosure = { modelValues, tuningProgressValue ->
                    for (value in modelValues) {
                        val key = DspParametersSetKey.init(value.key)
                        val parameter = helper.parametersSet.parameter(key)

                        if (parameter != null) {
                            helper.tuneWithValueOffset(parameter, parameter.key.minValue + (parameter.key.maxValue - parameter.key.minValue) * tuningProgressValue!!)
                            value.value = (parameter.value - parameter.key.minValue) / (parameter.key.maxValue - parameter.key.minValue)
                        }
                    }
                }

                // Stores the current parameter set under the given name; an error's message is
                // wrapped in CurveError, and success completes with null.
                store.saveProcessingClosure = { parameterSetName, completion ->
                    val synchronizer = DspService.shared.synchronizer

                    synchronizer?.add(helper.parametersSet, parameterSetName) { _, error ->
                        if (error != null) completion(CurveViewController.CurveError(error.message))
                        else completion(null)
                    }
                }

                // After the helper resets, each model point is re-read from the reset parameters
                // so the curve matches them.
                store.resetClosure = { it ->
                    helper.reset()
                    for (value in it.values) {
                        val key = DspParametersSetKey.init(value.key)
                        val parameter = helper.parametersSet.parameter(key)

                        if (parameter != null) {
                            value.value = (parameter.value - parameter.key.minValue) / (parameter.key.maxValue - parameter.key.minValue)
                        }
                    }
                }

                store.show(this, true, false)
            }
        }

        refinementHelper?.mediaManager?.let {
            // The playback callback is treated as able to run off the main thread; when the track
            // finishes, the call hangs up as if the user had pressed the phone button.
            it.playbackController?.setPlaybackFinishedHandler {
                //Post to the main-looper handler so this runs on the main thread
                handler.post {
                    BusProvider.bus.post(AudioTrackTerminatedEvent())
                    hangup()
                }
            }
        }
    }

    private fun hangup() {
        // The event is posted before finish so bus listeners hear of the hang-up first.
        BusProvider.bus.post(RefinementHelper.RefinementCall())
        finish()
    }

    private fun prepareUI() {
        if(showSuperchargedTitle) {
            slideLayout.visibility = View.GONE
            curveLayout.visibility = View.VISIBLE
        } else {
            slideLayout.visibility = View.VISIBLE
            curveLayout.visibility = View.GONE
        }

        //Slider
        val sonicVolume = refinementHelper?.mediaManager?.processingController?.processingTuningHelper?.getSonicVolume()?.toInt() ?: 0
        // A missing helper gives volume 0, so the slider spans -30..30.
        val minimumValue = sonicVolume - 30
        sliderMinimumValue = minimumValue
        val maxValue = sonicVolume + 30

        // Progress always starts at 30 and max is always 60, so the thumb sits in the middle at
        // the current volume, e.g. volume 10 gives range -20..40.
        seekBar.progress = sonicVolume - minimumValue
        seekBar.max = maxValue - minimumValue

        val curveLabelText = getString(R.string.with_real_time_tuning)
        // Draws the phrase "Real-Time Tuning" inside the label with the bold font and gray color.
        curveLabel.text = FontUtils.highlightStrings(
            SpannableString(curveLabelText),
            curveLabelText,
            arrayOf("Real-Time Tuning"),
            R.font.apercu_bold,
            R.color.gray,
            this
        )
    }

    override fun onDestroy() {
        // The finished-playback callback is removed and pending posts are dropped, so a track
        // ending after destruction cannot post events or call finish on this activity.
        refinementHelper?.mediaManager?.let {
            it.playbackController?.setPlaybackFinishedHandler(null)
        }

        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

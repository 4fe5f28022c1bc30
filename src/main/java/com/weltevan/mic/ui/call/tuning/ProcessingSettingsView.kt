/*
 * Shows four realtime tuning sliders and a save button inside a call screen, and keeps the sliders
 * in step with the tuning helper of the hosting CallActivity. Each slider's progress starts at
 * zero, so values are offset by 100 (naturalism) or 50 (the CH, SH and S phonemes) to give signed
 * tuning values. When a slider moves, the value is written to the helper and processing is
 * enabled, unless a live remote tuning session is active; in that case the slider is snapped back
 * to the helper's value. Releasing a slider logs a tracking event and asks the processing
 * controller to update. Saving asks for a profile name and hands the helper's parameter set to the
 * DSP synchronizer, with success, failure and retry dialogs. The context must be a CallActivity,
 * because every handler casts it.
 */
package com.weltevan.mic.ui.call.tuning

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.weltevan.mic.R
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.mic.bl.tuning.RealtimeTuningTracking
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.ui.call.controls.CIPProgressBar
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningParameter
import com.weltevan.processing.tuning.RealtimeTuningParameterEnum
import com.weltevan.processing.tuning.RealtimeTuningParameterPhoneme
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.dsp.DspParametersTracking
import com.weltevan.toolbox.util.KeyboardUtil
import com.weltevan.toolbox.util.Logger

/**
 * A view with the realtime tuning sliders and a button to save the tuned parameters.
 */
class ProcessingSettingsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr),
        View.OnClickListener,
        CIPProgressBar.OnSliderChangeListener {

    /**
     * Picks which slider rows updateUI shows: the single naturalism slider or the three phoneme
     * sliders.
     */
    enum class AdvancedRTTMode {
        NATURALISM,
        MORE_CLARITY
    }

    /**
     * Basic tuning clicks listener.
     */
    interface OnBasicTuningClickListener {
        fun onClose()
    }

    /**
     * Null until setBasicTuningClickListener is called, so tapping the title before then does
     * nothing.
     */
    private var clickListener: OnBasicTuningClickListener? = null

    /**
     * Determines which mode the view will be in.
     */
    var mode = AdvancedRTTMode.NATURALISM
        set(value) {
            field = value
            // Visibility changes only when mode is assigned. The NATURALISM default does not run
            // this setter, so the layout's own visibility applies until the first assignment.
            updateUI(value)
        }

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with this as the parent attaches the layout's children to this view, which is
        // why the plain findViewById calls in the rest of the class find them.
        inflater.inflate(R.layout.basic_tuning_layout, this)
    }

    /**
     * We show and hide parts of our UI depending on the mode.
     */
    private fun updateUI(mode: AdvancedRTTMode) {
        // NATURALISM shows only the naturalism label and slider. MORE_CLARITY hides those and
        // shows the CH, SH and S rows.
        val isNaturalism = mode == AdvancedRTTMode.NATURALISM
        findViewById<TextView>(R.id.naturalismText).visibility = if (isNaturalism) VISIBLE else GONE
        findViewById<CIPProgressBar>(R.id.naturalismSliderLayout).visibility =
            if (isNaturalism) VISIBLE else GONE
        findViewById<TextView>(R.id.chText).visibility = if (isNaturalism) GONE else VISIBLE
        findViewById<CIPProgressBar>(R.id.chPhonemeSliderLayout).visibility =
            if (isNaturalism) GONE else VISIBLE
        findViewById<TextView>(R.id.shText).visibility = if (isNaturalism) GONE else VISIBLE
        findViewById<CIPProgressBar>(R.id.shPhonemeSliderLayout).visibility =
            if (isNaturalism) GONE else VISIBLE
        findViewById<TextView>(R.id.sText).visibility = if (isNaturalism) GONE else VISIBLE
        findViewById<CIPProgressBar>(R.id.sPhonemeSliderLayout).visibility =
            if (isNaturalism) GONE else VISIBLE
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The title label works as the close control and forwards the tap to the listener, if
            // one is set.
            R.id.titleLabel -> clickListener?.onClose()
            R.id.saveButton -> showSaveAlert()
        }
    }

    /**
     * Show an alert dialog to input profile name for the parameters.
     */
    private fun showSaveAlert() {
        // The name field is built in code, not inflated, and is used only for this one dialog.
        val inputField = EditText(context)
        inputField.setHint(R.string.name)
        inputField.setSingleLine()

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.save_profile_parameters)
                .setMessage(R.string.input_profile_name)
                .setView(inputField)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    val name = inputField.text.toString()
                    // A blank or whitespace-only name saves nothing. The dialog still closes, as
                    // AlertDialog buttons do, but the keyboard is not hidden in that case.
                    if (name.trim().isNotEmpty()) {
                        val activity = context as CallActivity
                        KeyboardUtil.hideSoftKeyboard(activity)
                        // The trimmed name is both the profile name handed to the synchronizer and
                        // the name shown in the success message.
                        saveParameters(name.trim())
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    val activity = context as CallActivity
                    KeyboardUtil.hideSoftKeyboard(activity)
                    dialog.dismiss()
                }
        val dialog = builder.create()
        // Clearing these flags lets the dialog window take focus and text input. Together with
        // SOFT_INPUT_STATE_VISIBLE, this lets the soft keyboard open for the name field as soon as
        // the dialog shows.
        dialog.window!!.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        val lp = dialog.window!!.attributes
        // The dialog_bottom dimension, negated, becomes the window's vertical offset from its
        // default position.
        lp.y = -resources.getDimension(R.dimen.dialog_bottom).toInt()
        dialog.window!!.attributes = lp

        dialog.show()
    }

    /**
     * Saves Realtime Tuning parameters with specified name.
     */
    private fun saveParameters(name: String) {
        Logger.d(TAG, "Saving parameters...")
        val activity = context as CallActivity
        // The parameter set is read when the save runs, so it holds whatever the sliders have
        // written to the helper so far.
        val params = activity.realtimeTuningHelper?.parametersSet

        if (params != null) {
            val synchronizer = DspService.shared.synchronizer
            // The wait indicator starts only when a synchronizer exists. If there is none, the
            // safe call skips add, so no callback runs, no dialog appears and nothing is logged.
            if (synchronizer != null) ToolApplication.app.startWait(activity)
            synchronizer?.add(params, name) { _, error ->
                ToolApplication.app.endWait()
                if (error == null) {
                    Logger.d(TAG, "Saving parameters... Done")
                    showSaveSuccessAlert(name)

                    // The save is tracked only on success, as a basic tuning event.
                    val source = DspParametersTracking.Source(
                            DspParametersTracking.Source.Event.BASIC_TUNING)
                    DspParametersTracking(source).track()
                } else {
                    Logger.d(TAG, "Saving parameters... Failed with error: ${error.message}")
                    // The failure dialog keeps the same name so that a retry saves under it again.
                    showSaveFailureAlert(name)
                }
            }
        } else {
            Logger.e(TAG, "Saving parameters... Failed: Parameters not found")
        }
    }

    /**
     * Show a failure alert dialog to ask user to try again or not.
     */
    private fun showSaveFailureAlert(profileName: String) {
        val activity = context as CallActivity
        AlertDialog.Builder(activity)
                .setMessage(R.string.saved_curve_message_failed)
                .setPositiveButton(R.string.try_again) { dialog, _ ->
                    dialog.dismiss()
                    // A retry goes through saveParameters again, so it re-reads the helper's
                    // current parameter set instead of reusing the one from the failed attempt.
                    saveParameters(profileName)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Show a success alert dialog.
     */
    private fun showSaveSuccessAlert(name: String) {
        // The saved name is put into the success string's format argument.
        AlertDialog.Builder(context)
                .setMessage(resources.getString(R.string.saved_curve_message_success, name))
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Set a listener.
     */
    fun setBasicTuningClickListener(clickListener: OnBasicTuningClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Listeners and slider ranges are set up on every attach, not in init. Each reattach also
     * reloads the slider positions from the helper, without animation.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        findViewById<TextView>(R.id.titleLabel).setOnClickListener(this)
        findViewById<TextView>(R.id.saveButton).setOnClickListener(this)

        // The max values give each slider a range centred on its offset. Naturalism progress
        // 0..200 maps to -100..100, and phoneme progress 0..100 maps to -50..50.
        findViewById<CIPProgressBar>(R.id.naturalismSliderLayout).setMax(200) // +/- 100
        findViewById<CIPProgressBar>(R.id.chPhonemeSliderLayout).setMax(100) // +/- 50
        findViewById<CIPProgressBar>(R.id.shPhonemeSliderLayout).setMax(100) // +/- 50
        findViewById<CIPProgressBar>(R.id.sPhonemeSliderLayout).setMax(100) // +/- 50

        findViewById<CIPProgressBar>(R.id.naturalismSliderLayout).setOnSliderChangeListener(this)
        findViewById<CIPProgressBar>(R.id.chPhonemeSliderLayout).setOnSliderChangeListener(this)
        findViewById<CIPProgressBar>(R.id.shPhonemeSliderLayout).setOnSliderChangeListener(this)
        findViewById<CIPProgressBar>(R.id.sPhonemeSliderLayout).setOnSliderChangeListener(this)

        updateSliderValues(false)
    }

    /**
     * If the activity has no tuning helper, slider changes are ignored and the helper is left
     * untouched.
     */
    override fun onProgressChanged(view: View, progress: Int) {
        val activity = context as CallActivity
        val helper = activity.realtimeTuningHelper ?: return
        if (LiveRemoteTuningService.shared.sessionIsActive) {
            // A remote session controls the values, so the slider is reset to the current value
            when (view.id) {
                // Helper value plus offset gives the position. For example, a naturalism of -20
                // puts the slider at 80, and a CH value of 10 puts it at 60.
                R.id.naturalismSliderLayout -> findViewById<CIPProgressBar>(R.id.naturalismSliderLayout).setProgress(
                    helper.getSonicNaturalism().toInt() + 100, false)
                R.id.chPhonemeSliderLayout -> findViewById<CIPProgressBar>(R.id.chPhonemeSliderLayout).setProgress(
                    helper.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                        RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.CH)
                    ).toInt() + 50, false)
                R.id.shPhonemeSliderLayout -> findViewById<CIPProgressBar>(R.id.shPhonemeSliderLayout).setProgress(
                    helper.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                        RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.SH)
                    ).toInt() + 50, false)
                R.id.sPhonemeSliderLayout -> findViewById<CIPProgressBar>(R.id.sPhonemeSliderLayout).setProgress(
                    helper.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                        RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.S)
                    ).toInt() + 50, false)
            }
        } else {
            when (view.id) {
                // Progress minus offset gives the value. For example, naturalism progress 130
                // becomes 30.0, and phoneme progress 20 becomes -30.0.
                R.id.naturalismSliderLayout -> helper.setSonicNaturalism(progress - 100.0)
                R.id.chPhonemeSliderLayout -> helper.setValueForRealtimeTuningParameter(
                    progress - 50.0,
                    RealtimeTuningParameter(
                        RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.CH
                    )
                )
                R.id.shPhonemeSliderLayout -> helper.setValueForRealtimeTuningParameter(
                    progress - 50.0,
                    RealtimeTuningParameter(
                        RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.SH
                    )
                )
                R.id.sPhonemeSliderLayout -> helper.setValueForRealtimeTuningParameter(
                    progress - 50.0,
                    RealtimeTuningParameter(
                        RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.S
                    )
                )
            }
            // Processing is enabled after every local change while the slider moves. The heavier
            // updateProcessing call waits until the touch is released.
            activity.processingController?.enableProcessing()
        }
    }

    /**
     * Thumb taps need no handling here.
     */
    override fun onThumbClick(view: View) { }

    override fun onStartTrackingTouch(view: View, progress: Int) {
        // The session check runs on every touch start. Drag is switched back on when no session is
        // active, so a lock set during an earlier session does not stay on.
        if (LiveRemoteTuningService.shared.sessionIsActive) {
            LiveRemoteTuningService.shared.showSessionActiveBanner()
            (view as? CIPProgressBar)?.preventDrag(true)
        } else {
            (view as? CIPProgressBar)?.preventDrag(false)
        }
    }

    override fun onStopTrackingTouch(view: View, progress: Int) {
        // During a remote session, and when the activity has no call, a release logs no tracking
        // event and does not update processing.
        if (LiveRemoteTuningService.shared.sessionIsActive) return
        val activity = context as CallActivity
        val call = activity.call ?: return
        when (view.id) {
            R.id.naturalismSliderLayout -> RealtimeTuningTracking(
                RealtimeTuningTracking.Event.REAL_TIME_TUNING_SONIC_NATURALISM, call
            ).track()
            R.id.chPhonemeSliderLayout -> RealtimeTuningTracking(
                RealtimeTuningTracking.Event.REAL_TIME_TUNING_CH, call
            ).track()
            R.id.shPhonemeSliderLayout -> RealtimeTuningTracking(
                RealtimeTuningTracking.Event.REAL_TIME_TUNING_SH, call
            ).track()
            R.id.sPhonemeSliderLayout -> RealtimeTuningTracking(
                RealtimeTuningTracking.Event.REAL_TIME_TUNING_S, call
            ).track()
        }
        // Runs after the tracking event for any slider. The when block itself only picks which
        // event to log.
        activity.processingController?.updateProcessing()
    }

    /**
     * Updates slider values from the current realtime tuning parameters.
     */
    fun updateSliderValues(withAnimation: Boolean) {
        val activity = context as CallActivity
        val naturalism = activity.realtimeTuningHelper?.getSonicNaturalism()?.toInt() ?: 0
        val chValue = activity.realtimeTuningHelper?.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.CH))?.toInt() ?: 0
        val shValue = activity.realtimeTuningHelper?.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.SH))?.toInt() ?: 0
        val sValue = activity.realtimeTuningHelper?.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.S))?.toInt() ?: 0

        findViewById<CIPProgressBar>(R.id.naturalismSliderLayout).setProgress(
            naturalism + 100, withAnimation
        )
        findViewById<CIPProgressBar>(R.id.chPhonemeSliderLayout).setProgress(
            chValue + 50, withAnimation
        )
        findViewById<CIPProgressBar>(R.id.shPhonemeSliderLayout).setProgress(
            shValue + 50, withAnimation
        )
        findViewById<CIPProgressBar>(R.id.sPhonemeSliderLayout).setProgress(
            sValue + 50, withAnimation
        )
    }

    /**
     * Pushes the given helper's values to all four sliders without animation, using the same
     * offsets as updateSliderValues but with no null fallback. This is the same snap-back used
     * when a remote session holds control.
     */
    fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        findViewById<CIPProgressBar>(R.id.naturalismSliderLayout).setProgress(
            helper.getSonicNaturalism().toInt() + 100, false)
        findViewById<CIPProgressBar>(R.id.sPhonemeSliderLayout).setProgress(
            helper.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.S)
            ).toInt() + 50, false)
        findViewById<CIPProgressBar>(R.id.shPhonemeSliderLayout).setProgress(
            helper.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.SH)
            ).toInt() + 50, false)
        findViewById<CIPProgressBar>(R.id.chPhonemeSliderLayout).setProgress(
            helper.valueForRealtimeTuningParameter(RealtimeTuningParameter(
                RealtimeTuningParameterEnum.PHONEMES, RealtimeTuningParameterPhoneme.CH)
            ).toInt() + 50, false)
    }

    companion object {
        /**
         * Log tag passed to every Logger call in this view.
         */
        const val TAG = "BasicTuningView"
    }
}

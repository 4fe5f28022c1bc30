/*
 * Lets the user adjust the sonic volume of the active VoIP call live with a slider, then save the
 * resulting parameter set as a named profile. The call, its processing controller and the tuning
 * helper are re-read on every access, so each can be null, and every use goes through a safe call.
 * Slider moves push the volume to the helper at once. Releasing the slider records a tracking
 * event, updates processing and reveals the save button. Saving runs a name dialog, then the
 * synchronizer, then a success alert that closes the view or a failure alert that can retry.
 */
package com.weltevan.mic.ui.profile

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText

import com.weltevan.mic.R
import com.weltevan.mic.bl.tuning.RealtimeTuningTracking
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.voip.SCCallProcessingController
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.ui.call.controls.CIPProgressBar
import com.weltevan.mic.util.UIUtils
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.dsp.DspParametersTracking
import com.weltevan.toolbox.util.KeyboardUtil

import jp.wasabeef.blurry.Blurry
import jp.wasabeef.blurry.internal.BlurFactor

import kotlinx.android.synthetic.main.profile_tuning_fragment_layout.*

/**
 * Presents a fragment to tune the sonic volume of the active call
 * and save the tuned parameters as a profile.
 */
class DspSettingsTuningFragment: BaseFragment() {

    // Computed getter rather than a stored field: it returns whatever call the shared client holds
    // at that moment, or null when there is none.
    private val call: SCCall?
        get() = SCVoipClient.shared.callClient.activeCall

    private val processingController: SCCallProcessingController?
        get() {
            return call?.processingController
        }

    private val realtimeTuningHelper: RealtimeTuningHelper?
        get() {
            return processingController?.processingParametersHelper
        }

    // MARK: Listener

    interface Listener {

        fun dspSettingsTuningDidDisappear()
    }

    // MARK: Properties

    var listener: Listener? = null

    // MARK: Life Cycle

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_tuning_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        animateAppearance()

        // Setup the volume slider; the slider is centered at 35 for a volume of 0.
        val volume = realtimeTuningHelper?.getSonicVolume()?.toInt() ?: 0
        // The range 0..70 maps to volumes -35..35. For example, a volume of -10 becomes progress
        // 25. With no helper the volume falls back to 0, giving the centre value 35.
        volumeSlider.max = 70
        volumeSlider.setProgress(volume + 35, false)

        volumeSlider.setOnSliderChangeListener(object :
            CIPProgressBar.OnSliderChangeListener {

            override fun onProgressChanged(slider: View, newProgress: Int) {
                // Inverse of the mapping above: progress 50 gives volume 15.0. The helper receives
                // every intermediate value while dragging.
                realtimeTuningHelper?.setSonicVolume((newProgress - 35).toDouble())
            }

            override fun onStartTrackingTouch(slider: View, progress: Int) { }

            override fun onThumbClick(slider: View) { }

            override fun onStopTrackingTouch(slider: View, progress: Int) {
                val tracking = RealtimeTuningTracking(
                    RealtimeTuningTracking.Event.REAL_TIME_TUNING_SONIC_VOLUME, call
                )
                tracking.track()

                // Processing is refreshed only once per gesture, on release, not on every progress
                // change.
                processingController?.updateProcessing()
                showSaveButtonIfNeeded()
            }
        })

        // An already non-zero volume counts as a tuned state, so saving is offered at once.
        // Otherwise the button keeps its layout visibility until the first slider release.
        if (volume != 0) {
            saveButton.visibility = View.VISIBLE
        }
        saveButton.onClick = { showSaveAlert() }
        // Tapping the blurred area outside the content closes the view.
        backgroundView.setOnClickListener { dismiss() }
    }

    // MARK: Layout

    private fun animateAppearance() {
        // Blur out the screen that becomes behind this fragment.
        val activity = activity!!
        // The activity's whole content view is blurred into backgroundView, so the screen behind
        // appears frosted while rootView fades in over 300 ms.
        val contentView = activity.findViewById<View>(android.R.id.content) as View
        val factor = BlurFactor()
        factor.radius = 8
        factor.sampling = 6
        Blurry.ImageComposer(context, contentView, factor, false, null)
            .into(backgroundView)

        // Fade in the contents of the settings view.
        val animator = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f)
        animator.duration = 300
        animator.start()
    }

    private fun dismiss() {
        // Fades rootView out and notifies the listener only when the animation ends. This method
        // removes nothing itself.
        val animator = ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f)
        animator.duration = 300
        animator.start()
        animator.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) { }
            override fun onAnimationRepeat(animation: Animator?) { }
            override fun onAnimationCancel(animation: Animator?) { }
            override fun onAnimationEnd(animation: Animator?) {
                listener?.dspSettingsTuningDidDisappear()
            }
        })
    }

    private fun showSaveButtonIfNeeded() {
        // The early return keeps repeated slider releases from replaying the fade and bounce once
        // the button is shown.
        if (saveButton.visibility == View.VISIBLE) { return }
        saveButton.visibility = View.VISIBLE

        val animator = ObjectAnimator.ofFloat(saveButton, "alpha", 0f, 1f)
        animator.duration = 300
        animator.start()
        UIUtils.animateBounce(saveButton)
    }

    // MARK: Save

    private fun showSaveAlert() {
        val editText = EditText(context).apply {
            setHint(R.string.name)
            setSingleLine()
        }

        val alert = AlertDialog.Builder(context)
            .setTitle(R.string.save_profile_parameters)
            .setMessage(R.string.input_profile_name)
            .setView(editText)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val name = editText.text.toString()
                // Blank or whitespace-only names are ignored, though the dialog still closes. A
                // name like "  Office " is saved as "Office".
                if (name.trim().isNotEmpty()) {
                    KeyboardUtil.hideSoftKeyboard(activity!!)
                    saveParameters(name.trim())
                }
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                KeyboardUtil.hideSoftKeyboard(activity!!)
                dialog.dismiss()
            }
            .create()
        // Clearing these flags lets the EditText take focus and receive the soft keyboard. The
        // soft input mode then opens the keyboard when the dialog shows.
        alert.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        val layoutParams = alert.window?.attributes
        // A negative y offset shifts the dialog upward by the dialog_bottom dimension from its
        // default position.
        layoutParams?.y = -resources.getDimension(R.dimen.dialog_bottom).toInt()
        alert.window?.attributes = layoutParams

        alert.show()
    }

    private fun saveParameters(name: String) {
        // Without a helper or parameter set the save silently does nothing, before any wait
        // indicator is started.
        val parametersSet = realtimeTuningHelper?.parametersSet ?: return
        // Every path after this call reaches endWait: the missing-synchronizer branch and the add
        // callback.
        ToolApplication.app.startWait(activity)

        val synchronizer = DspService.shared.synchronizer
        if (synchronizer == null) {
            ToolApplication.app.endWait()
            showSaveFailureAlert(name)
            return
        }
        synchronizer.add(parametersSet, name) { it, it2 ->
            ToolApplication.app.endWait()
            // A null second callback argument means success. Any other value is handled as a
            // failure.
            if (it2 == null) {
                showSaveSuccessAlert(name)
                // Track
                val dspParametersTracking = DspParametersTracking(
                    DspParametersTracking.Source(DspParametersTracking.Source.Event.DSP_SETTINGS)
                )
                dspParametersTracking.track()

            } else {
                showSaveFailureAlert(name)
            }
        }
    }

    private fun showSaveFailureAlert(profileName: String) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.saved_curve_message_failed)
            .setPositiveButton(R.string.try_again) { dialog, which ->
                dialog.dismiss()
                // Retrying calls saveParameters again with the same name, so the current parameter
                // set is read afresh.
                saveParameters(profileName)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // Confirming the success message also closes the tuning view through the fade-out dismiss.
    private fun showSaveSuccessAlert(name: String) {
        AlertDialog.Builder(context)
            .setMessage(resources.getString(R.string.saved_curve_message_success, name))
            .setPositiveButton(R.string.ok) { dialog, which ->
                dialog.dismiss()

                // Dismiss the settings view after the user save successfully.
                dismiss()
            }
            .show()
    }
}

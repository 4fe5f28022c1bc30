/*
 * Ties the call controls panel to one SCCall at a time. bind stores the call, syncs the processing
 * switch, maps the call's realtime tuning values onto the two sliders and refreshes the buttons.
 * refresh can then be called again whenever the call's mute, speaker or hold state changes. While
 * a slider is dragged its value is written into the tuning helper; on release a tracking event is
 * logged and processing is enabled and updated. An active remote tuning session blocks all of
 * this. Until bind is called, every control does nothing, because each handler returns early on a
 * null call.
 */
package com.weltevan.mic.ui.call.controls

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.bl.tuning.RealtimeTuningTracking
import com.weltevan.mic.bl.voip.SCCall
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningParameter
import com.weltevan.processing.tuning.RealtimeTuningParameterEnum
import com.weltevan.toolbox.widget.SquareRelativeLayout
import jp.wasabeef.blurry.Blurry
import jp.wasabeef.blurry.internal.BlurFactor

/**
 * The in-call controls: the sonic volume and clarity sliders (tuning the call's processing
 * live), the supercharge rocket that opens the curve, the advanced tuning tab, and the call
 * buttons (mute, speaker, hold, keypad, processing on/off, hang up). The buttons act on the bound
 * call; keypad and advanced tuning are handed to the listener (the call screen).
 */
class CallControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CIPProgressBar.OnSliderChangeListener {

    interface Listener {
        fun onKeypadClicked()
        fun onAdvancedTuningClicked()
    }

    /**
     * Receives the keypad and advanced-tuning taps; while it is null those taps do nothing.
     */
    var listener: Listener? = null

    /**
     * Only bind sets this; every handler and refresh return early while it is null.
     */
    var call: SCCall? = null
        private set

    /** Null until the call's processing parameters have arrived. */
    private val realtimeTuningHelper: RealtimeTuningHelper?
        get() = try {
            // Reading the helper before the controller has set it throws
            // UninitializedPropertyAccessException, which the catch turns into null.
            call?.processingController?.processingParametersHelper
        } catch (e: UninitializedPropertyAccessException) {
            null
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.call_controls_layout, this)

        // Volume -35..35 on 0..70, clarity -50..50 on 0..100.
        findViewById<CIPProgressBar>(R.id.volumeSliderLayout).setMax(VOLUME_RANGE * 2)
        findViewById<CIPProgressBar>(R.id.claritySliderLayout).setMax(CLARITY_RANGE * 2)
        // Both sliders share this view as their listener; the callbacks tell them apart by view
        // id.
        findViewById<CIPProgressBar>(R.id.volumeSliderLayout).setOnSliderChangeListener(this)
        findViewById<CIPProgressBar>(R.id.claritySliderLayout).setOnSliderChangeListener(this)

        findViewById<CallButton>(R.id.muteButton).onClick = { toggleMute() }
        findViewById<CallButton>(R.id.speakerButton).onClick = { toggleSpeaker() }
        findViewById<CallButton>(R.id.holdButton).onClick = { toggleHold() }
        findViewById<CallButton>(R.id.keypadButton).onClick = { listener?.onKeypadClicked() }
        findViewById<ImageView>(R.id.hangupButton).setOnClickListener {
            // This only asks the call to end; the view does not reset itself here.
            call?.terminate(SCCall.SCCallEndedReason.EndedByUser)
        }
        // Without a bound call, the switch changes on screen but no toggle is requested.
        findViewById<CompoundButton>(R.id.processingToggle).setOnCheckedChangeListener { buttonView, isChecked ->
            val controller = call?.processingController ?: return@setOnCheckedChangeListener
            // A revert after a failed toggle lands on the controller's state and toggles nothing.
            if (isChecked != controller.isProcessingEnabled) {
                controller.toggleProcessing(CheckedChangeRevert(buttonView))
            }
        }
        findViewById<ImageView>(R.id.superchargeImageView).setOnClickListener { launchRocket() }
        findViewById<RelativeLayout>(R.id.rttAdvancedBottomLayout).setOnClickListener {
            listener?.onAdvancedTuningClicked()
        }
    }

    fun bind(call: SCCall) {
        this.call = call
        // Setting isChecked fires the listener above. Because call is already assigned and the
        // value equals the controller's state, no toggle is requested.
        findViewById<CompoundButton>(R.id.processingToggle).isChecked =
            call.processingController.isProcessingEnabled
        // If the parameters have not arrived yet, both sliders sit at their centre (value 0).
        updateSliderValues()
        refresh()
    }

    /**
     * Shows the call's mute, speaker and hold states; hold and keypad only work on an answered
     * call (active or held).
     */
    fun refresh() {
        val call = call ?: return
        findViewById<CallButton>(R.id.muteButton).isSelected = call.isMicrophoneMuted
        findViewById<CallButton>(R.id.speakerButton).isSelected = call.isSpeakerEnabled
        // Hold shows as selected only in Held. Any other state leaves it unselected and, unless
        // Active, disables hold and keypad.
        val state = call.state.callStateEnum
        findViewById<CallButton>(R.id.holdButton).isSelected = state == SCCall.SCCallStateEnum.Held
        val answered = state == SCCall.SCCallStateEnum.Active || state == SCCall.SCCallStateEnum.Held
        findViewById<CallButton>(R.id.holdButton).isEnabled = answered
        findViewById<CallButton>(R.id.keypadButton).isEnabled = answered
    }

    fun updateSliderValues() {
        val helper = realtimeTuningHelper
        // A missing helper or value falls back to 0, the slider centre. toInt truncates, so 12.7
        // shows as 12.
        val volume = helper?.valueForRealtimeTuningParameter(
            RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME))?.toInt() ?: 0
        val clarity = helper?.valueForRealtimeTuningParameter(
            RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY))?.toInt() ?: 0
        // Shifts the signed value into slider range: volume -10 becomes progress 25 of 70, and
        // clarity 20 becomes 70 of 100.
        findViewById<CIPProgressBar>(R.id.volumeSliderLayout).setProgress(volume + VOLUME_RANGE, false)
        findViewById<CIPProgressBar>(R.id.claritySliderLayout).setProgress(clarity + CLARITY_RANGE, false)
    }

    private fun toggleMute() {
        val call = call ?: return
        // The callback's refresh is posted to the view's UI-thread queue. The immediate refresh
        // after it shows the state as it is at the moment of the tap.
        call.muteMicrophone(!call.isMicrophoneMuted) { post { refresh() } }
        refresh()
    }

    private fun toggleSpeaker() {
        val call = call ?: return
        // Unlike mute, there is no immediate refresh here; the button changes only when the
        // callback's posted refresh runs.
        call.enableSpeaker(!call.isSpeakerEnabled) { post { refresh() } }
    }

    private fun toggleHold() {
        val call = call ?: return
        // Only Active and Held can be toggled; every other state is ignored, matching the disabled
        // button in refresh.
        when (call.state.callStateEnum) {
            SCCall.SCCallStateEnum.Held -> call.resume()
            SCCall.SCCallStateEnum.Active -> call.hold()
            else -> {}
        }
    }

    /**
     * Bounces the volume thumb and then the advanced tuning tab, to show where tuning is.
     */
    fun showTuningHint() {
        // handler is null while the view is detached, in which case no hint is scheduled.
        handler?.postDelayed(RttHintThumbAction(this), HINT_DELAY)
    }

    /**
     * The rocket flies up from the button; when it lands the curve opens and the button comes back.
     */
    private fun launchRocket() {
        // An Activity context is needed to reach the content frame; with any other context the tap
        // does nothing.
        val activity = context as? Activity ?: return
        val rootLayout = activity.findViewById<FrameLayout>(android.R.id.content)
        val button = findViewById<ImageView>(R.id.superchargeImageView)
        // Subtracting the root's window position from the button's places the copy at the button's
        // spot inside the root frame. For example, a button at (300, 1500) and a root at (0, 80)
        // give (300, 1420).
        val location = IntArray(2)
        val rootLocation = IntArray(2)
        button.getLocationInWindow(location)
        rootLayout.getLocationInWindow(rootLocation)
        val rocket = ImageView(context)
        rocket.setImageDrawable(button.drawable)
        // coerceAtLeast(1) keeps the copy at least one pixel in size when the button has not been
        // measured.
        rootLayout.addView(rocket, LayoutParams(button.width.coerceAtLeast(1), button.height.coerceAtLeast(1)))
        rocket.x = (location[0] - rootLocation[0]).toFloat()
        rocket.y = (location[1] - rootLocation[1]).toFloat()
        // The real button is hidden while its copy flies, so only one rocket shows.
        button.visibility = View.INVISIBLE
        // The copy's top in the frame is 0, so animating translationY to minus the button height
        // ends the flight just above the frame's top edge. The listener receives the frame, the
        // copy and this view for what follows the landing.
        ObjectAnimator.ofFloat(rocket, View.TRANSLATION_Y, rocket.y, -button.height.toFloat()).apply {
            duration = ROCKET_DURATION
            addListener(RocketFlightAnimatorListener(rootLayout, rocket, this@CallControlsView))
            start()
        }
    }

    /**
     * Blurs the controls and shows the fine-tuning hint over the screen; the labels come back and
     * the blur and hint go when the hint has faded.
     */
    private fun showFineTuningHint() {
        val activity = context as? Activity ?: return
        val rootLayout = activity.findViewById<FrameLayout>(android.R.id.content)
        val controlsRoot = findViewById<SquareRelativeLayout>(R.id.callControlsViewRoot)
        // Blurring needs a laid-out view; an unmeasured root skips the blur but still shows the
        // hint.
        if (controlsRoot.width > 0 && controlsRoot.height > 0) {
            val blurView = ImageView(context)
            blurView.tag = Blurry.TAG
            Blurry.ImageComposer(context, controlsRoot, BlurFactor(), false, null).into(blurView)
            controlsRoot.addView(blurView, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        }
        findViewById<TextView>(R.id.volumeText).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.clarityText).visibility = View.INVISIBLE

        val frameLayout = FrameLayout(context)
        val hint = TextView(context)
        hint.setText(R.string.fine_tuning_hint)
        frameLayout.addView(hint, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        rootLayout.addView(frameLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The hint stays fully visible for 1500 ms, then fades over 300 ms, 1.8 s in all.
        ObjectAnimator.ofFloat(frameLayout, View.ALPHA, 1f, 0f).apply {
            startDelay = FINE_TUNING_HINT_DURATION
            duration = FADE_DURATION
            addListener(FineTuningAnimatorListener(this@CallControlsView, rootLayout, frameLayout))
            start()
        }
    }

    override fun onProgressChanged(v: View, progress: Int) {
        // Changes made before the tuning parameters exist are dropped, and the slider stays where
        // the user left it.
        val helper = realtimeTuningHelper ?: return
        // A remote session owns the values: the slider goes back to the helper's value.
        if (LiveRemoteTuningService.shared.sessionIsActive) {
            updateSliderValues()
            return
        }
        when (v.id) {
            // Progress is shifted back to a signed value: volume progress 50 sets +15, and clarity
            // progress 0 sets -50. Processing is only enabled and updated on release, in
            // onStopTrackingTouch.
            R.id.volumeSliderLayout -> helper.setValueForRealtimeTuningParameter(
                (progress - VOLUME_RANGE).toDouble(),
                RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_VOLUME))
            R.id.claritySliderLayout -> helper.setValueForRealtimeTuningParameter(
                (progress - CLARITY_RANGE).toDouble(),
                RealtimeTuningParameter(RealtimeTuningParameterEnum.SONIC_CLARITY))
        }
    }

    override fun onThumbClick(v: View) {
        showFineTuningHint()
    }

    override fun onStartTrackingTouch(v: View, progress: Int) {
        // During a remote session the drag is blocked and a banner is shown; otherwise any earlier
        // block is lifted.
        if (LiveRemoteTuningService.shared.sessionIsActive) {
            LiveRemoteTuningService.shared.showSessionActiveBanner()
            (v as? CIPProgressBar)?.preventDrag(true)
        } else {
            (v as? CIPProgressBar)?.preventDrag(false)
        }
    }

    override fun onStopTrackingTouch(v: View, progress: Int) {
        // No tracking and no processing update while a remote session owns the values.
        if (LiveRemoteTuningService.shared.sessionIsActive) return
        val call = call ?: return
        // Any slider other than volume counts as clarity.
        val event = if (v.id == R.id.volumeSliderLayout) {
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_SONIC_VOLUME
        } else {
            RealtimeTuningTracking.Event.REAL_TIME_TUNING_SONIC_CLARITY
        }
        RealtimeTuningTracking(event, call).track()
        // Enabling comes before updating, so a drag made while processing was off turns it on
        // before the new values are pushed.
        call.processingController.enableProcessing()
        call.processingController.updateProcessing()
    }

    companion object {
        /**
         * Half-widths of the signed tuning ranges; each slider spans twice its value.
         */
        private const val VOLUME_RANGE = 35
        private const val CLARITY_RANGE = 50
        /**
         * All durations here are in milliseconds.
         */
        private const val HINT_DELAY = 1000L
        private const val ROCKET_DURATION = 600L
        private const val FINE_TUNING_HINT_DURATION = 1500L
        private const val FADE_DURATION = 300L
    }
}

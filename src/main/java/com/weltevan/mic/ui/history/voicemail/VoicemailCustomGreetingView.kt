/*
 * Builds a voicemail greeting panel that inflates its layout into itself, hands taps on its five
 * buttons to a VoicemailAction listener, and shows or hides its controls according to a
 * GreetingViewState. Callers register a listener with setActionListener, then pass a greeting or
 * null to update, which chooses IDLE or EMPTY, and then drive RECORDING, PLAYING or ERROR through
 * changeState. The stored greeting is shared state: changeState reads it to fill the duration
 * label and to size the playback progress animation, so update should run before entering a state
 * that depends on it.
 */
package com.weltevan.mic.ui.history.voicemail

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.weltevan.mic.R
import com.weltevan.mic.model.CustomGreeting
import com.weltevan.mic.util.UIUtils
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger
import kotlinx.android.synthetic.main.voicemail_custom_greeting_view.view.*

class VoicemailCustomGreetingView: RelativeLayout, View.OnClickListener {

    companion object {
        const val TAG = "VoicemailGreetingView"
    }

    // Starts as DEFAULT_GREETING, but the UI is not set up for any state until changeState runs,
    // and every changeState call replaces this value.
    var greetingState: GreetingViewState = GreetingViewState(GreetingViewState.GreetingViewStateEnum.DEFAULT_GREETING)
    private var greeting: CustomGreeting? = null
    private var action: VoicemailAction? = null
    // A new animator is built each time PLAYING is entered with a greeting, and entering IDLE
    // cancels it.
    private var animator: ValueAnimator? = null

    interface VoicemailAction {
        fun play()
        fun stop()
        fun record()
        fun saveAndClose()
        fun recordNewGreeting()
    }

    // This is the only constructor, so the view can only be built with an attribute set, as when
    // it is inflated from XML.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.voicemail_custom_greeting_view, this)
    }

    fun setActionListener(action: VoicemailAction?) {
        this.action = action
    }

    // region - Listener for voicemail actions

    override fun onClick(view: View) {
        // Taps on any other view id are ignored, and with no listener set every tap does nothing.
        when (view.id) {
            R.id.playButton -> action?.play()
            R.id.stopButton -> action?.stop()
            R.id.recordButton -> action?.record()
            R.id.saveAndCloseButton -> action?.saveAndClose()
            R.id.recordNewGreetingButton -> action?.recordNewGreeting()
        }
    }

    // endregion

    // region - Lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // All five buttons share this view as their listener, and onClick tells them apart by id.
        playButton.setOnClickListener(this)
        stopButton.setOnClickListener(this)
        recordButton.setOnClickListener(this)
        saveAndCloseButton.setOnClickListener(this)
        recordNewGreetingButton.setOnClickListener(this)
    }

    // endregion

    // region - Update

    fun update(greeting: CustomGreeting?, animated: Boolean = false) {
        // The greeting is stored before changeState runs so that the IDLE and PLAYING branches can
        // read it.
        this.greeting = greeting
        if (greeting != null) {
            // The same duration is used later as the playback animator length, which ValueAnimator
            // reads as milliseconds.
            durationLabel.text = FormattingService.callDurationFormatter(greeting.duration)
            changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.IDLE), animated)
        } else {
            durationLabel.text = ""
            changeState(GreetingViewState(GreetingViewState.GreetingViewStateEnum.EMPTY), animated)
        }
    }

    // Counts as loading while playingContainer is visible; showIndicator sets that and
    // hideIndicator clears it, and of the states only ERROR hides it.
    fun isLoading(): Boolean = playingContainer.visibility == View.VISIBLE

    fun showIndicator() {
        playIcon.visibility = View.GONE
        playingContainer.visibility = View.VISIBLE
    }

    fun hideIndicator() {
        playIcon.visibility = View.VISIBLE
        playingContainer.visibility = View.GONE
    }

    private fun show(view: View) {
        view.visibility = VISIBLE
    }

    private fun hide(view: View) {
        view.visibility = GONE
    }

    // Enabled and disabled controls both stay visible and differ only in the enabled flag and
    // alpha (1 versus 0.2), so a disabled button stays in place but dimmed.
    private fun enableControl(view: View) {
        view.visibility = VISIBLE
        view.isEnabled = true
        view.alpha = 1f
    }

    private fun disableControl(view: View) {
        view.visibility = VISIBLE
        view.isEnabled = false
        view.alpha = 0.2f
    }

    // Every branch except else sets the visibility of the same seven views, so no control keeps a
    // setting left over from the previous state.
    fun changeState(greetingState: GreetingViewState, animated: Boolean = true, completion: (() -> Unit)? = null) {
        this.greetingState = greetingState
        Logger.e(TAG, "Change state to ${greetingState.state}")
        // Configure UI for state
        when (greetingState.state) {
            GreetingViewState.GreetingViewStateEnum.DEFAULT_GREETING -> {
                hide(progressViewContainer)
                hide(playButton)
                hide(stopButton)
                hide(recordButton)
                hide(saveAndCloseButton)
                show(recordNewGreetingButton)
                hide(statusLabel)
            }
            GreetingViewState.GreetingViewStateEnum.EMPTY -> {
                hide(progressViewContainer)
                disableControl(playButton)
                disableControl(stopButton)
                show(recordButton)
                hide(saveAndCloseButton)
                hide(recordNewGreetingButton)
                show(statusLabel)
                // Bounces the record button, which is the only usable action while no greeting
                // exists.
                UIUtils.animateBounce(recordButton)
            }
            GreetingViewState.GreetingViewStateEnum.IDLE -> {
                show(progressViewContainer)
                enableControl(playButton)
                disableControl(stopButton)
                enableControl(recordButton)
                hide(recordNewGreetingButton)
                // In IDLE, save and close is shown only when a greeting is stored; without one,
                // the label falls back to a string resource.
                if (greeting != null) {
                    show(saveAndCloseButton)
                    greeting?.let {
                        durationLabel.text = FormattingService.callDurationFormatter(it.duration)
                    }
                } else {
                    hide(saveAndCloseButton)
                    durationLabel.text = context.getString(R.string._00_00)
                }
                // Cancelling the playback animator stops it from moving the progress bar any
                // further, so the reset to 0 holds.
                animator?.cancel()
                progressView.progress = 0
                show(statusLabel)
            }
            GreetingViewState.GreetingViewStateEnum.RECORDING -> {
                show(progressViewContainer)
                disableControl(playButton)
                enableControl(stopButton)
                disableControl(recordButton)
                hide(saveAndCloseButton)
                hide(recordNewGreetingButton)
                show(statusLabel)

                durationLabel.text = FormattingService.callDurationFormatter(0L)
            }
            GreetingViewState.GreetingViewStateEnum.PLAYING -> {
                show(progressViewContainer)
                disableControl(playButton)
                enableControl(stopButton)
                disableControl(recordButton)
                show(saveAndCloseButton)
                hide(recordNewGreetingButton)
                greeting?.let {
                    // Animates from 0 to 100 over the greeting's duration; for example, a duration
                    // of 5000 reaches 50 after 2.5 seconds, a value the progress bar takes
                    // directly.
                    animator = ValueAnimator.ofFloat(0f, 100f).setDuration(it.duration)
                }
                animator?.let {
                    it.addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        // The float is truncated, so 49.7 sets the progress to 49.
                        progressView.progress = value.toInt()
                    }
                    it.start()
                }
                show(statusLabel)
            }
            // ERROR also restores the play icon and hides playingContainer, undoing showIndicator,
            // so isLoading returns false afterwards.
            GreetingViewState.GreetingViewStateEnum.ERROR -> {
                show(progressViewContainer)
                show(playIcon)
                hide(playingContainer)
                enableControl(playButton)
                disableControl(stopButton)
                enableControl(recordButton)
                show(saveAndCloseButton)
                hide(recordNewGreetingButton)
                show(statusLabel)
            }
            else -> {}
        }
        // Show the loading animation only while recording or playing
        if (greetingState.state == GreetingViewState.GreetingViewStateEnum.RECORDING || greetingState.state == GreetingViewState.GreetingViewStateEnum.PLAYING) {
            loading.visibility = View.VISIBLE
        } else {
            loading.visibility = View.GONE
        }
        // Update description
        statusLabel.text = greetingState.statusDescription()
    }

    // endregion

    class GreetingViewState(state: GreetingViewStateEnum, var reason: String = "", var duration: Long = 0) {
        /**
         * The constructor takes a non-null state, but this property can later be set to null;
         * changeState then changes no controls, and statusDescription returns an empty string.
         */
        var state: GreetingViewStateEnum? = state

        enum class GreetingViewStateEnum {
            DEFAULT_GREETING,
            EMPTY,
            IDLE,
            RECORDING,
            PLAYING,
            ERROR
        }

        /**
         * DEFAULT_GREETING and EMPTY share the same prompt, and ERROR appends reason, which is
         * empty unless the caller sets it.
         */
        fun statusDescription(): String {
            return when(state) {
                GreetingViewStateEnum.DEFAULT_GREETING -> "Record a custom greeting"
                GreetingViewStateEnum.EMPTY -> "Record a custom greeting"
                GreetingViewStateEnum.RECORDING -> "Recording"
                GreetingViewStateEnum.PLAYING -> "Playing"
                GreetingViewStateEnum.ERROR -> "Error: $reason"
                GreetingViewStateEnum.IDLE -> "Listen to your greeting or record a new one"
                else -> ""
            }
        }
    }
}

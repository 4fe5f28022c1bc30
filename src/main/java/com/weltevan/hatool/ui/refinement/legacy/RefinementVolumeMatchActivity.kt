/*
 * Lets the user match the loudness of processed and unprocessed sound with two sliders, each
 * mapping progress 0 to 50 onto a value from -25 to +25. Each released slider's value is sent on
 * the bus as a TuningCallBackEvent. The processed slider starts locked at its initial position and
 * snaps back while locked, and the lock button toggles this. Touching a slider, or receiving a
 * RefinementVolumeMatchSliderEvent, makes it the active one, recolours the looping progress bar
 * and posts the choice on the bus. The activity stays registered with the bus from onCreate to
 * onDestroy, while the progress timer runs only between onStart and onStop.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.legacy_volume_match.*

import java.util.Timer
import java.util.TimerTask

class RefinementVolumeMatchActivity : HatBaseActivity(), SeekBar.OnSeekBarChangeListener {

    /**
     * Signed slider values in the -25 to +25 range, not raw progress; the launch intent supplies
     * them and onSaveInstanceState keeps them.
     */
    private var processedSliderValue: Int = 0
    private var unprocessedSliderValue: Int = 0
    /**
     * Picks the progress bar colour in onStart and the event type that onStopTrackingTouch posts;
     * it is not saved, so recreation starts with UNPROCESSED.
     */
    private var activeSlider = RefinementVolumeMatchSlider.UNPROCESSED
    private lateinit var timer: Timer

    /**
     * Processed slider progress (0 to 50) held while locked, or null when unlocked.
     */
    private var lockedValue: Int? = null

    override fun getTrackingScreenID(): String {
        return "hat_refinement_volume_match"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.legacy_volume_match)
        BusProvider.bus.register(this)
        if (savedInstanceState == null) {
            processedSliderValue = intent.getIntExtra(PROCESSED_SLIDER_VALUE, 0)
            unprocessedSliderValue = intent.getIntExtra(UNPROCESSED_SLIDER_VALUE, 0)
        } else {
            processedSliderValue = savedInstanceState.getInt(PROCESSED_SLIDER_VALUE, 0)
            unprocessedSliderValue = savedInstanceState.getInt(UNPROCESSED_SLIDER_VALUE, 0)
        }
        // Three passes layer styles on the same title: the bold words at size 20, the green words
        // in teal, then ORANGE in orange.
        var spannable = FontUtils.highlightStrings(
                getString(R.string.volume_match_title),
                resources.getStringArray(R.array.refinement_volume_bold), R.font.apercu_bold, 20, R.color.dark, this)
        spannable = FontUtils.highlightStrings(spannable,
                getString(R.string.volume_match_title),
                resources.getStringArray(R.array.refinement_volume_green), R.font.apercu_bold, R.color.teal, this)
        spannable = FontUtils.highlightStrings(spannable,
                getString(R.string.volume_match_title),
                arrayOf("ORANGE"), R.font.apercu_bold, R.color.orange, this)
        // Lock icon replaces the placeholder character near the end of the title
        val img = ImageSpan(this, R.drawable.lock, DynamicDrawableSpan.ALIGN_BOTTOM)
        // The span covers the single character sixth from the end; for a 40-character title that
        // is index 34.
        spannable.setSpan(img, spannable.length - 6, spannable.length - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        titleLabel.text = spannable
        // Sliders run from 0 to 50 and represent values from -25 to +25
        processedSlider.max = 50
        unprocessedSlider.max = 50
        // Offset by 25 to turn the signed value into progress: a value of -10 becomes progress 15.
        processedSlider.progress = processedSliderValue + 25
        unprocessedSlider.progress = unprocessedSliderValue + 25
        // The processed slider starts locked at its starting position; because lockedValue is not
        // saved, recreation locks it again at the restored position.
        lockedValue = processedSlider.progress
        lockButton.setOnClickListener {
            // Unlocking clears the value; locking captures the processed slider's current
            // progress.
            when (lockedValue != null) {
                true -> {
                    lockedValue = null
                    lockButton.setImageResource(R.drawable.ref_unlock_icon)
                }
                false -> {
                    lockedValue = processedSlider.progress
                    lockButton.setImageResource(R.drawable.ref_lock_icon)
                }
            }
        }

        tickButton.setOnClickListener {
            BusProvider.bus.post(LegacyRefinementHelper.LegacyShowVolumeMatch())
            finish()
        }

        processedSlider.setOnSeekBarChangeListener(this)
        unprocessedSlider.setOnSeekBarChangeListener(this)
    }

    override fun onStart() {
        super.onStart()
        when (activeSlider) {
            RefinementVolumeMatchSlider.UNPROCESSED -> updateUIforPassthroughParameters()
            RefinementVolumeMatchSlider.PROCESSED -> updateUIforProcessingParameters()
        }
        // A new timer is made on every start because onStop cancels the previous one, and a
        // cancelled Timer cannot schedule again.
        startProgress()
    }

    private fun startProgress() {
        timer = Timer()
        val doAsyncTask = object : TimerTask() {

            override fun run() {
                // Advances one step every 50 ms and wraps from 100 to 0, so one sweep of the bar
                // takes about five seconds.
                progressBar.progress += 1
                var value = progressBar.progress
                if (value >= 100) {
                    value = 0
                }
                progressBar.progress = value
            }
        }
        timer.schedule(doAsyncTask, 0, 50)

    }

    private fun updateUIforProcessingParameters() {
        progressBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.teal_progressbar)
    }

    private fun updateUIforPassthroughParameters() {
        progressBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.orange_progressbar)
    }

    enum class RefinementVolumeMatchSlider {
        UNPROCESSED, PROCESSED
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar) {
            // Progress is shifted back by 25: progress 30 gives +5.
            unprocessedSlider -> unprocessedSliderValue = progress - 25
            else -> {
                // A locked processed slider snaps back to its locked position
                when (lockedValue != null) {
                    // While locked, processedSliderValue keeps its last unlocked value.
                    true -> processedSlider.progress = lockedValue!!
                    false -> processedSliderValue = progress - 25
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Any slider other than the processed one counts as unprocessed.
        val activeSlider = when (seekBar) {
            processedSlider -> RefinementVolumeMatchSlider.PROCESSED
            else -> RefinementVolumeMatchSlider.UNPROCESSED
        }
        setActiveSlider(activeSlider)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (activeSlider) {
            RefinementVolumeMatchSlider.PROCESSED -> {
                // A locked slider released at its locked position posts nothing; otherwise the
                // value is sent, so progress 20 goes out as -5 with SONIC_VOLUME.
                when (lockedValue == null || lockedValue != seekBar.progress) {
                    true -> BusProvider.bus.post(LegacyRefinementHelper.TuningCallBackEvent(seekBar.progress - 25,
                            LegacyRefinementHelper.TuningCallBackEvent.EventType.SONIC_VOLUME))
                    else -> {}
                }
            }
            RefinementVolumeMatchSlider.UNPROCESSED -> BusProvider.bus.post(LegacyRefinementHelper.TuningCallBackEvent(seekBar.progress - 25,
                    LegacyRefinementHelper.TuningCallBackEvent.EventType.PASS_THROUGH_FREQUENCIES_GAIN))
        }
    }

    /**
     * Incoming request type for receiveActiveSlider; it is a separate type from
     * RefinementVolumeMatchSlider, which setActiveSlider posts, so that post does not call
     * receiveActiveSlider again.
     */
    enum class RefinementVolumeMatchSliderEvent {
        UNPROCESSED, PROCESSED
    }

    private fun setActiveSlider(slider: RefinementVolumeMatchSlider) {
        if (slider == RefinementVolumeMatchSlider.UNPROCESSED) {
            updateUIforPassthroughParameters()
        } else {
            updateUIforProcessingParameters()
        }
        activeSlider = slider
        BusProvider.bus.post(slider)
    }

    @Subscribe
    fun receiveActiveSlider(event: RefinementVolumeMatchSliderEvent) {
        setActiveSlider(when (event) {
            RefinementVolumeMatchSliderEvent.PROCESSED -> RefinementVolumeMatchSlider.PROCESSED
            RefinementVolumeMatchSliderEvent.UNPROCESSED -> RefinementVolumeMatchSlider.UNPROCESSED
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(PROCESSED_SLIDER_VALUE, processedSliderValue)
        outState.putInt(UNPROCESSED_SLIDER_VALUE, unprocessedSliderValue)
    }

    override fun onStop() {
        // Stops the progress loop while the screen is not visible; purge drops the cancelled task
        // from the timer's queue.
        timer.cancel()
        timer.purge()
        super.onStop()
    }

    override fun onDestroy() {
        BusProvider.bus.unregister(this)
        super.onDestroy()
    }

    override fun shouldPreventBack() = true
    override fun shouldShowPauseButton() = true

    companion object {
        private val PROCESSED_SLIDER_VALUE = "processedSliderValue"
        private val UNPROCESSED_SLIDER_VALUE = "unprocessedSliderValue"

        /**
         * Starts from the current activity or, if there is none, the application context; any is
         * then registered with the bus so it receives the tuning and tick events posted here.
         */
        fun startActivity(processedSliderValue: Int, unprocessedSliderValue: Int, any: Any) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context,
                    RefinementVolumeMatchActivity::class.java)
            intent.putExtra(PROCESSED_SLIDER_VALUE, processedSliderValue)
            intent.putExtra(UNPROCESSED_SLIDER_VALUE, unprocessedSliderValue)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
        }
    }
}

/*
 * Lets the user set the sonic volume with a slider during legacy refinement and reports each
 * setting over the event bus. The starting value comes from the saved instance state when there is
 * one, otherwise from the intent extra written by startActivity. The slider covers -30 to +30 by
 * shifting values by SONIC_VOLUME_RANGE. Each time the user lifts their finger, a
 * TuningCallBackEvent of type SONIC_VOLUME carries the shifted value. The next button posts
 * LegacyShowSonicVolume and closes the screen.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.widget.Slider

/**
 * An adjustment activity that allows the user to independently set the sonic volume.
 */

class RefinementSonicVolumeActivity : HatBaseActivity() {
    /**
     * Half-width of the slider: positions 0..60 map to values -30..+30.
     */
    private val SONIC_VOLUME_RANGE = 30

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key as the intent extra, so onCreate can read either source with
        // one name.
        outState.putFloat(TUNING_VALUE, tuningValue)
    }

    /**
     * Create the activity, initialize the title and next button.
     * @param savedInstanceState Android provided saved instance state - contains the tuning value
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.legacy_sonic_volume)
        // When a saved bundle exists its float wins, defaulting to 0 if the key is absent; only
        // when savedInstanceState is null is the intent extra read, also defaulting to 0.
        tuningValue = (savedInstanceState?.getFloat(TUNING_VALUE, 0f) ?: null ?: intent.getFloatExtra(TUNING_VALUE, 0F))
        findViewById<TextView>(R.id.titleLabel).text = FontUtils.highlightStrings(R.string.sonic_volume_title, arrayOf("SonicVolume slider below"),
                R.font.apercu_bold, android.R.color.white, this)
        val self = this
        findViewById<Button>(R.id.nextButton).setOnClickListener {
            // Posted before finish() so the listener registered in startActivity can move to the
            // next step.
            BusProvider.getBus().post(LegacyRefinementHelper.LegacyShowSonicVolume())
            self.finish()
        }

        // A max of 60 gives 61 positions, one for each whole value from -30 to +30.
        findViewById<Slider>(R.id.sonicVolumeSlider).max = SONIC_VOLUME_RANGE * 2
        // The float is truncated toward zero before shifting, so 5.7 becomes 5 and the slider sits
        // at 35; SeekBar clamps progress into 0..max, so values beyond ±30 pin it to an end.
        findViewById<Slider>(R.id.sonicVolumeSlider).progress = tuningValue.toInt() + SONIC_VOLUME_RANGE
        findViewById<Slider>(R.id.sonicVolumeSlider).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Only the release is reported, not each move; for example, progress 20 posts -10 and
            // progress 60 posts +30.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                BusProvider.getBus().post(LegacyRefinementHelper.TuningCallBackEvent(seekBar.progress
                        - SONIC_VOLUME_RANGE, LegacyRefinementHelper.TuningCallBackEvent.EventType.SONIC_VOLUME))
            }
        })
    }

    /**
     * Initialized at construction, before onCreate assigns the starting value.
     */
    private var tuningValue = 0f

    // Tracking
    override fun getTrackingScreenID(): String {
        return "hat_refinement_sonic_volume"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    companion object {
        /**
         * Shared key for the intent extra and the saved instance state.
         */
        private val TUNING_VALUE = "tuningValue"
        /**
         * Use instance methods instead of a constructor
         * @param tuningValue The initial sonic volume tuning value
         * @param any The object to be registered to the system defined event bus
         */
        fun startActivity(tuningValue: Float, any: Any) {
            // Same launch and bus-registration sequence as the other refinement screens, plus the
            // starting value as an extra.
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementSonicVolumeActivity::class.java)
            intent.putExtra(TUNING_VALUE, tuningValue)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.getBus().register(any)
        }
    }
}

/*
 * Runs the slider tuning step: it shows a RefinementSlider seeded with a starting value and turns
 * each slider report into a TuningCallBackEvent on the shared bus. The style and tuning value
 * arrive as intent extras from the companion launcher and survive recreation through the saved
 * instance state under the same keys. Moving the slider posts VALUE_CHANGED events, and ending a
 * drag or pressing a step button posts COMPLETION. The next button posts AdvancedRefinementSlider
 * and closes the screen. The style decides which tracking screen ID is reported.
 */
package com.weltevan.hatool.ui.refinement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.MemoryUtils

/**
 * Activity for running and tuning Slider
 */
class RefinementSliderActivity : HatBaseActivity() {

    /**
     * Set in onCreate, from the intent or the saved state, before the other methods of this class
     * read it.
     */
    private lateinit var advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle
    /**
     * Starting slider position in the slider's centred range of -100 to 100.
     */
    private var tuningValue: Float = 0f

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE,
                advancedRefinementStyle)
        outState.putFloat(TUNING_VALUE, tuningValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_slider_layout)
        if (savedInstanceState == null) {
            // Fresh start: take the values from the intent, otherwise restore them
            // from the saved state.

            tuningValue = intent.getFloatExtra(TUNING_VALUE, 0f)
            // The cast needs the extra to be present; startActivity in this class always supplies
            // it.
            advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        } else {
            tuningValue = savedInstanceState.getFloat(TUNING_VALUE, 0f)
            advancedRefinementStyle = savedInstanceState.getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        }
        findViewById<RefinementSlider>(R.id.slider).setThumb(ContextCompat.getDrawable(this, R.drawable.echoey_slider_thumb)!!)
        findViewById<RefinementSlider>(R.id.slider).setColorFilter(ContextCompat.getColor(this, R.color.slider_action_color))
        findViewById<RefinementSlider>(R.id.slider).setLeftDrawable(ContextCompat.getDrawable(this, R.drawable.refinement_slider_left)!!)
        findViewById<RefinementSlider>(R.id.slider).setRightDrawable(ContextCompat.getDrawable(this, R.drawable.refinement_slider_right)!!)
        // The float is truncated toward zero before centring. For example, 12.7 becomes 12 and
        // lands at bar position 112, while -12.7 becomes -12 and lands at 88.
        findViewById<RefinementSlider>(R.id.slider).setProgress(tuningValue.toInt())
        findViewById<RefinementSlider>(R.id.slider).setOnProgressChangeListener(object : RefinementSlider.OnProgressChangeListener {
            // Progress arrives already centred by the slider, so a bar position of 150 is posted
            // as 50.0.
            override fun onProgressChanged(progress: Int) {
                BusProvider.bus.post(AdvancedRefinementHelper.TuningCallBackEvent(progress.toFloat(), AdvancedRefinementHelper.TuningCallBackEvent.EventType.SONIC_ECHO_EFFECT, AdvancedRefinementHelper.TuningCallBackEvent.EventAction.VALUE_CHANGED))
            }

            override fun onStopTrackingTouch(progress: Int) {
                BusProvider.bus.post(AdvancedRefinementHelper.TuningCallBackEvent(progress.toFloat(), AdvancedRefinementHelper.TuningCallBackEvent.EventType.SONIC_ECHO_EFFECT, AdvancedRefinementHelper.TuningCallBackEvent.EventAction.COMPLETION))
            }
        })

        // If next is pressed, report the slider step as done and finish activity
        findViewById<Button>(R.id.next).setOnClickListener {
            BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementSlider())
            finish()
        }
    }

    override fun getTrackingScreenID(): String? {
        // Only the HAT style reports the first ID; MIC and any other style report the second.
        return if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT) "hat_ref_adv_bath" else "hat_adv_ref_bath"
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        MemoryUtils.recycleImageViewBitMap(findViewById<ImageView>(R.id.adv_ref_bathroom))
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    companion object {

        const val TAG = "Slider"
        private const val ADVANCED_REFINEMENT_STYLE = "advancedRefinementStyle"
        const val TUNING_VALUE = "tuningValue"

        /**
         * The style defaults to MIC, so callers can pass just the tuning value and subscriber as
         * named arguments. After launch, the given object is registered on the bus so it receives
         * the events this screen posts.
         */
        fun startActivity(advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle = AdvancedRefinementHelper.AdvancedRefinementStyle.MIC,
                          tuningValue: Float, any: Any) {
            val app = ToolApplication.app
            val context = if (app.currentActivity != null) {
                app.currentActivity as Context
            } else
                app

            val intent = Intent(context, RefinementSliderActivity::class.java)
            intent.putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
            intent.putExtra(TUNING_VALUE, tuningValue)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
        }
    }
}

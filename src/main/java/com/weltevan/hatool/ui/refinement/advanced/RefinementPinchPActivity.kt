/*
 * Shows a pinch screen for tuning the P phoneme. A pinch on the content area is handled by the
 * scale gesture detector, the resulting scale is applied to both P images, and tuning values are
 * posted on the bus as TuningCallBackEvents tagged P. startActivity launches the screen and
 * registers a caller-supplied subscriber on the bus, keeping it in a companion field so onDestroy
 * can unregister it. The refinement style comes from the intent on first creation and from saved
 * state afterwards, and it selects the tracking screen ID. Pressing next posts
 * AdvancedRefinementPinch and closes the screen.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.processing.tuning.RealtimeTuningParameterPhoneme
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import kotlinx.android.synthetic.main.refinement_pinch_p.*

class RefinementPinchPActivity : RefinementPinchActivity() {

    companion object {
        const val TAG = "PinchP"
        private const val ADVANCED_REFINEMENT_STYLE = "advancedRefinementStyle"

        // Bus subscriber registered when the screen is started, unregistered in onDestroy
        private var any: Any? = null

        /**
         * The subscriber is registered only after the launch calls, and it is stored in a
         * companion field that all instances of this screen share. The style parameter defaults to
         * MIC, so callers that omit it get the non-HAT tracking ID.
         */
        fun startActivity(
            tuningValue: Float, advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle =
                AdvancedRefinementHelper.AdvancedRefinementStyle.MIC, any: Any
        ) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementPinchPActivity::class.java)
            intent.putExtra(TUNING_VALUE, tuningValue)
            intent.putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
            RefinementPinchPActivity.any = any
        }
    }

    // The HAT style gives "hat_ref_adv_p"; every other style, including the default MIC, gives
    // "hat_adv_ref_p".
    override fun getTrackingScreenID(): String {
        return if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT) {
            "hat_ref_adv_p"
        } else {
            "hat_adv_ref_p"
        }
    }

    // This is assigned in onCreate, so reading it earlier, from getTrackingScreenID or
    // onSaveInstanceState, would throw an UninitializedPropertyAccessException.
    private lateinit var advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle

    override val pinchLeft: ImageView get() {
        return findViewById(R.id.pinchOne)
    }

    override val pinchRight: ImageView get() {
        return findViewById(R.id.pinchTwo)
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    // Both P images get the same factor on both axes, so they resize together; for example, 1.5
    // draws each at 150% of its laid-out size.
    override fun updateScale(scale: Float) {
        pOne.scaleX = scale
        pOne.scaleY = scale
        pTwo.scaleX = scale
        pTwo.scaleY = scale
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    // During a configuration change the subscriber stays registered, so the recreated instance
    // still reaches it. Any exception thrown by unregister is ignored.
    override fun onDestroy() {
        if (!isChangingConfigurations) try {
            BusProvider.bus.unregister(any)
            any = null
        } catch (ignored: Exception) {}
        super.onDestroy()
    }

    // This saves the style so that onCreate can restore it from the bundle when the screen is
    // recreated.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_pinch_p)
        if (savedInstanceState == null) {
            // The cast relies on startActivity having put the style extra.
            advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        } else {
            advancedRefinementStyle = savedInstanceState.getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        }
        // The event goes to whatever subscribers are on the bus, including the one registered in
        // startActivity, before the screen finishes.
        next.setOnClickListener {
            BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementPinch())
            finish()
        }
        // index moves from 0 to 1 on the first layout pass, so only that first width and height
        // are recorded. Later passes, such as those caused by updateImageParams resizing pOne,
        // don't replace them.
        pOne.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if(index == 0){
                index++
                imageWidth = pOne.width
                imageHeight = pOne.height
            }
            Unit
        }
        // Every touch on the content area is passed to the detector, if one exists. Returning true
        // consumes the event, so the view keeps receiving the rest of the gesture.
        content.setOnTouchListener { _, motionEvent ->
            scaleGestureDetector?.onTouchEvent(motionEvent)
            true
        }
        titleView.text = FontUtils.highlightStrings(R.string.pinch_p, arrayOf(" P "), R.font.apercu_bold, R.color.purple, this)
    }

    // Both images get the same size, truncated toward zero (120.9 becomes 120). Reassigning
    // layoutParams makes the views lay out again.
    override fun updateImageParams(displayedWidth: Float, displayedHeight: Float) {
        pOne.layoutParams.also {
            it.width = displayedWidth.toInt()
            it.height = displayedHeight.toInt()
            pOne.layoutParams = it
        }
        pTwo.layoutParams.also {
            it.width = displayedWidth.toInt()
            it.height = displayedHeight.toInt()
            pTwo.layoutParams = it
        }
    }

    // This posts the same event as tuningCallBack except that the action is VALUE_CHANGED instead
    // of COMPLETION.
    override fun valueChangedCallback(tuningValue: Float) {
        BusProvider.bus.post(AdvancedRefinementHelper.TuningCallBackEvent(tuningValue,
            RealtimeTuningParameterPhoneme.P,
            AdvancedRefinementHelper.TuningCallBackEvent.EventType.TUNE,
            AdvancedRefinementHelper.TuningCallBackEvent.EventAction.VALUE_CHANGED
        ))
    }

    override fun tuningCallBack(tuningValue: Float) {
        BusProvider.bus.post(AdvancedRefinementHelper.TuningCallBackEvent(tuningValue,
            RealtimeTuningParameterPhoneme.P,
            AdvancedRefinementHelper.TuningCallBackEvent.EventType.TUNE,
            AdvancedRefinementHelper.TuningCallBackEvent.EventAction.COMPLETION
        ))
    }
}

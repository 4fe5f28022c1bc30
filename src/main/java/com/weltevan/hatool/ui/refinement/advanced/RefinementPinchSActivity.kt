/*
 * Shows a pinch screen for tuning the S phoneme in one of two modes chosen by isForStretch.
 * Stretch mode, reported as "muffled", uses the increasing letter boxes and reverse pinch
 * animations; the other mode, reported as "tinny", uses the decreasing boxes and forward
 * animations. Pinch scale is applied to all three S images, scale bounds are set to 0.5 and 1.2,
 * and tuning values are posted on the bus as TuningCallBackEvents tagged S. The mode and style
 * come from the intent on first creation and from saved state afterwards. Together they choose the
 * tracking ID, the title and the event posted when next is pressed. startActivity registers a
 * caller-supplied bus subscriber that onDestroy unregisters.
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
import kotlinx.android.synthetic.main.refinement_pinch_s.*

class RefinementPinchSActivity : RefinementPinchActivity() {

    companion object {
        const val TAG = "PinchS"
        private const val ADVANCED_REFINEMENT_STYLE = "advancedRefinementStyle"

        // Bus subscriber registered when the screen is started, unregistered in onDestroy
        private var any: Any? = null

        /**
         * The subscriber is registered after the launch calls and stored in a companion field
         * shared by every instance of this screen. The style defaults to MIC.
         */
        fun startActivity(
            tuningValue: Float, isForStretch: Boolean, advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle =
                AdvancedRefinementHelper.AdvancedRefinementStyle.MIC, any: Any
        ) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementPinchSActivity::class.java)
            intent.putExtra(TUNING_VALUE, tuningValue)
            intent.putExtra(IS_FOR_STRETCH, isForStretch)
            intent.putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
            RefinementPinchSActivity.any = any
        }
    }

    // The mode picks muffled or tinny, and the style picks between the HAT and non-HAT prefix. For
    // example, isForStretch false with MIC gives "hat_adv_ref_tinny_s".
    override fun getTrackingScreenID(): String {
        return if (isForStretch) {
            if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT) {
                "hat_ref_adv_muffled_s"
            } else {
                "hat_adv_ref_muffled_s"
            }
        } else {
            if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT) {
                "hat_ref_adv_tinny_s"
            } else {
                "hat_adv_ref_tinny_s"
            }
        }
    }

    // This is assigned in onCreate; reading it before then throws an
    // UninitializedPropertyAccessException.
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

    // All three S images get the same factor on both axes; for example, 0.5 draws each at half its
    // laid-out size.
    override fun updateScale(scale: Float) {
        sImageOne.scaleX = scale
        sImageOne.scaleY = scale
        sImageTwo.scaleX = scale
        sImageTwo.scaleY = scale
        sImageThree.scaleX = scale
        sImageThree.scaleY = scale
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    // These are the scale bounds for this screen: at most 1.2 times and at least half the laid-out
    // size.
    override val maxScale: Float get() {
        return 1.2F
    }

    override val minScale: Float get() {
        return 0.5F
    }

    // The subscriber is unregistered only when the screen is finishing, so a destroy caused by a
    // configuration change keeps it registered for the recreated instance. Any exception thrown by
    // unregister is ignored.
    override fun onDestroy() {
        try {
            if (isFinishing) {
                BusProvider.bus.unregister(any)
                any = null
            }
        } catch (ignored: Exception) {}
        super.onDestroy()
    }

    // This saves both the mode and the style so that onCreate can restore them when the screen is
    // recreated.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_FOR_STRETCH, isForStretch)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_pinch_s)
        if (savedInstanceState == null) {
            // If the extra is missing, the mode defaults to true, the muffled stretch mode. The
            // style cast relies on startActivity having put that extra.
            isForStretch = intent.getBooleanExtra(IS_FOR_STRETCH, true)
            advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        } else {
            isForStretch = savedInstanceState.getBoolean(IS_FOR_STRETCH, true)
            advancedRefinementStyle = savedInstanceState.getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        }
        // pinchOne and pinchTwo are the same views returned by pinchLeft and pinchRight. Their
        // animation direction is chosen here together with the letter-box images.
        if(isForStretch) {
            sImageOne.setImageResource(R.drawable.s_letter_box_inc)
            sImageTwo.setImageResource(R.drawable.s_letter_box_inc)
            sImageThree.setImageResource(R.drawable.s_letter_box_inc)
            pinchOne.setImageResource(R.drawable.pinch_left_reverse_anim)
            pinchTwo.setImageResource(R.drawable.pinch_right_reverse_anim)
        } else {
            sImageOne.setImageResource(R.drawable.s_letter_box_dec)
            sImageTwo.setImageResource(R.drawable.s_letter_box_dec)
            sImageThree.setImageResource(R.drawable.s_letter_box_dec)
            pinchOne.setImageResource(R.drawable.pinch_left_anim)
            pinchTwo.setImageResource(R.drawable.pinch_right_anim)
        }
        // Muffled mode posts AdvancedRefinementPinchSMuffled and tinny mode posts
        // AdvancedRefinementPinchSTinny; either way, the screen finishes afterwards.
        next.setOnClickListener {
            if(isForStretch) {
                BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementPinchSMuffled())
            } else {
                BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementPinchSTinny())
            }
            finish()
        }
        // index moves from 0 to 1 on the first layout pass, so only the first measured size of
        // sImageOne is kept. Later passes, such as those caused by updateImageParams, don't
        // overwrite it.
        sImageOne.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if(index == 0){
                index++
                imageWidth = sImageOne.width
                imageHeight = sImageOne.height
            }
            Unit
        }
        // Every touch is passed to the detector, if present. Returning true keeps the later events
        // of the gesture coming to this view.
        content.setOnTouchListener { _, motionEvent ->
            scaleGestureDetector?.onTouchEvent(motionEvent)
            true
        }
        // The title text depends on the mode, but in both modes " S " is highlighted in bold
        // orange.
        titleView.text = FontUtils.highlightStrings(if (isForStretch) {
            R.string.pinch_s
        } else {
            R.string.tinny_s
        }, arrayOf(" S "), R.font.apercu_bold, R.color.phoneme_orange, this)
    }

    // All three images get the same size, truncated toward zero (80.7 becomes 80). Reassigning
    // layoutParams makes each view lay out again.
    override fun updateImageParams(displayedWidth: Float, displayedHeight: Float) {
        sImageOne.layoutParams.also {
            it.width = displayedWidth.toInt()
            it.height = displayedHeight.toInt()
            sImageOne.layoutParams = it
        }
        sImageTwo.layoutParams.also {
            it.width = displayedWidth.toInt()
            it.height = displayedHeight.toInt()
            sImageTwo.layoutParams = it
        }
        sImageThree.layoutParams.also {
            it.width = displayedWidth.toInt()
            it.height = displayedHeight.toInt()
            sImageThree.layoutParams = it
        }
    }

    // This matches tuningCallBack except that the action is VALUE_CHANGED instead of COMPLETION.
    override fun valueChangedCallback(tuningValue: Float) {
        BusProvider.bus.post(AdvancedRefinementHelper.TuningCallBackEvent(tuningValue,
            RealtimeTuningParameterPhoneme.S,
            AdvancedRefinementHelper.TuningCallBackEvent.EventType.TUNE,
            AdvancedRefinementHelper.TuningCallBackEvent.EventAction.VALUE_CHANGED
        ))
    }

    override fun tuningCallBack(tuningValue: Float) {
        BusProvider.bus.post(AdvancedRefinementHelper.TuningCallBackEvent(tuningValue,
            RealtimeTuningParameterPhoneme.S,
            AdvancedRefinementHelper.TuningCallBackEvent.EventType.TUNE,
            AdvancedRefinementHelper.TuningCallBackEvent.EventAction.COMPLETION
        ))
    }
}

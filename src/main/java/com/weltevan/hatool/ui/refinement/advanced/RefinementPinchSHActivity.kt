/*
 * Runs a pinch-gesture screen for tuning the SH sound, where two SH letter images scale with the
 * gesture and tuning values are posted on the event bus. A caller opens it through startActivity,
 * which passes the stretch flag and refinement style as extras and registers the caller's
 * subscriber on the bus so it receives what this screen posts. onCreate restores those values from
 * the intent or saved state, chooses growing or shrinking artwork, and routes touches on the
 * content area to the inherited scale gesture detector. Next posts a muffled or tinny event and
 * finishes; onDestroy unregisters the subscriber unless the screen is only being recreated.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.processing.tuning.RealtimeTuningParameterPhoneme
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class RefinementPinchSHActivity : RefinementPinchActivity() {

    /**
     * Set in onCreate from the intent or saved state; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle

    companion object {
        const val TAG = "PinchSH"
        private const val ADVANCED_REFINEMENT_STYLE = "advancedRefinementStyle"

        // Bus subscriber registered on launch; unregistered when this screen is destroyed, except for a configuration change
        private var registeredAny: Any? = null

        /**
         * The subscriber is registered on the bus after the launch call and kept in registeredAny
         * so onDestroy can unregister it later.
         */
        fun startActivity(
                tuningValue: Float,
                isForStretch: Boolean,
                advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle = AdvancedRefinementHelper.AdvancedRefinementStyle.MIC,
                any: Any
        ) {
            val currentActivity = ToolApplication.app.currentActivity
            // Uses the application as the context when no activity is current.
            val context = (currentActivity ?: ToolApplication.app) as Context
            val intent = Intent(context, RefinementPinchSHActivity::class.java)
            intent.putExtra(TUNING_VALUE, tuningValue)
            intent.putExtra(IS_FOR_STRETCH, isForStretch)
            intent.putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.getBus().register(any)
            registeredAny = any
        }
    }

    /**
     * Each read looks the view up again, so these only resolve after setContentView in onCreate.
     */
    override val pinchLeft: ImageView get() {
        return findViewById(R.id.pinchOne)
    }

    override val pinchRight: ImageView get() {
        return findViewById(R.id.pinchTwo)
    }

    /**
     * Both SH images get the same scale on both axes, so they grow or shrink together; a scale of
     * 1.5 draws each at 150% of its size.
     */
    override fun updateScale(scale: Float) {
        findViewById<ImageView>(R.id.shImageOne).scaleX = scale
        findViewById<ImageView>(R.id.shImageOne).scaleY = scale

        findViewById<ImageView>(R.id.shImageTwo).scaleX = scale
        findViewById<ImageView>(R.id.shImageTwo).scaleY = scale
    }

    /**
     * Saved so that onCreate, when it gets a non-null bundle, restores these from here instead of
     * the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_FOR_STRETCH, isForStretch)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE, this.advancedRefinementStyle)
    }

    /**
     * Stretch gives the muffled IDs and otherwise tinny; HAT uses the "hat_ref_adv" prefix, while
     * any other style, including the default MIC, uses "hat_adv_ref". A tinny MIC screen reports
     * "hat_adv_ref_tinny_sh".
     */
    override fun getTrackingScreenID() = if (isForStretch) {
        if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT)
            "hat_ref_adv_muffled_sh"
        else
            "hat_adv_ref_muffled_sh"
    } else {
        if (advancedRefinementStyle == AdvancedRefinementHelper.AdvancedRefinementStyle.HAT)
            "hat_ref_adv_tinny_sh"
        else
            "hat_adv_ref_tinny_sh"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_pinch_sh)

        if (savedInstanceState == null) {
            // A missing stretch extra counts as true; the style cast on the next line throws if
            // its extra is missing.
            isForStretch = intent.getBooleanExtra(IS_FOR_STRETCH, true)
            this.advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle
        } else {
            isForStretch = savedInstanceState.getBoolean(IS_FOR_STRETCH, true)
            this.advancedRefinementStyle = savedInstanceState.getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle

        }

        // Stretch pairs the "inc" letter boxes with the reverse pinch animations; otherwise the
        // "dec" boxes pair with the forward ones.
        if (isForStretch) {
            findViewById<ImageView>(R.id.shImageOne).setImageResource(R.drawable.sh_letter_box_inc)
            findViewById<ImageView>(R.id.shImageTwo).setImageResource(R.drawable.sh_letter_box_inc)

            findViewById<ImageView>(R.id.pinchOne).setImageResource(R.drawable.pinch_left_reverse_anim)
            findViewById<ImageView>(R.id.pinchTwo).setImageResource(R.drawable.pinch_right_reverse_anim)
        } else {
            findViewById<ImageView>(R.id.shImageOne).setImageResource(R.drawable.sh_letter_box_dec)
            findViewById<ImageView>(R.id.shImageTwo).setImageResource(R.drawable.sh_letter_box_dec)

            findViewById<ImageView>(R.id.pinchOne).setImageResource(R.drawable.pinch_left_anim)
            findViewById<ImageView>(R.id.pinchTwo).setImageResource(R.drawable.pinch_right_anim)
        }

        // The index check keeps only the first measured size: the first callback moves index from
        // 0 to 1, so later layouts, such as those caused by updateImageParams, leave imageWidth
        // and imageHeight unchanged.
        findViewById<ImageView>(R.id.shImageOne).addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (index == 0) {
                index++
                imageWidth = findViewById<ImageView>(R.id.shImageOne).width
                imageHeight = findViewById<ImageView>(R.id.shImageOne).height
            }

        }

        // Returning true consumes every touch, so the layout keeps getting the move events the
        // detector needs; while the detector is null, touches are ignored.
        findViewById<RelativeLayout>(R.id.content).setOnTouchListener { _, event ->
            scaleGestureDetector?.onTouchEvent(event)
            return@setOnTouchListener true
        }

        // The posted event type follows the stretch flag; finish then leads to onDestroy, which
        // unregisters the subscriber.
        findViewById<Button>(R.id.next).setOnClickListener {
            if (isForStretch) {
                BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementPinchSHMuffled())
            } else {
                BusProvider.getBus().post(AdvancedRefinementHelper.AdvancedRefinementPinchSHTinny())
            }
            finish()
        }

        // The spaces around SH mean only the standalone word is styled in bold teal.
        findViewById<TextView>(R.id.titleView).text = FontUtils.highlightStrings(
            if(isForStretch) R.string.pinch_sh else R.string.tinny_sh,
            arrayOf(" SH "),
                R.font.apercu_bold,
            R.color.teal,
            this)
    }

    override fun onDestroy() {
        // Any exception from unregistering is ignored so super.onDestroy still runs.
        try {
            // During a rotation or similar recreation the subscriber stays registered, since the
            // companion field outlives this instance.
            if (!isChangingConfigurations) {
                BusProvider.getBus().unregister(registeredAny)
                registeredAny = null
            }
        } catch (e: Exception) {

        }
        super.onDestroy()
    }

    /**
     * Both images get the displayed size as their layout size, truncated toward zero, so 240.9
     * becomes 240 pixels.
     */
    override fun updateImageParams(displayedWidth: Float, displayedHeight: Float) {
        var layoutParams: ViewGroup.LayoutParams = findViewById<ImageView>(R.id.shImageOne).getLayoutParams()
        layoutParams.width = displayedWidth.toInt()
        layoutParams.height = displayedHeight.toInt()
        findViewById<ImageView>(R.id.shImageOne).setLayoutParams(layoutParams)

        layoutParams = findViewById<ImageView>(R.id.shImageTwo).getLayoutParams()
        layoutParams.width = displayedWidth.toInt()
        layoutParams.height = displayedHeight.toInt()
        findViewById<ImageView>(R.id.shImageTwo).setLayoutParams(layoutParams)
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    /**
     * Posted while the value is still changing, tagged as an SH tune event.
     */
    override fun valueChangedCallback(tuningValue: Float) {
        BusProvider.getBus().post(AdvancedRefinementHelper.TuningCallBackEvent(tuningValue, RealtimeTuningParameterPhoneme.SH, AdvancedRefinementHelper.TuningCallBackEvent.EventType.TUNE, AdvancedRefinementHelper.TuningCallBackEvent.EventAction.VALUE_CHANGED))
    }

    /**
     * Same SH tune event as valueChangedCallback, but marked as completion to signal the final
     * value.
     */
    override fun tuningCallBack(tuningValue: Float) {
        BusProvider.getBus().post(AdvancedRefinementHelper.TuningCallBackEvent(tuningValue, RealtimeTuningParameterPhoneme.SH, AdvancedRefinementHelper.TuningCallBackEvent.EventType.TUNE, AdvancedRefinementHelper.TuningCallBackEvent.EventAction.COMPLETION))
    }
}

/*
 * Lets the user set the tunnel effect with a slider from -100 to 100, posting each value as a
 * TuningCallBackEvent and mirroring it in a Lottie animation. startActivity passes the starting
 * value and style and registers a caller-supplied subscriber. That subscriber is released in
 * onDestroy unless the destroy is only a configuration change. On open, the animation plays from
 * its start up to the point for the starting value; once it stops, slider moves set its progress
 * directly. The next button posts AdvancedRefinementTunnelly and closes the screen.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.AdvancedRefinementStyle
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.AdvancedRefinementTunnelly
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.TuningCallBackEvent
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.TuningCallBackEvent.EventAction.COMPLETION
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.TuningCallBackEvent.EventAction.VALUE_CHANGED
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.TuningCallBackEvent.EventType.SONIC_TUNNEL_EFFECT
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.refinement.RefinementSlider
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

import java.io.Serializable

class RefinementTunnellyActivity : HatBaseActivity() {

    private lateinit var advancedRefinementStyle : AdvancedRefinementStyle
    /**
     * Slider value, kept as a float for the intent and bundle and saved in onSaveInstanceState, so
     * rotation restores the last position.
     */
    private var tuningValue : Float = 0F

    override fun onDestroy() {
        // A configuration change keeps the subscriber registered for the recreated activity;
        // exceptions from unregistering are ignored.
        if (!isChangingConfigurations) try {
            BusProvider.bus.unregister(any)
            any = null
        } catch (e : Exception) {}
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat(TUNING_VALUE, tuningValue)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.refinement_tunnelly_layout)

        if (savedInstanceState == null) {
            tuningValue = intent.getFloatExtra(TUNING_VALUE, 0F)
            advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementStyle
        } else {
            tuningValue = savedInstanceState.getFloat(TUNING_VALUE, 0F)
            advancedRefinementStyle = savedInstanceState
                .getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementStyle
        }

        findViewById<RefinementSlider>(R.id.slider).apply {
            setThumb(ContextCompat.getDrawable(this@RefinementTunnellyActivity, R.drawable.tunnelly_slider_thumb)!!)
            setProgressDrawable(ContextCompat.getDrawable(this@RefinementTunnellyActivity, R.drawable.refinement_tunnelly_seekbar)!!)
            setLeftDrawable(ContextCompat.getDrawable(this@RefinementTunnellyActivity, R.drawable.refinement_slider_left1)!!)
            setRightDrawable(ContextCompat.getDrawable(this@RefinementTunnellyActivity, R.drawable.refinement_slider_right1)!!)
            // Float to Int truncates toward zero, so 12.7 becomes 12 and -12.7 becomes -12.
            setProgress(tuningValue.toInt())

            setOnProgressChangeListener(object : RefinementSlider.OnProgressChangeListener {
                override fun onProgressChanged(progress: Int) {
                    tuningValue = progress.toFloat()
                    // Once the intro has played, its cap on the max progress is lifted, so the
                    // animation follows the slider above the starting value.
                    this@RefinementTunnellyActivity.findViewById<LottieAnimationView>(R.id.tunnellyAnim).run { if (!isAnimating) setMaxProgress(1f) }
                    // Slider range -100..100 mapped onto animation progress 0..1
                    this@RefinementTunnellyActivity.findViewById<LottieAnimationView>(R.id.tunnellyAnim).progress = ((100F + progress) / 200F)
                    // Sent on every change with VALUE_CHANGED; releasing the slider sends the
                    // final value with COMPLETION.
                    BusProvider.bus.post(
                        TuningCallBackEvent(progress.toFloat(), SONIC_TUNNEL_EFFECT, VALUE_CHANGED)
                    )
                }

                override fun onStopTrackingTouch(progress: Int) {
                    BusProvider.bus.post(
                        TuningCallBackEvent(progress.toFloat(), SONIC_TUNNEL_EFFECT, COMPLETION)
                    )
                }

            })
        }

        findViewById<Button>(R.id.next).setOnClickListener {
            BusProvider.bus.post(AdvancedRefinementTunnelly())
            finish()
        }

        findViewById<LottieAnimationView>(R.id.tunnellyAnim).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("tunnelly.json")
            // After 300 ms the animation plays from 0 up to the slider's position and stops there.
            // A starting value of 20 caps it at 120 / 200 = 0.6, and the cap stays until the first
            // slider change after playback ends.
            postDelayed({
                setMinAndMaxProgress(0f, ((100f + tuningValue) / 200F))
                playAnimation()
            }, 300)
        }

    }

    /**
     * HAT style reports a different id than every other style.
     */
    override fun getTrackingScreenID(): String {
        return if (advancedRefinementStyle == AdvancedRefinementStyle.HAT)
            "hat_ref_adf_tunnel"
        else
            "hat_adv_ref_tunnel"
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    companion object {
        const val TAG = "Tunnelly"
        // Subscriber kept registered on the bus while this screen is open; released in onDestroy
        private var any : Any? = null
        private const val TUNING_VALUE: String = "tuningValue"
        private const val ADVANCED_REFINEMENT_STYLE: String = "advancedRefinementStyle"

        /**
         * Uses the current activity as context when there is one, else the application. After
         * starting the screen it registers any on the bus and stores it so onDestroy can release
         * it.
         */
        fun startActivity(
            tuningValue: Float,
            advancedRefinementStyle: AdvancedRefinementStyle = AdvancedRefinementStyle.MIC,
            any : Any
        ) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementTunnellyActivity::class.java).apply {
                putExtra(TUNING_VALUE, tuningValue)
                putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle as Serializable)
            }
            BaseActivity.addNewTaskFlagIfNeeded(
                (context),
                intent
            )
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(
                (context)
            )
            BusProvider.bus.register(any)
            Companion.any = any
        }
    }
}

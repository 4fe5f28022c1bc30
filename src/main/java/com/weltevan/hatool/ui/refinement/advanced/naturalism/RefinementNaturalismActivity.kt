/*
 * Shows a vertical slider for the naturalism tuning value next to a tree animation that follows
 * it, and reports each change over the event bus. The companion startActivity launches the screen
 * with a starting value and registers the caller's subscriber on the bus. It keeps that subscriber
 * statically so onDestroy can unregister it once the screen is gone for good. On opening, an 800
 * ms animation sweeps the slider and tree from -100 to the starting value. After that, slider
 * moves post VALUE_CHANGED events, releasing the thumb posts COMPLETION, and the next button posts
 * a finished event and closes the screen.
 */
package com.weltevan.hatool.ui.refinement.advanced.naturalism

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.refinement.RefinementVerticalSlider
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

class RefinementNaturalismActivity : HatBaseActivity() {
  override fun getTrackingScreenID(): String = "hat_ref_adv_naturalism"

  companion object {
    const val TUNING_VALUE = "tuningValue"
    const val TAG = "RefinementNaturalism"

    /**
     * Subscriber registered by startActivity, held statically so the instance's onDestroy, which
     * has no other link to the caller, can unregister it and clear the reference.
     */
    private var any: Any? = null

    /**
     * Falls back to the application context when no activity is current. addNewTaskFlagIfNeeded
     * runs before the start call so any flag it adds applies to this launch.
     */
    fun startActivity(tuningValue: Float, any: Any) {
      ToolApplication.app.currentActivity.let {
        val context = it ?: ToolApplication.app
        val activity =
          Intent(context, RefinementNaturalismActivity::class.java).apply {
            putExtra(TUNING_VALUE, tuningValue)
          }

        BaseActivity.addNewTaskFlagIfNeeded(context, activity)
        // Launch the activity.
        context.startActivity(activity)
        BaseActivity.finishActivityIfNeeded(context)

        BusProvider.bus.register(any)
        RefinementNaturalismActivity.any = any
      }
    }
  }

  override fun shouldPreventBack(): Boolean = true

  override fun shouldShowPauseButton(): Boolean = true

  /**
   * Last slider value, in slider progress units; onSaveInstanceState stores it so a recreated
   * screen restores it.
   */
  private var tuningValue = 0f

  override fun onDestroy() {
    // A configuration change recreates the activity and the new instance still needs the
    // subscriber, so it stays registered then. Exceptions from unregistering are swallowed so
    // super.onDestroy still runs.
    if (!isChangingConfigurations) try {
      BusProvider.bus.unregister(any)
      any = null
    } catch (_: Exception) {
    }
    super.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putFloat(TUNING_VALUE, tuningValue)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.refinement_naturalism_layout)

    // A recreated screen takes the value saved from the slider. A missing extra defaults to 0, so
    // the intro animation then stops at the slider centre.
    this.tuningValue = savedInstanceState?.getFloat(TUNING_VALUE) ?: this.intent.getFloatExtra(TUNING_VALUE, 0f)

    findViewById<LottieAnimationView>(R.id.tree).run {
      setAnimation("tree.json")
      scale = 1.2f
    }

    findViewById<RefinementVerticalSlider>(R.id.slider).run {
      setThumb(ContextCompat.getDrawable(this@RefinementNaturalismActivity, R.drawable.tunnelly_slider_thumb)!!)
      setProgressDrawable(ContextCompat.getDrawable(this@RefinementNaturalismActivity, R.drawable.refinement_tunnelly_seekbar)!!)

      setTopDrawable(ContextCompat.getDrawable(this@RefinementNaturalismActivity, R.drawable.naturalism_top)!!)
      setBottomDrawable(ContextCompat.getDrawable(this@RefinementNaturalismActivity, R.drawable.naturalism_bottom)!!)

      setOnProgressChangeListener(object : RefinementVerticalSlider.OnProgressChangeListener {
        override fun onProgressChanged(progress: Int) {
          tuningValue = progress.toFloat()
          // Maps slider progress onto the animation's 0..1 range: -100 gives 0, 0 gives 0.5 and
          // 100 gives 1; for example, 40 gives 140 / 200 = 0.7.
          this@RefinementNaturalismActivity.findViewById<LottieAnimationView>(R.id.tree).progress = (100 + progress.toFloat()) / 200
          BusProvider.bus.post(
            AdvancedRefinementHelper.TuningCallBackEvent(
              progress.toFloat(),
              AdvancedRefinementHelper.TuningCallBackEvent.EventType.SONIC_NATURALISM,
              AdvancedRefinementHelper.TuningCallBackEvent.EventAction.VALUE_CHANGED,
            ),
          )
        }

        // Fires on release with the final value, tagged COMPLETION rather than VALUE_CHANGED.
        override fun onStopTrackingTouch(progress: Int) {
          BusProvider.bus.post(
            AdvancedRefinementHelper.TuningCallBackEvent(
              progress.toFloat(),
              AdvancedRefinementHelper.TuningCallBackEvent.EventType.SONIC_NATURALISM,
              AdvancedRefinementHelper.TuningCallBackEvent.EventAction.COMPLETION,
            ),
          )
        }
      })
    }

    // Signals the end of this step; the bus unregistering happens later, in onDestroy after
    // finish.
    findViewById<Button>(R.id.next).setOnClickListener {
      BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementNaturalism())
      this.finish()
    }

    // Intro sweep from the bottom value -100 to the starting value. Each frame truncates the
    // animated float to an Int for the slider and passes the same value through the tree formula,
    // so a start value of 40 leaves the tree at 0.7.
    ValueAnimator.ofFloat(-100f, this.tuningValue).apply {
      duration = 800

      addUpdateListener {
        findViewById<RefinementVerticalSlider>(R.id.slider).setProgress((it.animatedValue as Float).toInt())
        findViewById<LottieAnimationView>(R.id.tree).progress = (100 + it.animatedValue as Float) / 200
      }
    }.start()
  }
}

/*
 * Shows the naturalism instructions, styled by AdvancedRefinementStyle, and reports over the event
 * bus when the user moves on. The companion startActivity launches the screen with a style, MIC by
 * default, then registers the caller's subscriber on the bus and keeps it statically. onDestroy
 * unregisters that subscriber only when the screen is finishing. The style is saved and restored
 * across recreation, and it picks the background: a plain colour for HAT and a lines drawable for
 * every other style.
 */
package com.weltevan.hatool.ui.refinement.advanced.naturalism

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class RefinementNaturalismInstructionsActivity : HatBaseActivity() {
  /**
   * Holds MIC until onCreate reads the style from saved state or from the launch intent.
   */
  private var advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle = AdvancedRefinementHelper.AdvancedRefinementStyle.MIC

  override fun getTrackingScreenID(): String = "hat_ref_adv_naturalism_instructions"
  companion object {
    private const val ADVANCED_REFINEMENT_STYLE = "advancedRefinementStyle"

    /**
     * Caller's subscriber, shared statically with the instance so onDestroy can unregister it.
     */
    private var any: Any? = null

    fun startActivity(
      advancedRefinementStyle: AdvancedRefinementHelper.AdvancedRefinementStyle = AdvancedRefinementHelper.AdvancedRefinementStyle.MIC,
      any: Any,
    ) {
      // Without a current activity, the application context starts the screen; the style enum
      // travels as a Serializable extra.
      ToolApplication.app.currentActivity.let {
        val context = it ?: ToolApplication.app
        val activity =
          Intent(context, RefinementNaturalismInstructionsActivity::class.java).apply {
            putExtra(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
          }

        BaseActivity.addNewTaskFlagIfNeeded(context, activity)
        // Launch the activity.
        context.startActivity(activity)
        BaseActivity.finishActivityIfNeeded(context)

        BusProvider.bus.register(any)
        this.any = any
      }
    }
  }

  override fun shouldPreventBack(): Boolean = true

  override fun shouldShowPauseButton(): Boolean = true

  override fun onDestroy() {
    try {
      // isFinishing is false during a configuration change, so a recreated screen keeps the
      // subscriber. Failures while unregistering are ignored so super.onDestroy still runs.
      if (isFinishing) {
        BusProvider.bus.unregister(any)
        any = null
      }
    } catch (_: Exception) {
    }
    super.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putSerializable(ADVANCED_REFINEMENT_STYLE, this.advancedRefinementStyle)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.setContentView(R.layout.refinement_naturalism_instructions_layout)

    // Saved state wins over the intent, so a recreated screen keeps the style it was started with.
    this.advancedRefinementStyle =
      savedInstanceState?.run { getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle }
        ?: this.intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementHelper.AdvancedRefinementStyle

    when (this.advancedRefinementStyle) {
      AdvancedRefinementHelper.AdvancedRefinementStyle.HAT -> {
        findViewById<RelativeLayout>(R.id.content)
          .setBackgroundColor(
            ContextCompat.getColor(
              this@RefinementNaturalismInstructionsActivity,
              R.color.background_color,
            ),
          )
      }

      else -> {
        findViewById<RelativeLayout>(R.id.content)
          .setBackgroundResource(
            R.drawable.lines_background,
          )
      }
    }

    // Renders the tip with the word SonicNaturalism highlighted, using the bold font, size 23 and
    // teal colour passed to FontUtils.
    findViewById<TextView>(R.id.detail).text =
      FontUtils.highlightStrings(
        getString(R.string.naturalism_tip2),
        arrayOf("SonicNaturalism"),
        R.font.apercu_bold,
        23,
        R.color.teal,
        this,
      )

    // Posts the instructions-done event before finishing. Because finish makes isFinishing true,
    // onDestroy then releases the bus registration.
    findViewById<Button>(R.id.next).setOnClickListener {
      BusProvider.bus.post(AdvancedRefinementHelper.AdvancedRefinementNaturalismInstructions())
      finish()
    }
  }
}

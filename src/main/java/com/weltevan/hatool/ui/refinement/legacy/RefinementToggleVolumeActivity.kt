/*
 * Shows a switch that flips between processed and unprocessed sound, with a label that turns teal
 * for processed and orange for unprocessed. Each user flip is reported on the shared bus as
 * TOGGLE. The starting state comes from the launch intent or, after recreation, from the saved
 * bundle, and is applied to the switch after layout. Leaving through the next button always ends
 * on processed: an unprocessed switch is flipped first, and the LegacyShowToggle event and finish
 * follow 300 ms later. The companion launcher registers a caller-supplied object with the bus so
 * it can receive these events.
 */
package com.weltevan.hatool.ui.refinement.legacy

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.core.content.ContextCompat

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.LegacyRefinementHelper
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.widget.ToggleSwitch
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider

import kotlinx.android.synthetic.main.toggle_volume_layout.*

class RefinementToggleVolumeActivity : HatBaseActivity() {
    // Mirrors the switch's checked state; the listener writes it and onSaveInstanceState saves it
    // so recreation restores it.
    private var switchOn: Boolean = false

    override fun getTrackingScreenID(): String {
        return "hat_refinement_toggle"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toggle_volume_layout)
        // A saved bundle wins over the intent; if the bundle exists but lacks the key, the result
        // is false rather than the intent extra.
        switchOn = savedInstanceState?.getBoolean(
                SWITCH_ON, false) ?: intent.getBooleanExtra(SWITCH_ON, false)

        // Restore the switch state once the view has been laid out. The switch is disabled while
        // it is restored, so the listener posts no TOGGLE: processing already is in that state.
        toggleSwitch.post {
            toggleSwitch.setSwitchEnabled(false)
            toggleSwitch.setChecked(switchOn, false)
            toggleSwitch.setSwitchEnabled(true)
            showLabel(switchOn)
        }

        toggleSwitch.onStateChangedListener = object : ToggleSwitch.OnStateChangedListener {
            override fun onStateChanged(checked: Boolean) {
                switchOn = checked
                showLabel(checked)
                BusProvider.bus.post(RefinementToggleVolume.TOGGLE)
            }
        }

        nextButton.setOnClickListener {
            if (!toggleSwitch.isSwitchChecked) {
                // Switch to processed first, then leave after a short delay
                toggleSwitch.setChecked(true, false)
                // Disabled so a second tap during the 300 ms wait cannot schedule another post and
                // finish.
                nextButton.isEnabled = false
                Handler().postDelayed({
                    BusProvider.bus.post(LegacyRefinementHelper.LegacyShowToggle())
                    finish()
                }, 300)
            } else {
                BusProvider.bus.post(LegacyRefinementHelper.LegacyShowToggle())
                finish()
            }
        }
    }

    private fun showLabel(checked: Boolean) {
        when (checked) {
            true -> {
                processedTextView.text = getString(R.string.processed)
                processedTextView.setTextColor(ContextCompat
                        .getColor(this@RefinementToggleVolumeActivity, R.color.teal))
            }
            false -> {
                processedTextView.text = getString(R.string.unprocessed)
                processedTextView.setTextColor(ContextCompat
                        .getColor(this@RefinementToggleVolumeActivity, R.color.orange))
            }
        }
    }

    enum class RefinementToggleVolume {
        TOGGLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SWITCH_ON, switchOn)
    }

    override fun shouldPreventBack() = true
    override fun shouldShowPauseButton() = true

    companion object {

        /**
         * Shared key for both the launch extra and the saved-state entry.
         */
        private val SWITCH_ON = "switchOn"

        /**
         * Launches from the current activity when there is one, otherwise from the application
         * context, then registers any with the bus so its subscriber methods receive the events
         * this screen posts.
         */
        fun startActivity(switchOn: Boolean, any: Any) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context,
                    RefinementToggleVolumeActivity::class.java)
            intent.putExtra(SWITCH_ON, switchOn)
            BaseActivity.addNewTaskFlagIfNeeded(context, intent)
            context.startActivity(intent)
            BaseActivity.finishActivityIfNeeded(context)
            BusProvider.bus.register(any)
        }
    }
}

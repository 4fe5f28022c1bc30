/*
 * Shows a switch that chooses between processed and unprocessed audio, with a looping progress
 * bar, and reports changes over the shared event bus. The companion startActivity launches the
 * screen and registers a caller-supplied subscriber, which onDestroy releases once the screen is
 * finishing. A user toggle disables the switch, updates the labels and posts a toggle action. The
 * switch stays disabled until a ToggleSwitchCheckedAction reaches receiveSwitchState, which
 * applies the confirmed state and re-enables it. The next button posts a completion event and
 * closes the screen.
 */
package com.weltevan.hatool.ui.refinement.advanced

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.AdvancedRefinementStyle
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.AdvancedRefinementToggleAdvanced
import com.weltevan.hatool.bl.assessment.refinement.AdvancedRefinementHelper.ToggleSwitchCheckedAction
import com.weltevan.hatool.ui.HatBaseActivity
import com.weltevan.hatool.ui.widget.ToggleSwitch
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.squareup.otto.Subscribe

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class RefinementToggleAdvancedActivity : HatBaseActivity() {

    /**
     * Created in onCreate and cancelled and purged in onDestroy, which stops the progress loop.
     */
    var timer : Timer? = null
    /**
     * Current switch state, set from the intent or saved bundle, then by user toggles and by bus
     * replies.
     */
    private var isOn : Boolean = false
    private lateinit var advancedRefinementStyle : AdvancedRefinementStyle

    /**
     * Saving both values lets a recreated activity restore the current switch state instead of the
     * one first passed in the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_ON, isOn)
        outState.putSerializable(ADVANCED_REFINEMENT_STYLE, advancedRefinementStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.refinement_toggle_layout)

        // Lets receiveSwitchState get ToggleSwitchCheckedAction events; matched by the unregister
        // in onDestroy.
        BusProvider.bus.register(this)

        // A null bundle means a fresh launch, so values come from the extras written by
        // startActivity; the style cast needs that extra to be present.
        if (savedInstanceState == null) {
            isOn = intent.getBooleanExtra(IS_ON, false)
            advancedRefinementStyle = intent.getSerializableExtra(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementStyle
        } else {
            isOn = savedInstanceState.getBoolean(IS_ON, false)
            advancedRefinementStyle = savedInstanceState
                .getSerializable(ADVANCED_REFINEMENT_STYLE) as AdvancedRefinementStyle
        }

        // HAT gets a plain background colour, every other style the lined drawable.
        if (advancedRefinementStyle == AdvancedRefinementStyle.HAT) {
            findViewById<RelativeLayout>(R.id.content)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.background_color))
        } else
            findViewById<RelativeLayout>(R.id.content).setBackgroundResource(R.drawable.lines_background)
        val doneText = getString(R.string.toggle_done)
        findViewById<TextView>(R.id.titleView).text = FontUtils.highlightStrings(
            doneText,
            arrayOf("Done? Great."),
            R.font.apercu_bold,
            23,
            R.color.teal,
            this
        )

        // post defers this until the view is attached to the window. The switch is disabled only
        // while its initial state is applied, so no toggle is posted; the labels are set here.
        findViewById<ToggleSwitch>(R.id.toggleSwitch).post {
            findViewById<ToggleSwitch>(R.id.toggleSwitch)
                .setSwitchEnabled(false)
            findViewById<ToggleSwitch>(R.id.toggleSwitch)
                .setChecked(isOn, false)
            findViewById<ToggleSwitch>(R.id.toggleSwitch)
                .setSwitchEnabled(true)
            showLabels(isOn)
        }

        timer = Timer()

        // Loops the progress bar from 0 to 100 every 50 ms
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.progress = progressBar.progress + 1
                val progress = progressBar.progress
                // Each tick adds one, and on reaching 100 the bar returns to 0, so one pass takes
                // 100 ticks, about five seconds at 50 ms a tick.
                if(progress == 100){
                    findViewById<ProgressBar>(R.id.progressBar).progress = 0
                    return
                }
                findViewById<ProgressBar>(R.id.progressBar).progress = progress
            }
        }, 0, 50)

        findViewById<ToggleSwitch>(R.id.toggleSwitch).onStateChangedListener = object : ToggleSwitch.OnStateChangedListener{
            override fun onStateChanged(checked: Boolean) {
                // Disabled until receiveSwitchState re-enables it, so a second toggle cannot be
                // posted before a ToggleSwitchCheckedAction arrives.
                findViewById<ToggleSwitch>(R.id.toggleSwitch)
                    .setSwitchEnabled(false)
                isOn = checked
                showLabels(checked)

                BusProvider.bus.post(AdvancedRefinementHelper.ToggleViewAction.TOGGLE_SWITCH)
            }
        }

        // Posts AdvancedRefinementToggleAdvanced and closes the screen; onDestroy then sees
        // isFinishing and releases the companion subscriber.
        findViewById<Button>(R.id.next).setOnClickListener {
           BusProvider.bus.post(AdvancedRefinementToggleAdvanced())
            finish()
        }

    }

    @Subscribe
    fun receiveSwitchState(checkedAction : ToggleSwitchCheckedAction) {
        // Otto calls this on the thread that posted the event, so the body is posted to the switch
        // to run on the UI thread.
        findViewById<ToggleSwitch>(R.id.toggleSwitch).post {
            isOn = checkedAction.checked
            // The second argument is true only when the confirmed state differs from what the
            // switch shows; a toggle to on that is confirmed as on passes false.
            findViewById<ToggleSwitch>(R.id.toggleSwitch)
                .setChecked(
                    checkedAction.checked, checkedAction.checked != findViewById<ToggleSwitch>(R.id.toggleSwitch)
                        .isSwitchChecked
                )
            findViewById<ToggleSwitch>(R.id.toggleSwitch)
                .setSwitchEnabled(true)
        }
    }

    /** Names what plays: processed in teal with a green bar, or unprocessed in orange with an orange bar. */
    private fun showLabels(checked: Boolean) {
        if (checked) {
            findViewById<TextView>(R.id.switchTitleLabel).text =
                resources.getString(R.string.soniccloud_audio)
            findViewById<TextView>(R.id.switchSubtitleLabel).text =
                resources.getString(R.string.slide_to_turn_off)
            findViewById<TextView>(R.id.switchTitleLabel)
                .setTextColor(ContextCompat.getColor(this@RefinementToggleAdvancedActivity, R.color.teal))
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                ContextCompat.getDrawable(
                    this@RefinementToggleAdvancedActivity,
                    R.drawable.advance_progressbar_green
                )
        } else {
            findViewById<TextView>(R.id.switchTitleLabel).text =
                resources.getString(R.string.unprocessed_audio)
            findViewById<TextView>(R.id.switchSubtitleLabel).text =
                resources.getString(R.string.slide_to_turn_on)
            findViewById<TextView>(R.id.switchTitleLabel)
                .setTextColor(ContextCompat.getColor(this@RefinementToggleAdvancedActivity, R.color.orange))
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                ContextCompat.getDrawable(
                    this@RefinementToggleAdvancedActivity,
                    R.drawable.advance_progressbar_orange
                )
        }
    }

    /**
     * Stops the progress loop and unregisters this activity on every destroy. The caller's
     * subscriber is released only when finishing, so a rotation keeps it registered for the new
     * instance; unregister errors are ignored.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer?.purge()
        BusProvider.bus.unregister(this)
        if (isFinishing) try {
            BusProvider.bus.unregister(any)
            any = null
        } catch (e : Exception) {}
        super.onDestroy()
    }

    override fun getTrackingScreenID(): String {
        // Both branches give the same id.
        val toogleScreenID = when(advancedRefinementStyle){
            AdvancedRefinementStyle.HAT -> "hat_adv_ref_toggle"
            else -> "hat_adv_ref_toggle"
        }
        return toogleScreenID
    }

    override fun shouldPreventBack(): Boolean {
        return true
    }

    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    companion object {
        const val IS_ON : String = "isOn"
        private const val ADVANCED_REFINEMENT_STYLE: String = "advancedRefinementStyle"
        // Subscriber kept registered on the bus while this screen is open; released in onDestroy
        private var any : Any? = null

        /**
         * Uses the current activity as context when there is one, else the application. After
         * starting the screen it registers any on the bus and keeps it in the companion so
         * onDestroy can unregister it; a later call replaces the stored reference.
         */
        fun startActivity(
            advancedRefinementStyle: AdvancedRefinementStyle = AdvancedRefinementStyle.MIC,
            isOn : Boolean = false,
            any : Any
        ) {
            val context = ToolApplication.app.currentActivity ?: ToolApplication.app
            val intent = Intent(context, RefinementToggleAdvancedActivity::class.java).apply {
                putExtra(IS_ON, isOn)
                // The cast makes putExtra choose its Serializable overload.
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

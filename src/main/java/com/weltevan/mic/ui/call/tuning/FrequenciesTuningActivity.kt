/*
 * Shows a screen that tunes the active call's frequency processing while the call runs. A seek bar
 * sets one overall frequency gain, and one ProcessingSettingsCell per frequency parameter adjusts
 * that parameter by offsets. Both routes write into the shared RealtimeTuningHelper, and
 * processingController.updateProcessing applies the result. Cell offsets are applied at once, but
 * slider changes are applied only when the drag ends. The activity observes the helper between
 * onCreate and onDestroy, so an outside tuning change resets the slider and rebuilds the cells.
 */
package com.weltevan.mic.ui.call.tuning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.weltevan.mic.R
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.toolbox.BaseActivity

class FrequenciesTuningActivity : BaseActivity(),
    ProcessingSettingsCell.ProcessingSettingsCellDelegate,
    SeekBar.OnSeekBarChangeListener,
    RealtimeTuningObserver {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, FrequenciesTuningActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun getTrackingScreenID(): String? = null

    override fun prefersStatusBarHidden() = false

    /**
     * Resolved with !! at construction, so opening this screen without an active call throws.
     */
    private val processingController =
        SCVoipClient.shared.callClient.activeCall!!.processingController
    private val realtimeTuningHelper = processingController.processingParametersHelper
    /**
     * Joins the mono, stereo-left and stereo-right frequency key lists in that order, resolved
     * once per activity.
     */
    private val frequenciesParameters = realtimeTuningHelper.parametersSet.parameters(
        DspParametersSetKey.monoFrequencies +
                DspParametersSetKey.stereoLeftFrequencies +
                DspParametersSetKey.stereoRightFrequencies
    )

    /**
     * Tracks the cells in frequenciesContainer so that slider moves can redraw them; loadData
     * keeps both in step.
     */
    private val processingSettingsCells = ArrayList<ProcessingSettingsCell>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.frequencies_tuning_view)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<SeekBar>(R.id.frequenciesSeekBar).setOnSeekBarChangeListener(this)

        realtimeTuningHelper.addTuningObserver(this)
    }

    public override fun onResume() {
        super.onResume()

        // Maps gain to progress as (100 + gain) * 5000, so -100 gives 0 and 0 gives 500000.
        // Setting progress can fire onProgressChanged, which writes the same gain back.
        findViewById<SeekBar>(R.id.frequenciesSeekBar).progress =
            ((100.0 + realtimeTuningHelper.getOverallFrequenciesGain()) * 5000.0).toInt()
        // Only positive values get a "+"; zero shows "0.0". The default locale may format the
        // decimal separator as a comma.
        findViewById<TextView>(R.id.frequenciesValueLabel).text = if (realtimeTuningHelper.getOverallFrequenciesGain() > 0) {
            "+" + String.format("%.1f", realtimeTuningHelper.getOverallFrequenciesGain())
        } else {
            "" + String.format("%.1f", realtimeTuningHelper.getOverallFrequenciesGain())
        }

        loadData()
    }

    /**
     * Empties the container and the list before refilling them, so repeated calls never leave
     * duplicate cells.
     */
    private fun loadData() {
        findViewById<LinearLayout>(R.id.frequenciesContainer).removeAllViews()
        processingSettingsCells.clear()

        for (parameter in frequenciesParameters) {
            val cell = ProcessingSettingsCell(this)
            cell.parameter = parameter
            cell.delegate = this
            findViewById<LinearLayout>(R.id.frequenciesContainer).addView(cell)
            processingSettingsCells.add(cell)
        }
    }

    /**
     * The !! relies on loadData setting a parameter on every cell. Each offset reaches processing
     * at once.
     */
    override fun processingSettingsCell(cell: ProcessingSettingsCell, valueOffset: Double) {
        val parameter = cell.parameter!!
        realtimeTuningHelper.tuneWithValueOffset(parameter, valueOffset)
        processingController.updateProcessing()
    }

    /**
     * Inverts the onResume mapping: progress 450000 gives 90 - 100 = -10.0. The gain is stored on
     * every change, but processing waits for onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar.id == R.id.frequenciesSeekBar) {
            val value = progress.toDouble() / 5000.0 - 100.0

            realtimeTuningHelper.setOverallFrequenciesGain(value)

            processingSettingsCells.forEach {
                it.updateAppearance()
            }

            findViewById<TextView>(R.id.frequenciesValueLabel).text = if (value > 0) {
                "+" + String.format("%.1f", value)
            } else {
                "" + String.format("%.1f", value)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Pushes the gain chosen during the drag in one processing update.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        processingController.updateProcessing()
    }

    /**
     * Removed before super, so the helper no longer calls into a destroyed activity.
     */
    override fun onDestroy() {
        realtimeTuningHelper.removeTuningObserver(this)
        super.onDestroy()
    }

    /**
     * Uses the same mapping as onResume. Any progress change also updates the label through
     * onProgressChanged.
     */
    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        findViewById<SeekBar>(R.id.frequenciesSeekBar).progress =
            ((100.0 + helper.getOverallFrequenciesGain()) * 5000.0).toInt()
        loadData()
    }

    /**
     * Updates to single parameters need no redraw here and are ignored.
     */
    override fun realtimeTuningDidUpdateParameters(
        helper: RealtimeTuningHelper,
        didUpdateParameters: List<DspParametersSetParameter>
    ) {

    }
}

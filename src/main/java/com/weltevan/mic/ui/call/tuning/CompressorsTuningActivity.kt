/*
 * Shows a screen that tunes the active call's compressor processing while the call runs. A seek
 * bar sets one overall compressor gain, and one ProcessingSettingsCell per compressor parameter
 * adjusts that parameter by offsets. Both routes write into the shared RealtimeTuningHelper, and
 * processingController.updateProcessing applies the result. Cell offsets are applied at once, but
 * slider changes are applied only when the drag ends. The activity observes the helper from
 * onCreate until onDestroy, so an outside tuning change resets the slider and rebuilds the cells.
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

class CompressorsTuningActivity : BaseActivity(),
        ProcessingSettingsCell.ProcessingSettingsCellDelegate,
        SeekBar.OnSeekBarChangeListener,
        RealtimeTuningObserver {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, CompressorsTuningActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun getTrackingScreenID(): String? = null

    override fun prefersStatusBarHidden() = false

    /**
     * Resolved with !! when the activity is constructed, so this screen can only open during an
     * active call; otherwise creation throws.
     */
    private val processingController = SCVoipClient.shared.callClient.activeCall!!.processingController
    private val realtimeTuningHelper = processingController.processingParametersHelper
    /**
     * Joins the mono, stereo-left and stereo-right compressor key lists in that order, and
     * resolves them once for the activity's lifetime.
     */
    private val compressorsParameters = realtimeTuningHelper.parametersSet.parameters(
            DspParametersSetKey.monoCompressors +
                    DspParametersSetKey.stereoLeftCompressors +
                    DspParametersSetKey.stereoRightCompressors)

    /**
     * Mirrors the cells now in compressorsContainer so that slider moves can redraw them; loadData
     * keeps the two in step.
     */
    private val processingSettingsCells = ArrayList<ProcessingSettingsCell>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.compressors_tuning_view)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        findViewById<SeekBar>(R.id.compressorsSeekBar).setOnSeekBarChangeListener (this)

        realtimeTuningHelper.addTuningObserver(this)
    }

    override fun onResume() {
        super.onResume()

        // Maps gain to progress as (60 + gain) * 10000, so -60 gives 0 and 0 gives 600000. Setting
        // progress can fire onProgressChanged, which writes the same gain back to the helper.
        findViewById<SeekBar>(R.id.compressorsSeekBar).progress =
                ((60.0 + realtimeTuningHelper.getOverallCompressorsGain()) * 10000.0).toInt()
        // Only positive values get a "+" prefix; zero shows "0.0", and negatives carry their own
        // minus sign. String.format uses the default locale, so the separator may be a comma.
        findViewById<TextView>(R.id.compressorsValueLabel).text = if (realtimeTuningHelper.getOverallCompressorsGain()  > 0) {
            "+" + String.format("%.1f", realtimeTuningHelper.getOverallCompressorsGain() )
        } else {
            "" + String.format("%.1f", realtimeTuningHelper.getOverallCompressorsGain() )
        }

        loadData()
    }

    /**
     * Clearing both the container and the list first stops repeated calls from onResume or the
     * observer from piling up duplicate cells.
     */
    private fun loadData() {
        findViewById<LinearLayout>(R.id.compressorsContainer).removeAllViews()
        processingSettingsCells.clear()

        for(parameter in compressorsParameters) {
            val cell = ProcessingSettingsCell(this)
            cell.parameter = parameter
            cell.delegate = this
            findViewById<LinearLayout>(R.id.compressorsContainer).addView(cell)
            processingSettingsCells.add(cell)
        }
    }

    /**
     * Cell delegate callback. The parameter is set on every cell in loadData, so the !! relies on
     * that. Each offset reaches processing immediately.
     */
    override fun processingSettingsCell(cell: ProcessingSettingsCell, valueOffset: Double) {
        val parameter = cell.parameter!!
        realtimeTuningHelper.tuneWithValueOffset(parameter, valueOffset)
        processingController.updateProcessing()
    }

    /**
     * Inverts the onResume mapping: progress 550000 gives 55 - 60 = -5.0. The gain is written on
     * every change, programmatic ones included, but processing is only updated in
     * onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar.id == R.id.compressorsSeekBar) {
            val value = progress.toDouble() / 10000.0 - 60.0
            realtimeTuningHelper.setOverallCompressorsGain(value)

            processingSettingsCells.forEach {
                it.updateAppearance()
            }

            findViewById<TextView>(R.id.compressorsValueLabel).text = if (value > 0) {
                "+" + String.format("%.1f", value)
            } else {
                "" + String.format("%.1f", value)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Applies the gain set during the drag as one processing update.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        processingController.updateProcessing()
    }

    /**
     * Unregisters before super so that the helper stops calling back into a destroyed activity.
     */
    override fun onDestroy() {
        realtimeTuningHelper.removeTuningObserver(this)
        super.onDestroy()
    }

    /**
     * Resyncs the slider with the same mapping as onResume. Any resulting progress change also
     * refreshes the label through onProgressChanged.
     */
    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        findViewById<SeekBar>(R.id.compressorsSeekBar).progress =
                ((60.0 + helper.getOverallCompressorsGain()) * 10000.0).toInt()
        loadData()
    }

    /**
     * Updates to single parameters are ignored; only whole-tuning changes rebuild this screen.
     */
    override fun realtimeTuningDidUpdateParameters(helper: RealtimeTuningHelper, didUpdateParameters: List<DspParametersSetParameter>) {

    }
}

/*
 * Lets the user tune the active call's audio processing live, with one ProcessingSettingsCell for
 * each common mono and stereo parameter. Each cell's offset goes to the tuning helper, and then
 * the processing controller is asked to update. loadData rebuilds the screen on resume, after a
 * cell edit, after a reset, and when the helper reports a change as the registered observer. The
 * screen also edits the Opus complexity, toggles the compressor threshold buffer, opens related
 * tuning screens, and saves the current parameter set under a name the user enters.
 */
package com.weltevan.mic.ui.call.tuning

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.weltevan.mic.R
import com.weltevan.mic.bl.tuning.RealtimeTuningTracking
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.processing.SonicProcessingConfiguration
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.Logger

class RealtimeTuningViewActivity : BaseActivity(), ProcessingSettingsCell.ProcessingSettingsCellDelegate, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, RealtimeTuningObserver {

    companion object {
        const val TAG = "RealtimeTuningViewActivity"

		fun startActivity(context: Context) {
            context.startActivity(Intent(context, RealtimeTuningViewActivity::class.java))
        }
    }

    /**
     * This is resolved when the activity is constructed, so a call must already be active;
     * otherwise the !! throws.
     */
    private val processingController = SCVoipClient.shared.callClient.activeCall!!.processingController
    private val realtimeTuningHelper = processingController.processingParametersHelper
    private val tableModel = realtimeTuningHelper.parametersSet.parameters(DspParametersSetKey.commonMono + DspParametersSetKey.commonStereo)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.realtime_tuning_view)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The switch state is set before its listener is attached, so this initial value is not
        // written back to the configuration.
        findViewById<Switch>(R.id.compressorThreshBuffer).isChecked = SonicProcessingConfiguration.compressorThreshBuffer

        findViewById<Button>(R.id.saveButton).setOnClickListener(this)
        findViewById<TextView>(R.id.reset).setOnClickListener(this)
        findViewById<TextView>(R.id.refinement).setOnClickListener(this)
        findViewById<TextView>(R.id.frequencies).setOnClickListener(this)
        findViewById<TextView>(R.id.compressors).setOnClickListener(this)
        findViewById<TextView>(R.id.logging).setOnClickListener(this)
        findViewById<TextView>(R.id.network).setOnClickListener(this)
        findViewById<Switch>(R.id.compressorThreshBuffer).setOnCheckedChangeListener(this)
        findViewById<SeekBar>(R.id.opusComplexitySeekBar).setOnSeekBarChangeListener(this)

        // The observer is removed in onDestroy, so helper changes rebuild the list for as long as
        // the activity exists.
        realtimeTuningHelper.addTuningObserver(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        SonicProcessingConfiguration.compressorThreshBuffer = isChecked
    }

    override fun onClick(v: View) = when (v.id) {
        R.id.saveButton -> save()
        R.id.reset -> {
            // The helper is reset, the result is applied to processing, and then the cells are
            // rebuilt so they show the restored values.
            realtimeTuningHelper.reset()
            processingController.updateProcessing()
            loadData()
        }
        R.id.refinement -> RefinementTuningActivity.startActivity(this)
        R.id.frequencies -> FrequenciesTuningActivity.startActivity(this)
        R.id.compressors -> CompressorsTuningActivity.startActivity(this)
        R.id.network -> NetworkInfoActivity.startActivity(this)
        else -> {}
    }

    /**
     * The helper applies the offset to this cell's parameter, processing is updated, and every
     * cell is recreated.
     */
    override fun processingSettingsCell(cell: ProcessingSettingsCell, valueOffset: Double) {
        val parameter = cell.parameter!!
        realtimeTuningHelper.tuneWithValueOffset(parameter, valueOffset)
        processingController.updateProcessing()
        loadData()
    }

    override fun onResume() {
		super.onResume()
		loadData()
    }

    private fun loadData(){
        val complexity = SCVoipClient.shared.complexity
        // Progress is 100000 per complexity unit, e.g. 3 → 300000. Setting it fires
        // onProgressChanged, which shows 3.5, so the integer text is written next to replace it.
        findViewById<SeekBar>(R.id.opusComplexitySeekBar).progress = 100000 * complexity
        findViewById<TextView>(R.id.opusComplexityValue).text = complexity.toString()

        // Old cells are removed first so that repeated loads do not duplicate rows.
        findViewById<LinearLayout>(R.id.processingContainer).removeAllViews()
        tableModel.forEach {
            val cell = ProcessingSettingsCell(this)
            cell.parameter = it
            cell.delegate = this
            findViewById<LinearLayout>(R.id.processingContainer).addView(cell)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val formatter = FormattingService.realtimeTuningParametersFormatter()
        // This is the same expression that onStopTrackingTouch truncates; e.g. 249999 shows about
        // 2.99999 and stores 2, while 250000 shows 3.0 and stores 3.
        findViewById<TextView>(R.id.opusComplexityValue).text = formatter.format(progress.toDouble() / 100000 + 0.5)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Adding 0.5 before toInt rounds the value to the nearest complexity, and it is stored
        // only when the drag ends.
        SCVoipClient.shared.complexity = (seekBar.progress.toDouble() / 100000 + 0.5).toInt()
    }

    private fun save() {
        val app = ToolApplication.app

        val view = View.inflate(this, R.layout.realtime_tuning_alert_name, null)

        // The inflated view holds the name field, which is read in the callback when OK is
        // pressed.
        app.alert(this, "Save DSP parameters", "Please enter the name for new DSP parameters set", view, "OK", "Cancel") { dialog, which ->
			dialog.dismiss()
			when(which) {
				DialogInterface.BUTTON_POSITIVE -> {
					val name = view.findViewById<EditText>(R.id.name_view)
					// When the synchronizer is null nothing is saved, but the tracking event below
					// is still sent.
					DspService.shared.synchronizer?.add(realtimeTuningHelper.parametersSet, name.text.toString())
					RealtimeTuningTracking(RealtimeTuningTracking.Event.PARAMETERS_SAVED, null, RealtimeTuningTracking.TuningSource.HIDDEN_TUNING_SETTINGS).track()
                }
				DialogInterface.BUTTON_NEGATIVE -> Logger.d(TAG, "User cancel save dsp parameters...")
			}
        }
    }

    override fun onDestroy() {
        realtimeTuningHelper.removeTuningObserver(this)
        super.onDestroy()
    }

    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        // Any tuning change reported by the helper rebuilds all cells.
        loadData()
    }

    override fun realtimeTuningDidUpdateParameters(helper: RealtimeTuningHelper, didUpdateParameters: List<DspParametersSetParameter>) {
    }

    override fun getTrackingScreenID(): String? = null
    override fun prefersStatusBarHidden(): Boolean = false
}

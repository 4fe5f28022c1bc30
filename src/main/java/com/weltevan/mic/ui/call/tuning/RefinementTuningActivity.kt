/*
 * Lets the user tune the active call's processing while the call runs. Three seek bars map to the
 * helper's volume, clarity and naturalism values, and a list of cells, one per refinement
 * parameter, applies value offsets. The controller and helper come from the active call when the
 * activity is built and are shared by every callback. Seek bar changes write to the helper and
 * redraw the cells, but processing is only rebuilt when a drag ends or a cell reports an offset.
 * The activity observes the helper from onCreate to onDestroy and resyncs its bars and cells
 * whenever the helper reports a change.
 */
package com.weltevan.mic.ui.call.tuning

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.SeekBar

import com.weltevan.mic.R
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.processing.tuning.RealtimeTuningObserver
import com.weltevan.toolbox.BaseActivity

import kotlinx.android.synthetic.main.refinement_tuning_view.*

class RefinementTuningActivity: BaseActivity(),
                                                ProcessingSettingsCell.ProcessingSettingsCellDelegate,
                                                SeekBar.OnSeekBarChangeListener,
                                                RealtimeTuningObserver {

    // Field initialisers run at construction, so the activity can only be created while a call is
    // active; otherwise the !! throws.
    private val processingController =
        SCVoipClient.shared.callClient.activeCall!!.processingController
    private val realtimeTuningHelper = processingController.processingParametersHelper
    // loadData sorts this list in place with sortWith.
    private val refinementParameters =
        realtimeTuningHelper.parametersSet.parameters
    private val processingSettingsCells = arrayListOf<ProcessingSettingsCell>()

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun getTrackingScreenID(): String? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.refinement_tuning_view)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            finish()
        })

        // setup controls
        volumeSeekBar.setOnSeekBarChangeListener(this)
        // Listeners are attached before the progress values below are assigned, so any assignment
        // that changes a bar runs onProgressChanged, which writes the value back to the helper.
        claritySeekBar.setOnSeekBarChangeListener(this)
        naturalismSeekBar.setOnSeekBarChangeListener(this)
        // Progress is (volume + 35) * 20000; for example, volume 0 gives 700000, and
        // onProgressChanged inverts this exactly.
        volumeSeekBar.progress = ((realtimeTuningHelper.getSonicVolume() + 35) * 20000).toInt()
        // A positive value gets a leading "+", while zero and negatives do not; for example, 1.5
        // shows "+1.5", 0 shows "0.0" and -3 shows "-3.0".
        volumeValueLabel.text = if (realtimeTuningHelper.getSonicVolume() > 0) "+" + String.format("%.1f", realtimeTuningHelper.getSonicVolume()) else "" + String.format("%.1f", realtimeTuningHelper.getSonicVolume())

        // Progress is (clarity + 50) * 10000, so -50 maps to 0 and 0 maps to 500000.
        claritySeekBar.progress = ((realtimeTuningHelper.getSonicClarity() + 50) * 10000).toInt()
        clarityValueLabel.text = if (realtimeTuningHelper.getSonicClarity() > 0) "+" + String.format("%.1f", realtimeTuningHelper.getSonicClarity()) else "" + String.format("%.1f", realtimeTuningHelper.getSonicClarity())

        // Progress is (naturalism + 100) * 5000, so 0 maps to 500000.
        naturalismSeekBar.progress = ((realtimeTuningHelper.getSonicNaturalism() + 100) * 5000).toInt()
        naturalismValueLabel.text = if (realtimeTuningHelper.getSonicNaturalism() > 0) "+" + String.format("%.1f", realtimeTuningHelper.getSonicNaturalism()) else "" + String.format("%.1f", realtimeTuningHelper.getSonicNaturalism())

        // The cells are built 300 ms later on this thread's looper, not inside onCreate.
        Handler().postDelayed( {
            loadData()
        }, 300)
        // This registration is paired with removeTuningObserver in onDestroy.
        realtimeTuningHelper.addTuningObserver(this)
    }

    private fun loadData() {
        // The container and the cell list are cleared together so that the redraw loops in
        // onProgressChanged only reach cells that are on screen.
        refinementContainer.removeAllViews()
        processingSettingsCells.clear()
        // The list is sorted ascending by key.sortIndex, and because the sort is stable, equal
        // indices keep their order.
        refinementParameters.sortWith(compareBy{it.key.sortIndex})
        refinementParameters.forEach{
            val cell = ProcessingSettingsCell(this)
            cell.parameter = it
            cell.delegate = this
            refinementContainer.addView(cell)
            processingSettingsCells.add(cell)
        }
    }

    companion object {
        /**
         * @param context - context from which to navigate.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, RefinementTuningActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * @param cell - a value within the cell has been changed by the user.
     * @param valueOffset - a new value offset for the item within the cell.
     */
    override fun processingSettingsCell(cell: ProcessingSettingsCell, valueOffset: Double) {
        // Every cell built in loadData has its parameter set before its delegate, so the !! holds
        // for those cells.
        realtimeTuningHelper.tuneWithValueOffset(cell.parameter!!, valueOffset)
        processingController.updateProcessing()
    }

    /**
     * @param seekBar - seekBar for which the progress changed.
     * @param progress - seekBar progress.
     * @param fromUser - if changed by user.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Each branch inverts the onCreate mapping; for example, volume progress 700000 gives 0.0,
        // and any other bar id is ignored.
        when (seekBar.id) {
            R.id.volumeSeekBar -> {
                val value = (progress.toDouble() / 20000) - 35
                realtimeTuningHelper.setSonicVolume(value.toDouble())
                // The cells redraw after the helper changes, while updateProcessing is left to
                // onStopTrackingTouch.
                processingSettingsCells.forEach { it.updateAppearance() }
                volumeValueLabel.text = if (value > 0) "+" + String.format("%.1f", value) else "" + String.format("%.1f", value)

            }
            R.id.claritySeekBar -> {
                val value = (progress.toDouble() / 10000) - 50
                realtimeTuningHelper.setSonicClarity(value.toDouble())
                processingSettingsCells.forEach { it.updateAppearance() }
                clarityValueLabel.text = if (value > 0) "+" + String.format("%.1f", value) else "" + String.format("%.1f", value)
            }
            R.id.naturalismSeekBar -> {
                val value = (progress.toDouble() / 5000) - 100
                realtimeTuningHelper.setSonicNaturalism(value.toDouble())
                processingSettingsCells.forEach { it.updateAppearance() }
                naturalismValueLabel.text = if (value > 0) "+" + String.format("%.1f", value) else "" + String.format("%.1f", value)
            }

        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * @param seekBar - seekBar which ended slide action.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Processing is rebuilt once per finished drag instead of on every progress step.
        processingController.updateProcessing()
    }

    override fun onDestroy() {
        realtimeTuningHelper.removeTuningObserver(this)
        super.onDestroy()
    }

    // Updates to individual parameters are ignored here; only realtimeTuningDidChange resyncs the
    // screen.
    override fun realtimeTuningDidUpdateParameters(helper: RealtimeTuningHelper, didUpdateParameters: List<DspParametersSetParameter>) {}

    /**
     * Realtime tuning config did change.
     * @param helper - tuning helper.
     */
    override fun realtimeTuningDidChange(helper: RealtimeTuningHelper) {
        // These use the same mappings as onCreate, so any bar that moves also runs
        // onProgressChanged before the cells are rebuilt.
        volumeSeekBar.progress = ((helper.getSonicVolume() + 35) * 20000).toInt()
        naturalismSeekBar.progress = ((helper.getSonicNaturalism() + 100) * 5000).toInt()
        claritySeekBar.progress = ((helper.getSonicClarity() + 50) * 10000).toInt()
        loadData()
    }
}

/*
 * Shows one DSP parameter as a row with a title, min and max labels, a slider and an editable
 * value field. It reports each edit to a delegate as an offset from the parameter's current value.
 * Assigning parameter redraws the row and caches the range that the slider maps onto. Dragging the
 * slider updates the text as it moves, and typing a number then pressing Done commits it; both
 * commits go through updateValue, which clamps the value, redraws the row and notifies the
 * delegate.
 */
package com.weltevan.mic.ui.call.tuning

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.weltevan.mic.R
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.toolbox.util.FormattingService

import kotlin.math.max
import kotlin.math.min

@Suppress("PropertyName")
class ProcessingSettingsCell(context: Context) : LinearLayout(context), SeekBar.OnSeekBarChangeListener {

    interface ProcessingSettingsCellDelegate{
        /**
         * Receives the clamped new value minus the parameter's current value, not the value
         * itself; e.g. range 0..10, value 4, typed 12 → clamped to 10 → offset 6.
         */
        fun processingSettingsCell(cell: ProcessingSettingsCell, valueOffset: Double)
    }

    var delegate: ProcessingSettingsCellDelegate? = null
    /**
     * updateValue and the slider handlers dereference this with !!, so it must be set before the
     * user interacts with the row.
     */
    var parameter: DspParametersSetParameter? = null
        set(value) {
            field = value
            updateAppearance()
        }

    /**
     * The range is cached by updateAppearance; sliderStep and the conversions between progress and
     * value read these fields, not the parameter.
     */
    private var m_minValue = 0.0
    private var m_maxValue = 0.0

    init {
        LayoutInflater.from(context).inflate(R.layout.processing_settings_cell, this)
        (findViewById<SeekBar>(R.id.slider)).setOnSeekBarChangeListener(this)

        findViewById<EditText>(R.id.valueView)
                .setOnEditorActionListener(/* listener = */ fun(_: TextView, actionId: Int, _: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val formatter = FormattingService.realtimeTuningParametersFormatter()
                        // An empty field commits 0.0, which updateValue then clamps into the
                        // range, e.g. to 1 for a 1..5 parameter.
                        if (findViewById<EditText>(R.id.valueView).text.toString().isEmpty())
                            updateValue(0.0)
                        else {
                            // A comma is accepted as the decimal separator; text that does not
                            // parse makes updateAppearance restore the current value in the field.
                            val typed = findViewById<EditText>(R.id.valueView).text.toString().replace(',', '.').toDoubleOrNull()
                            if (typed == null) {
                                updateAppearance()
                            } else {
                                // The number is passed through the formatter and parsed back, so
                                // the committed value has the precision shown on screen; if that
                                // text does not parse, the raw typed number is used.
                                val value: Double = formatter.format(typed).replace(',', '.').toDoubleOrNull() ?: typed
                                updateValue(value)
                            }
                        }
                        return true
                    }

                    return false
                })
    }

    fun updateAppearance() {
        this.parameter?.let {
            val key = it.key
            val value = it.value

            findViewById<AppCompatTextView>(R.id.title).text = key.name

            // The range is stored before setSliderProgress because sliderStep is derived from it.
            m_minValue = parameter!!.key.minValue.toDouble()
            m_maxValue = parameter!!.key.maxValue.toDouble()

            // Setting progress fires onProgressChanged, which writes a step-quantized value into
            // the field; the exact value is written afterwards and replaces it.
            setSliderProgress(value)

            val formatter = FormattingService.realtimeTuningParametersFormatter()
            findViewById<TextView>(R.id.minValueView).text = formatter.format(parameter!!.key.minValue.toFloat())
            findViewById<TextView>(R.id.maxValueView).text = formatter.format(parameter!!.key.maxValue.toFloat())
            findViewById<EditText>(R.id.valueView).setText(formatter.format(parameter!!.value))
        }
    }

    private fun updateValue(value: Double) {
        val newValue = min(max(value, parameter!!.key.minValue.toDouble()), parameter!!.key.maxValue.toDouble())
        setSliderProgress(newValue)
        val formatter = FormattingService.realtimeTuningParametersFormatter()
        findViewById<EditText>(R.id.valueView).setText(formatter.format(newValue))
        delegate?.processingSettingsCell(this, newValue - parameter!!.value)
    }

    private fun setSliderProgress(value: Double) {
        // Progress counts whole steps from the minimum, and toInt truncates any fraction; e.g.
        // range 0..10 gives a step of about 0.00001, so 2.5 maps to roughly 250000.
        findViewById<SeekBar>(R.id.slider).progress = (((value - m_minValue) / sliderStep)).toInt()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val formatter = FormattingService.realtimeTuningParametersFormatter()
        findViewById<EditText>(R.id.valueView).setText(formatter.format(progress.toDouble() * sliderStep + m_minValue))
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // The value is committed only when the drag ends, so one drag produces one delegate call.
        updateValue(seekBar.progress.toDouble() * sliderStep + m_minValue)
    }

    // The slider covers the parameter range in 1,000,000 steps
    private val sliderStep: Double
        get() {
            return (m_maxValue - m_minValue) / 1000000
        }
}

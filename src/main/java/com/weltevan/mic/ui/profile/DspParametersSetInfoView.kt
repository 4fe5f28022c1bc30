/*
 * A LinearLayout that inflates a name field and a date label and renders whatever set is assigned
 * to dspParametersSet. Each assignment refills both views at once. Pressing the keyboard's done
 * action renames the set, hides the keyboard and, when the name changed, calls onRenameSucceed. A
 * rename writes the trimmed name into the set and hands the set to the synchronizer.
 */
package com.weltevan.mic.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.util.KeyboardUtil
import java.text.SimpleDateFormat
import java.util.Locale

class DspParametersSetInfoView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0) {
    var dspParametersSet: DspParametersSet? = null
        set(value) {
            field = value
            updateWithParametersSet()
        }

    /**
     * Called only after rename stored a changed name.
     */
    var onRenameSucceed: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dsp_parameters_set_layout, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Returning true consumes the done action; any other action returns false and is left to
        // the default handling.
        findViewById<EditText>(R.id.name).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    rename()
                    KeyboardUtil.hideSoftKeyboard(context)
                    true
                }
                else -> false
            }
        }
    }

    private fun updateWithParametersSet() {
        dspParametersSet?.let { parametersSet ->
            findViewById<EditText>(R.id.name).setText(parametersSet.name)
            findViewById<EditText>(R.id.name).setSelection(parametersSet.name.length)
            val view = findViewById<TextView>(R.id.date)
            // Month-first pattern with a 12-hour clock, formatted in the device's default locale.
            val format = SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.getDefault())
            view.text = format.format(parametersSet.timestamp)
        }
    }

    private fun rename() {
        dspParametersSet?.let { parametersSet ->
            val name = findViewById<EditText>(R.id.name).text.toString()
            // The comparison uses the untrimmed text while the stored value is trimmed, so typing
            // "Live " over "Live" still counts as a change, stores "Live" and calls
            // onRenameSucceed.
            if (name != parametersSet.name) {
                parametersSet.name = findViewById<EditText>(R.id.name).text.trim().toString()
                DspService.shared.synchronizer?.let { synchronizer ->
                    synchronizer.update(parametersSet)
                }
                onRenameSucceed?.let { it() }
            }
        }
    }
}

/*
 * Shows the parameter set that the DSP synchronizer has selected: its editable name, timestamp,
 * algorithm id and a list of parameter rows, with a button that makes the set the default.
 * onCreate reads the set from the synchronizer and wires the listeners, and each name edit is sent
 * back through synchronizer.update. onResume fills the date and algorithm fields. It then either
 * sorts the parameters the set already holds or, when the set is not full, fetches them by id and
 * replaces the held set with the result. reloadData builds rows only from tableModel, so
 * tableModel is assigned before each call.
 */
package com.weltevan.mic.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.shared.dsp.DspService
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.FormattingService
import java.text.DecimalFormat

class DspParametersSetInfoActivity : BaseActivity() {
    /**
     * The set being shown, read in onCreate and replaced by the fetched set in onResume when the
     * held one is not full.
     */
    private var dspParametersSet: DspParametersSet? = null
    /**
     * Parameters in ascending key.sortIndex order, which reloadData turns one-to-one into rows.
     */
    private var tableModel: List<DspParametersSetParameter> = ArrayList()

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, DspParametersSetInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val synchronizer = DspService.shared.synchronizer
        dspParametersSet = synchronizer?.selectedParameters
        if (dspParametersSet == null) {
            finish()
        }
        setContentView(R.layout.dsp_parameters_set_info)
        val info = findViewById<View>(R.id.nameView) as EditText
        info.setText(dspParametersSet?.name)
        // Moves the cursor to the end of the loaded name.
        findViewById<EditText>(R.id.nameView).setSelection(findViewById<EditText>(R.id.nameView).text.length)

        findViewById<EditText?>(R.id.nameView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Runs after every keystroke, so each intermediate name is written into the set and
            // sent to the synchronizer, not only the final one.
            override fun afterTextChanged(s: Editable) {
                if (dspParametersSet == null) return
                val set = dspParametersSet
                set?.name = s.toString()
                val synchronizer = DspService.shared.synchronizer
                synchronizer?.update(dspParametersSet!!)
            }
        })
        findViewById<Button>(R.id.selectParametersButton).setOnClickListener {
            // With device-based processing on, setDefault is called without a callback or wait
            // indicator. Otherwise a wait indicator stays up until the callback arrives, and any
            // error message is shown as an alert.
            if (SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.AppConfiguration.DeviceBasedProcessing.value)) {
                DspService.shared.synchronizer?.setDefault(dspParametersSet!!)
            } else {
                val application = ToolApplication.app
                application.startWait(this@DspParametersSetInfoActivity)
                val synchronizer = DspService.shared.synchronizer
                synchronizer?.setDefault(dspParametersSet!!) { error ->
                    application.endWait()
                    if (error != null)
                        application.alertError(this@DspParametersSetInfoActivity, error.message)
                }
            }
        }
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // hh with a gives a 12-hour clock with an AM/PM marker, so 14:05:09 on 3 March 2021 shows
        // as 03-03-2021 02:05:09 PM.
        val format = FormattingService.dateFormatterWithFormat("dd-MM-yyyy hh:mm:ss a")
        val dateView: View? = findViewById<View>(R.id.dateView)
        (dateView as TextView?)!!.text = format!!.format(dspParametersSet!!.timestamp)

        val algorithmView: View? = findViewById<View>(R.id.algorithmView)
        (algorithmView as TextView?)!!.text = dspParametersSet?.processingAlgorithmId ?: "Not specified"

        // A set that is not full lacks its parameters, so they are loaded by id before any rows
        // are built.
        if (dspParametersSet!!.isFull) {
            // Keys with sortIndex 3, 1 and 2 are listed as 1, 2, 3; a null parameter list gives an
            // empty table.
            tableModel = dspParametersSet?.parameters?.sortedBy { it.key.sortIndex } ?: ArrayList()
            reloadData()
        } else {
            ToolApplication.app.startWait(this@DspParametersSetInfoActivity)
            val synchronizer = DspService.shared.synchronizer
            synchronizer?.getParameters(dspParametersSet!!.id
            ) { parameters, error ->
                ToolApplication.app.endWait()
                if (error != null) {
                    ToolApplication.app.alertError(this@DspParametersSetInfoActivity, error.message)
                } else {
                    // Later name edits and the default button act on this fetched object, not on
                    // the one read in onCreate.
                    this.dspParametersSet = parameters
                    tableModel = parameters?.parameters?.sortedBy { it.key.sortIndex } ?: ArrayList()
                    reloadData()
                }
            }
        }
    }


    private fun reloadData() {
        // Keeps at most two decimals and drops trailing zeros, so 1.256 shows as 1.26 and 2.0 as
        // 2.
        val format = DecimalFormat("#.##")

        val containerView = findViewById<LinearLayout>(R.id.containerView)

        // Clearing first stops rows from piling up each time onResume rebuilds the list.
        containerView.removeAllViews()

        tableModel.forEach { parameter ->
            val parView = View.inflate(this, R.layout.dsp_parameters_item, null)
            parView.findViewById<TextView>(R.id.title).text = parameter.key.name
            parView.findViewById<TextView>(R.id.detail).text = format.format(parameter.value)
            containerView.addView(parView)
        }
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun getTrackingScreenID(): String {
        return "mic_profiles_adv_info"
    }
}

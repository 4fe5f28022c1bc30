/*
 * Bottom-anchored dialog that asks whether to connect to live remote tuning. It cannot be
 * dismissed by back press or by tapping outside. Its state shows exactly one of three control
 * groups: Initial, Connecting or Error. Yes moves to Connecting and calls connect, then shows
 * Error with the message or dismisses. Cancel disconnects before dismissing.
 */
package com.weltevan.mic.ui.remote

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.weltevan.mic.R
import com.weltevan.mic.bl.live.LiveRemoteTuningService
import com.weltevan.toolbox.ToolApplication

class LiveRemoteTuningHintDialog(context: Context) : Dialog(context, R.style.BottomDialog) {
    class State(
        val enum: StateEnum,
        val message: String? = null
    ) {
        enum class StateEnum {
            Initial,
            Connecting,
            Error,;
        }
    }

    companion object {
        fun showDialog() {
            // The !! throws if no activity is current when this is called.
            val context = ToolApplication.app.currentActivity!!
            LiveRemoteTuningHintDialog(context).show()
        }
    }

    /**
     * A property initializer sets the backing field directly without running the setter, so no
     * views are looked up before onCreate inflates the layout. After that, assign state only once
     * setContentView has run.
     */
    var state = State(State.StateEnum.Initial)
        set(value) {
            field = value

            when (value.enum) {
                State.StateEnum.Initial -> {
                    findViewById<RelativeLayout>(R.id.initialControls).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.connectingControls).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.errorControls).visibility = View.GONE
                }
                State.StateEnum.Connecting -> {
                    findViewById<RelativeLayout>(R.id.initialControls).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.connectingControls).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.errorControls).visibility = View.GONE
                }
                State.StateEnum.Error -> {
                    findViewById<RelativeLayout>(R.id.initialControls).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.connectingControls).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.errorControls).visibility = View.VISIBLE
                }
            }

            // state here reads the field just assigned, so it equals value; a null message leaves
            // the label empty.
            if (State.StateEnum.Error == state.enum) {
                val label = findViewById<TextView>(R.id.errorLabel)
                label.text = value.message ?: ""
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blurring_popup_remote_tuning)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Width MATCH_PARENT with WRAP_CONTENT height plus BOTTOM gravity makes a full-width sheet
        // sized to its content.
        window?.let {
            it.setGravity(Gravity.BOTTOM)

            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.setAttributes(params)
        }

        // Reassigning runs the setter now that views exist, so only the initial controls are
        // visible.
        state = State(State.StateEnum.Initial)

        findViewById<Button>(R.id.yes).setOnClickListener {
            state = State(State.StateEnum.Connecting)
            LiveRemoteTuningService.shared.connect { error ->
                if (error != null) {
                    state = State(State.StateEnum.Error, error.message)
                } else {
                    dismiss()
                }
            }
        }
        findViewById<Button>(R.id.no).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            LiveRemoteTuningService.shared.disconnect()
            dismiss()
        }
        findViewById<Button>(R.id.dismiss).setOnClickListener {
            dismiss()
        }
    }
}

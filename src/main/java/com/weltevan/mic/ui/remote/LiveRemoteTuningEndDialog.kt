/*
 * Builds the session-ended sheet. showDialog takes the current activity and shows a new dialog on
 * it. onCreate inflates the layout, lets a back press or an outside tap close the dialog,
 * stretches the window along the bottom edge and wires the dismiss button.
 */
package com.weltevan.mic.ui.remote

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import com.weltevan.mic.R
import com.weltevan.toolbox.ToolApplication

/**
 * Bottom popup telling the user that the live remote tuning session has ended; the button closes
 * it.
 */
class LiveRemoteTuningEndDialog(context: Context) : Dialog(context, R.style.BottomDialog) {

    companion object {
        fun showDialog() {
            // Shown over the current activity; without one there is nothing to show it on.
            val context = ToolApplication.app.currentActivity ?: return
            LiveRemoteTuningEndDialog(context).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blurring_popup_remote_tuning_end)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Writing the attributes back is what applies the new size.
            it.attributes = params
        }

        // The lookup must come after setContentView, since the button exists only once that layout
        // is set.
        findViewById<Button>(R.id.dismiss).setOnClickListener {
            dismiss()
        }
    }
}

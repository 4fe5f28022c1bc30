/*
 * Collects a one-tap rating of a call and passes it to every registered handler. Handlers can be
 * added at any time through addResultHandler. Each of the four buttons, and a cancel by back key
 * or outside tap, goes through report, which hands the chosen Option to all handlers in the order
 * they were added. Nothing in the fragment dismisses it.
 */
package com.weltevan.mic.ui.call

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weltevan.mic.R

/**
 * "How was your call?" prompt. Each answer (good, okay, bad) or closing it without an answer is
 * handed to the result handlers; the handlers decide when the dialog is dismissed.
 */
@Suppress("DEPRECATION")
class CallRateFragment : DialogFragment() {

    enum class Option {
        POSITIVE,
        NEUTRAL,
        NEGATIVE,
        CANCELLED
    }

    /**
     * Handlers run in the order they were added; a lambda added twice runs twice.
     */
    private val resultHandlers = arrayListOf<(Option) -> Unit>()

    fun addResultHandler(handler: (Option) -> Unit) {
        resultHandlers.add(handler)
    }

    private fun report(option: Option) {
        // The loop runs over a copy, so a handler that adds another handler during the callback
        // does not break the iteration. A handler added that way first runs on the next report.
        ArrayList(resultHandlers).forEach { it.invoke(option) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.call_rate_layout, container, false)
        // Clicks do not dismiss the dialog, so tapping answers again reports again until a handler
        // dismisses it.
        view.findViewById<TextView>(R.id.positiveButton).setOnClickListener { report(Option.POSITIVE) }
        view.findViewById<TextView>(R.id.neutralButton).setOnClickListener { report(Option.NEUTRAL) }
        view.findViewById<TextView>(R.id.negativeButton).setOnClickListener { report(Option.NEGATIVE) }
        view.findViewById<TextView>(R.id.closeButton).setOnClickListener { report(Option.CANCELLED) }
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back-key or outside-tap cancel reports the same CANCELLED as the close button, so
        // handlers cannot tell them apart.
        report(Option.CANCELLED)
    }
}

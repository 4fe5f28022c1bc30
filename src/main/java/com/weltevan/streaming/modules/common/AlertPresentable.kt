/*
 * Gives an implementing view group a modal alert, built from a shared layout, that shows a message
 * and has a close button that dismisses it.
 */
package com.weltevan.streaming.modules.common

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.weltevan.streaming.R

interface AlertPresentable {

    private fun getContext(presentable: AlertPresentable): Context? {
        return if (presentable is ViewGroup)
            presentable.context
        else
            null
    }

    fun showAlert(message: String) {
        // Implementers that are not a ViewGroup have no context here, so the call does nothing.
        val ctx = getContext(this) ?: return

        val layout = View.inflate(ctx, R.layout.alert_layout, null)
        val alertDialog = AlertDialog.Builder(ctx)
            .setView(layout)
            .create()

        val textView = layout.findViewById<TextView>(R.id.tv_message)
        textView.text = message
        layout.findViewById<Button>(R.id.close_action).setOnClickListener {
            alertDialog.dismiss()
        }
        // A transparent window background leaves the inflated layout's own drawing visible.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.show()
    }
}

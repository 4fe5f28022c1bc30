/*
 * Builds and shows Android toasts. Error variants use the long duration and message variants the
 * short one. Every variant returns without showing anything when the context is null. The icon
 * variants center the toast, pad its default layout and insert an ImageView ahead of the message
 * text.
 */
package com.weltevan.toolbox.util

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.weltevan.toolbox.R
import com.weltevan.toolbox.ToolApplication

/**
 * Utils to show toast messages, optionally with an icon placed in front of the text.
 */

object ToastUtils {

    fun showError(message: String, context: Context?) {
        if (context == null) return
        getToast(message, context).show()
    }

    fun showError(message: String, context: Context?, iconRes: Int) {
        if (context == null) return
        addIconToToast(getToast(message, context), iconRes).show()
    }

    fun showMessage(message: String, context: Context?) {
        if (context == null) return
        getToast(message, context, Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message: String, context: Context?, iconRes: Int) {
        if (context == null) return
        addIconToToast(getToast(message, context, Toast.LENGTH_SHORT), iconRes).show()
    }

    /**
     * Changes the given toast in place and returns it, so callers can chain show(). It relies on
     * the toast's default view being a LinearLayout, and it builds the icon from the application
     * context rather than the caller's context.
     */
    private fun addIconToToast(toast: Toast, iconRes: Int): Toast {
        toast.setGravity(Gravity.CENTER, 0, 0)

        val layout = toast.view as LinearLayout
        val padding =
            ToolApplication.app.resources.getDimensionPixelSize(R.dimen.icon_toast_padding)
        layout.setPadding(padding, padding, padding, padding)

        val icon = ImageView(ToolApplication.app)

        icon.setImageResource(iconRes)
        // Index 0 places the icon before the existing text child in the layout's order.
        layout.addView(icon, 0)

        return toast
    }

    private fun getToast(
        message: String,
        context: Context,
        duration: Int = Toast.LENGTH_LONG
    ): Toast {
        return Toast.makeText(context, message, duration)
    }
}

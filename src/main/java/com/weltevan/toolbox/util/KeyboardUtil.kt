/*
 * Both methods find the Activity behind the context by unwrapping ContextWrappers, then act on
 * that Activity's focused view. When no Activity lies behind the context, hideSoftKeyboard does
 * nothing.
 */
package com.weltevan.toolbox.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for the screen a context belongs to.
 */
object KeyboardUtil {

    fun hideSoftKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val activity = findActivity(context) ?: return
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // hide the keyboard with.
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val focused = findActivity(context)?.currentFocus
        if (focused != null) {
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // With no focused view to aim at, the keyboard is toggled for the window instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
    }

    private fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            // Follows baseContext links, so a ContextThemeWrapper around an Activity yields the
            // Activity, while the application context ends in null.
            current = current.baseContext
        }
        return null
    }
}

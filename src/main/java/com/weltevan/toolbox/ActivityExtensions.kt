/*
 * Status bar helpers for an Activity. The icon shade is switched by setting or clearing only the
 * light-status-bar bit in the decor view's system UI flags, leaving every other bit as it was.
 */
package com.weltevan.toolbox

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Dark status bar icons suit a light status bar; light icons a dark one (Android 6 and later).
 */
fun Activity.setDarkStatusIcon(dark: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val decorView = window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

fun Activity.setStatusBarColor(color: Int) {
    // The translucent flag must go and the bar-background flag must be set, or the window will not
    // paint statusBarColor.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}

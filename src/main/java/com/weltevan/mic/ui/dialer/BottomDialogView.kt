/*
 * Wraps a view built by the caller in a dialog styled BottomDialog. On creation it anchors the
 * window to the bottom edge, at full width and content height. Outside-tap and back-key dismissal
 * are switched separately by the two flags.
 */
package com.weltevan.mic.ui.dialer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.weltevan.mic.R

/**
 * A dialog showing the given view at the bottom of the screen, full width.
 * cancelable: an outside tap closes it; backCancelable: the back key closes it.
 */
class BottomDialogView(
    context: Context,
    private val view: View,
    private val cancelable: Boolean,
    private val backCancelable: Boolean
) : Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(view)
        setCanceledOnTouchOutside(cancelable)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The attributes are assigned back to the window so the new size and width take
            // effect.
            it.attributes = params
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backCancelable) {
            // Consuming the back key prevents the default cancel; all other keys pass through.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

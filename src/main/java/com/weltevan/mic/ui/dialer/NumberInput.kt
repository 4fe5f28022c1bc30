/*
 * Provides an auto-fitting number field that reports each key event to an optional listener before
 * the input method handles it.
 */
package com.weltevan.mic.ui.dialer

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import com.autofit.et.lib.AutoFitEditText

class NumberInput : AutoFitEditText {

    /**
     * Null means key events go unreported.
     */
    private var keyImeChangeListener: KeyImeChange? = null

    fun setKeyImeChangeListener(listener: KeyImeChange) {
        keyImeChangeListener = listener
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        keyImeChangeListener?.onKeyIme(keyCode, event)
        // Always false, so the listener only observes and normal IME and back handling continue.
        return false
    }

    interface KeyImeChange {
        fun onKeyIme(keyCode: Int, event: KeyEvent)
    }
}

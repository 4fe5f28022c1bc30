package com.weltevan.toolbox.util

import android.os.Handler
import android.view.MotionEvent
import android.view.View

/**
 * Registers itself as the view's touch listener when constructed.
 */
class LongClickListener(view: View, private var onLongClick: () -> Unit,
                        private val onClick: (() -> Unit)? = null) : View.OnTouchListener {

    /**
     * Uses the looper of the thread that constructs the listener.
     */
    val handler = Handler()

    companion object {
        // Hold time in milliseconds before onLongClick fires.
        private const val DELAY = 4000
    }

    init {
        view.setOnTouchListener(this)
    }

    private val longPressed = Runnable { onLongClick.invoke() }

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> handler.postDelayed(longPressed, DELAY.toLong())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(longPressed)
                // onClick runs on every release or cancel, including after the long press already
                // fired.
                onClick?.invoke()
            }
        }
        // Consuming every event keeps the view's own click handling from seeing them.
        return true
    }
}

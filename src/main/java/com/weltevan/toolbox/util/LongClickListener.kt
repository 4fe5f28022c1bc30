/*
 * Detects a long press with its own delay. It registers itself as the view's touch listener in the
 * constructor, posts a Runnable on ACTION_DOWN and removes it on release or cancel, and longFired
 * tells the release whether the long press already ran.
 */
package com.weltevan.toolbox.util

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class LongClickListener(view: View, private var onLongClick: () -> Unit,
                        private val onClick: (() -> Unit)? = null) : View.OnTouchListener {

    /**
     * Handler() binds to the Looper of the thread that creates it, so the listener must be built
     * on a thread that has one.
     */
    val handler = Handler()

    companion object {
        // Milliseconds passed to postDelayed, so the press must be held four seconds.
        private const val DELAY = 4000
    }

    init {
        view.setOnTouchListener(this)
    }

    private var longFired = false

    private val longPressed = Runnable { longFired = true; onLongClick.invoke() }

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> { longFired = false; handler.postDelayed(longPressed, DELAY.toLong()) }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(longPressed)
                // onClick runs only on a release before the long press fired.
                if (ev.action == MotionEvent.ACTION_UP && !longFired) onClick?.invoke()
            }
        }
        // Consuming every event keeps the view's own click and long-click handling from seeing
        // these touches.
        return true
    }
}

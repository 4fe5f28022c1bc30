package com.weltevan.mic.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A container layout that can intercept touch events and reports touch up events.
 */
class ProfileContainerLayout
/**
 * Constructor
 * @param context the context
 * @param attrs the attribute set
 */
constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {

    /** Whether to prevent the touch event.  */
    var shouldPreventTouch: Boolean = false

    /** The action for touchUp event.  */
    private var onTouchUp: (() -> Unit)? = null

    /**
     * Sets the action for touch up event.
     * @param onTouchUp the listener for touch up event
     */
    fun setOnTouchUpListener(onTouchUp: () -> Unit) {
        this.onTouchUp = onTouchUp
    }

    /**
     * Overriding for intercept touch event or not.
     * @param ev the touch event
     * @return true when shouldPreventTouch, or false
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When true, every touch is taken from the children and delivered to onTouchEvent here.
        return shouldPreventTouch
    }

    /**
     * Overriding for touch event on screen.
     * @param event the touch event
     * @return always true
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // This fires for any ACTION_UP that reaches this view, whether it was intercepted or
            // no child consumed it.
            onTouchUp?.invoke()
        }
        // Consuming ACTION_DOWN is what lets the later ACTION_UP reach this view.
        return true
    }

}

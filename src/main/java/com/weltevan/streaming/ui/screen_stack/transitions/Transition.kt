/*
 * Base for screen transitions that holds the container, the outgoing and incoming views and the
 * direction. Subclasses start their animation in animate() and notify the collected listeners when
 * it ends.
 */
package com.weltevan.streaming.ui.screen_stack.transitions

import android.view.View
import android.view.ViewGroup

abstract class Transition(val viewGroup: ViewGroup,
                          val from: View,
                          val to: View,
                          val direction: Direction) {
    enum class Direction {
        FORWARD, BACKWARD
    }

    interface Listener {
        fun onTransitionComplete()
    }

    protected var listeners: MutableList<Listener> = ArrayList()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    abstract fun animate()
}

/*
 * Wraps a nullable value as Some or the shared None object: create chooses the case, and getValue
 * turns it back into a nullable.
 */
package com.weltevan.toolbox

sealed class Optional<out T> {
    companion object {
        fun <Y> create(value: Y?): Optional<Y> {
            return if (value != null) {
                Some(value)
            } else {
                None
            }
        }
    }

    fun getValue(): T? {
        // None fails the safe cast and yields null.
        return (this as? Some<T>)?.element
    }

    class Some<out T>(val element: T): Optional<T>() {
        override fun toString(): String {
            return "Optional [Some: $element]"
        }
    }
    object None : Optional<Nothing>() {
        override fun toString(): String {
            return "Optional [None]"
        }
    }
}

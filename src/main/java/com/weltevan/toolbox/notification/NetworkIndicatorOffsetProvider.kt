/*
 * Supplies custom right and top offsets for placing a network indicator.
 */
package com.weltevan.toolbox.notification

interface NetworkIndicatorOffsetProvider {
    fun networkIndicatorCustomOffsetRight(): Int
    fun networkIndicatorCustomOffsetTop(): Int
}

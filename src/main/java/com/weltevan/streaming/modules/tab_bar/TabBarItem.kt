/*
 * One tab: title, icon, and a build call returning its router for a screen stack.
 */
package com.weltevan.streaming.modules.tab_bar

import android.graphics.drawable.Drawable

import com.weltevan.streaming.ui.screen_stack.ScreenStack
import com.uber.rib.core.ViewRouter

interface TabBarItem {
    val title: String
    val icon: Drawable

    fun build(screenStack: ScreenStack): ViewRouter<*, *, *>

}

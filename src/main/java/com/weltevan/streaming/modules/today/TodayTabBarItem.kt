/*
 * Supplies the Today tab's title and icon from app resources, and hands the building of the tab's
 * content into a given ScreenStack to the injected TodayBuilder.
 */
package com.weltevan.streaming.modules.today

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.weltevan.streaming.R
import com.weltevan.streaming.modules.tab_bar.TabBarItem
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class TodayTabBarItem(
    context: Context,
    private val builder: TodayBuilder
) : TabBarItem {

    override val title: String = context.resources.getString(R.string.today_tab_title)
    /**
     * Throws during construction if the drawable cannot be loaded.
     */
    override val icon: Drawable = ContextCompat.getDrawable(context, R.drawable.icon_today)!!

    override fun build(screenStack: ScreenStack) = builder.build(screenStack)
}

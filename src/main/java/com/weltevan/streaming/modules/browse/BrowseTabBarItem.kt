/*
 * Gives the browse tab its localized title and icon, and builds a browse router on the screen
 * stack it is handed.
 */
package com.weltevan.streaming.modules.browse

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.tab_bar.TabBarItem
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class BrowseTabBarItem(
    context: Context,
    private val builder: BrowseBuilder
) : TabBarItem {
    override val title: String = context.resources.getString(R.string.browse_tab_title)

    /**
     * The non-null assertion throws if the drawable cannot be resolved, which fails construction
     * of the tab item.
     */
    override val icon: Drawable = ContextCompat.getDrawable(context, R.drawable.icon_browse)!!

    override fun build(screenStack: ScreenStack): BrowseRouter {
        return builder.build(screenStack)
    }
}

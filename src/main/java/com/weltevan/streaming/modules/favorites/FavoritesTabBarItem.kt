/*
 * Plugs the favorites module into the tab bar: the title and icon are read from app resources when
 * the item is constructed, and build creates the favorites router on the given screen stack.
 */
package com.weltevan.streaming.modules.favorites

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.tab_bar.TabBarItem
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class FavoritesTabBarItem(context: Context, private val builder: FavoritesBuilder) :
        TabBarItem {

    override val title: String =
            context.resources.getString(R.string.favorites_tab_title)

    /**
     * ContextCompat.getDrawable returns null when the drawable can't be loaded, and the !! turns
     * that into a NullPointerException while the tab item is being constructed.
     */
    override val icon: Drawable =
            ContextCompat.getDrawable(context, R.drawable.icon_favorites)!!

    override fun build(screenStack: ScreenStack): FavoritesRouter =
            builder.build(screenStack)
}

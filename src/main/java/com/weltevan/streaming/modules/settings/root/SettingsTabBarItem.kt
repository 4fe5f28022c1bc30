/*
 * Provides the settings tab for the tab bar. Its title and icon are resolved once from resources
 * when it is constructed, and build hands the tab's screen stack to SettingsBuilder.
 */
package com.weltevan.streaming.modules.settings.root

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.tab_bar.TabBarItem
import com.weltevan.streaming.ui.screen_stack.ScreenStack

class SettingsTabBarItem(
    context: Context,
    private val builder: SettingsBuilder

) : TabBarItem {

  override val title: String = context.resources.getString(R.string.ms_settings)

  /**
   * The !! makes construction throw if the drawable resource cannot be loaded.
   */
  override val icon: Drawable = ContextCompat.getDrawable(context, R.drawable.icon_tabbar_settings)!!

  override fun build(screenStack: ScreenStack): SettingsRouter = builder.build(screenStack)
}

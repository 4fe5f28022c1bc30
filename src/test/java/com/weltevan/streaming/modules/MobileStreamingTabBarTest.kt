/*
 * Checks the tab bar that the streaming activity shows right after opening. It covers the menu
 * titles in order, that each word title is visible as text, that the first item is selected and
 * Today is on screen, and how a tab index maps to a menu item. Views are reached by id and their
 * parents are cast to the view classes, so the casts throw if those ids sit under other parents.
 */
package com.weltevan.streaming.modules

import android.view.View
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.tab_bar.TabBarView
import com.weltevan.streaming.modules.today.TodayView
import com.weltevan.toolbox.ToolboxTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The streaming shell. MobileStreamingActivity's root RIB attaches the tab bar and shows Today. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MobileStreamingTabBarTest {

    @Test
    fun rootAttachesTheTabBarWithTodayShown() {
        val activity = StreamingTestSupport.openStreaming("tabs@example.com")

        val tabBar = activity.findViewById<View>(R.id.bottom_navigation_container).parent as TabBarView
        assertTrue(tabBar.isShown)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        // The mic item sits in the middle with its own title, between Browse and Favorites.
        assertEquals(listOf("Today", "Browse", "mic", "Favorites", "Settings"), menu.children.map { it.title.toString() }.toList())
        // Every tab shows its word, the selected one and the others.
        val words = StreamingTestSupport.texts(tabBar.findViewById(R.id.bottom_navigation)).map { it.text.toString() }
        // Passing words as the message lists every found text when a title is missing; the mic
        // title is not required to show as text.
        assertTrue(words.toString(), words.containsAll(listOf("Today", "Browse", "Favorites", "Settings")))
        // Item id 0, the first item, is selected on opening.
        assertEquals(0, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        val today = activity.findViewById<View>(R.id.srlContainer).parent as TodayView
        assertTrue(today.isShown)
    }

    @Test
    fun theTabAfterTheMicIsTheOneHighlighted() {
        val activity = StreamingTestSupport.openStreaming("tab-settings@example.com")
        val tabBar = activity.findViewById<View>(R.id.bottom_navigation_container).parent as TabBarView

        // selectTab counts tabs without the mic item, so index 3 is the fourth word tab, Settings,
        // although it is the fifth menu item.
        tabBar.selectTab(3)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        // Exactly one item may be checked, and it must be Settings.
        assertEquals(listOf("Settings"), menu.children.filter { it.isChecked }.map { it.title.toString() }.toList())
    }
}

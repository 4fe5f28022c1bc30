package com.weltevan.streaming.modules

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.StreamingTestSupport.awaitText
import com.weltevan.streaming.modules.StreamingTestSupport.openStationFromToday
import com.weltevan.streaming.modules.StreamingTestSupport.screen
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.streaming.modules.StreamingTestSupport.texts
import com.weltevan.streaming.modules.StreamingTestSupport.views
import com.weltevan.streaming.modules.favorites.FavoritesView
import com.weltevan.streaming.modules.player.radio.RadioPlayerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** A station favourited from its player screen is listed in the Favourites tab. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FavoritesJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun stationFavouritedOnItsScreenIsInTheFavouritesTab() {
        val activity = StreamingTestSupport.openStreaming("favourites@example.com")
        activity.openStationFromToday("Harbor FM")
        val player = settle { views(activity.screen).filterIsInstance<RadioPlayerView>().firstOrNull() }
        player.findViewById<android.view.View>(R.id.ibFavorite).performClick()
        // takeIf turns false into null, so settle keeps waiting until the favourite button shows
        // as selected.
        settle { player.findViewById<android.view.View>(R.id.ibFavorite).isSelected.takeIf { it } }

        // Item id 3 is the Favourites tab here, the one after the mic item.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 3
        val favorites = settle { views(activity.screen).filterIsInstance<FavoritesView>().firstOrNull { it.isShown } }
        favorites.awaitText("Harbor FM")
        // Only non-empty texts are compared, in view-tree order: the two section headers first,
        // then the station's title and description.
        assertEquals(listOf("Podcasts", "Radio Stations", "Harbor FM", "Easy listening around the clock."),
            texts(favorites).map { it.text.toString() }.filter { it.isNotEmpty() })
    }
}

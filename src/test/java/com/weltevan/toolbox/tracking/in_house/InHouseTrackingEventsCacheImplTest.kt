package com.weltevan.toolbox.tracking.in_house

import org.robolectric.RuntimeEnvironment
import com.elvishew.xlog.XLog
import com.google.gson.JsonObject
import com.weltevan.AppTestSupport.await
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.toolbox.ui.TermsActivity
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback backend stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class InHouseTrackingEventsCacheImplTest {

    /**
     * Fills every field except id, time and type with fixed values; the userId follows the id, so
     * id 1 gives "u1".
     */
    private fun event(id: Int, time: Long, type: String = "open") =
        InHouseTrackingEvent(id, type, 7L, "device", "1.0", time, userId = "u$id")

    @Test
    fun eventsAreStoredOncePerIdFetchedByTimeAndRemoved() = runBlocking {
        // What the application's onCreate does before any tracking runs.
        XLog.init()
        Realm.init(RuntimeEnvironment.getApplication())
        val cache = InHouseTrackingEventsCacheImpl()

        cache.storeEvents(listOf(event(1, 300), event(2, 100)))
        // Same id again: the stored record is overwritten, not duplicated.
        cache.storeEvents(listOf(event(1, 200, type = "close")))
        val stored = cache.fetchStoredEvents()
        // The order follows time, not id or storing order: event 2 at time 100 comes first, then
        // event 1, whose time the second store moved from 300 to 200.
        assertEquals(listOf(event(2, 100), event(1, 200, type = "close")), stored)

        // The fetched list holds every stored event, so removing it must leave the cache empty.
        cache.removeEvents(stored)
        assertEquals(emptyList<InHouseTrackingEvent>(), cache.fetchStoredEvents())
    }

    /** In the app: a screen's opening is cached, and sent (signed with the build's secret) to the backend when the app goes to the background. */
    @Test
    fun openedScreensReachTheBackendWhenTheAppGoesToTheBackground() {
        BackendStandIn.start(0)
        val terms = Robolectric.buildActivity(TermsActivity::class.java).setup()
        val event = "ScreenOpened_terms_of_service"
        // Each poll builds a new cache instance, and it still finds what the screen's tracking
        // stored, so the events are read back from Realm rather than held in one instance.
        until { runBlocking { InHouseTrackingEventsCacheImpl().fetchStoredEvents() }.any { it.eventType == event } }

        // The screen is only paused and stopped, never destroyed; that is enough for the cached
        // event to be sent.
        terms.pause().stop()
        await { BackendStandIn.events.firstOrNull { (it as JsonObject)["event_type"]?.asString == event } }
        // Sent, so no longer cached.
        until { runBlocking { InHouseTrackingEventsCacheImpl().fetchStoredEvents() }.none { it.eventType == event } }
    }
}

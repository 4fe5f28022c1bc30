package com.weltevan.toolbox.tracking.in_house

import org.robolectric.RuntimeEnvironment
import com.elvishew.xlog.XLog
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InHouseTrackingEventsCacheImplTest {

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
        assertEquals(listOf(event(2, 100), event(1, 200, type = "close")), stored)

        cache.removeEvents(stored)
        assertEquals(emptyList<InHouseTrackingEvent>(), cache.fetchStoredEvents())
    }
}

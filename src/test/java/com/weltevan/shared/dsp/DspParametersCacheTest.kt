/*
 * Runs DspParametersCache against a database that is set up before each test and destroyed after
 * it. Sets built by the set helper are saved, then read back through the cache and
 * DspParametersCacheObserver, and raw Select queries count the rows. Saves, default changes and
 * erase are queued, so each is followed by idling the main Looper before anything is asserted. The
 * second test calls cancelImport after setCachedSets but before the looper runs the queued save,
 * and then checks what is left in the cache.
 */
package com.weltevan.shared.dsp

import android.os.Looper
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.sharedGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSet.MetaFields
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.dsp.DspParametersSetParameter
import com.weltevan.shared.dsp.model.CoreDspParameter
import com.weltevan.shared.dsp.model.CoreDspParametersSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * DSP parameter sets go through the shared database (DBFlow stand-in on a real SQLite file) the
 * way the app stores them: DspParametersCache writes, queries with where/orderBy, updates and
 * deletes CoreDspParametersSet rows together with their CoreDspParameter rows.
 */
@RunWith(RobolectricTestRunner::class)
class DspParametersCacheTest {

    /**
     * Each test gets a FlowManager bound to the Robolectric application, so rows never carry over:
     * closeDatabase destroys it after every test.
     */
    @Before
    fun initDatabase() {
        // As App.onCreate does (its logging, then DBFlow with the holder of the shared database).
        XLog.init(LogLevel.ALL)
        FlowManager.init(FlowConfig.Builder(RuntimeEnvironment.getApplication())
            .addDatabaseHolder(sharedGeneratedDatabaseHolder::class.java).build())
    }

    @After
    fun closeDatabase() {
        FlowManager.destroy()
    }

    /**
     * Every set has exactly two parameters, the given input gain and an output gain of 3.0, so
     * each stored set adds two parameter rows.
     */
    private fun set(id: String, isDefault: Boolean, time: Long, inputGain: Double) = DspParametersSet(
        id, "sc_manual", "fb_comp",
        hashMapOf(MetaFields.FILED_NAME.getKey() to "set $id", MetaFields.IS_DEFAULT.getKey() to isDefault,
            MetaFields.TIMESTAMP.getKey() to Date(time)),
        arrayListOf(DspParametersSetParameter(DspParametersSetKey.init("gains-filterbank-inputgain"), inputGain),
            DspParametersSetParameter(DspParametersSetKey.init("outputgain"), 3.0)))

    /**
     * The double !! turns a missing set or a missing input-gain parameter into a
     * NullPointerException, which fails the test.
     */
    private fun inputGain(set: DspParametersSet?) =
        set!!.parameter(DspParametersSetKey.init("gains-filterbank-inputgain"))!!.value

    @Test
    fun setsAreStoredQueriedUpdatedAndDeleted() {
        val cache = DspParametersCache()
        // Starts non-null so that the assertNull below proves the callback actually ran and
        // reported no error; if it never ran, the value would still be set.
        var stored: DspParametersCache.DspParametersCacheError? = DspParametersCache.DspParametersCacheError("not run")
        cache.setCachedSets(listOf(set("a", true, 1000, -10.0), set("b", false, 2000, -20.0))) { stored = it }
        shadowOf(Looper.getMainLooper()).idle()   // the async save transaction
        assertNull(stored)

        // where + orderBy (newest first), with the parameter rows read back per set
        assertEquals(listOf("b", "a"), DspParametersCacheObserver(DspParametersCacheObserver.Filter.ALL, null).getAllParams().map { it.id })
        assertEquals("a", cache.getDefaultSet()!!.id)
        assertEquals(-20.0, inputGain(cache.cachedSet("b")), 0.0)
        // Two sets with two parameters each give four parameter rows.
        assertEquals(4, Select().from(CoreDspParameter::class.java).queryList().size)

        // update in place: same row, new value, no duplicate rows
        cache.importSet(set("b", false, 3000, -12.5))
        assertEquals(-12.5, inputGain(cache.cachedSet("b")), 0.0)
        // There must still be only the two set rows a and b after b is re-imported.
        assertEquals(2, Select().from(CoreDspParametersSet::class.java).queryList().size)

        // the default flag moves (queued UPDATEs)
        cache.setDefaultSet(cache.cachedSet("b")!!, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("b", cache.getDefaultSet()!!.id)

        // The set passed here shares only its id with the stored a, since its default flag, time
        // and gain all differ, yet the stored a is removed.
        cache.deleteSet(set("a", false, 0, 0.0))
        assertNull(cache.cachedSet("a"))
        // erase is queued like the saves, so the looper is idled before isEmpty is checked.
        cache.erase()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cache.isEmpty())
    }

    @Test
    fun cancelledImportKeepsTheDeletionsButSavesNothing() {
        val cache = DspParametersCache()
        cache.importSet(set("a", true, 1000, -10.0))
        var completed = false
        cache.setCachedSets(listOf(set("b", false, 2000, -20.0))) { completed = true }
        // Cancelling before the looper runs means the completion never fires and b is never
        // stored, while a, which was removed when setCachedSets began, stays gone.
        cache.cancelImport()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(completed)
        assertNull(cache.cachedSet("a"))
        assertNull(cache.cachedSet("b"))
    }
}

/*
 * Runs DspParametersSynchronizer from start to finish against BackendStandIn for a signed-in user,
 * with the shared database set up before each test and destroyed after it. Each asynchronous call
 * stores its result in a captured variable, and await polls until that variable is non-null. This
 * keeps the steps in a strict order: fetch the default set, tune it and add it, read it back from
 * the server, fetch the stereo default, then delete the set on the server before the synchronizer
 * tries to. The cache is checked at each step as well as the callback.
 */
package com.weltevan.shared.dsp

import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.sharedGeneratedDatabaseHolder
import com.weltevan.AppTestSupport
import com.weltevan.AppTestSupport.await
import com.weltevan.backend.BackendStandIn
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.processing.dsp.DspParametersSetKey
import com.weltevan.processing.tuning.RealtimeTuningHelper
import com.weltevan.toolbox.ToolboxTestApplication
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The DSP jobs against the backend stand-in: the signed-in user's default parameters are fetched,
 * stored in the shared database and read back as the active set; a realtime tuning change is saved
 * as the user's own set, on the server and in the cache.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class DspParametersSynchronizerTest {

    @Before
    fun signIn() {
        FlowManager.init(FlowConfig.Builder(RuntimeEnvironment.getApplication())
            .addDatabaseHolder(sharedGeneratedDatabaseHolder::class.java).build())
        AppTestSupport.signIn("dsp@example.com")
    }

    @After
    fun closeDatabase() {
        FlowManager.destroy()
    }

    @Test
    fun defaultParametersAreFetchedStoredAndTuningIsSaved() {
        val cache = DspParametersCache()
        val synchronizer = DspParametersSynchronizer(cache)
        // A Pair, so that a success with a null error still makes fetched non-null and ends the
        // await.
        var fetched: Pair<DspParametersSet?, Any?>? = null
        synchronizer.getDefaultParameters { set, error -> fetched = set to error }
        val (active, error) = await(0) { fetched }
        assertNull(error)
        assertEquals(BackendStandIn.PASSTHROUGH_DSP_ID, active!!.id)
        assertEquals(BackendStandIn.PASSTHROUGH_DSP_ID, cache.getDefaultSet()!!.id)
        assertTrue(cache.getDefaultSet()!!.isDefault)
        // The passthrough default served by BackendStandIn is expected to hold 11 parameters.
        assertEquals(11, cache.getDefaultSet()!!.parameters.size)

        // boost the output gain in realtime, then keep the tuning as the user's own set
        RealtimeTuningHelper(active).setBoost(6.0)
        var added: Pair<String?, Any?>? = null
        synchronizer.add(active, "My tuning") { id, addError -> added = id to addError }
        val (id, addError) = await(0) { added }
        assertNull(addError)
        val outputGain = DspParametersSetKey.init("outputgain")
        assertEquals(6.0, cache.cachedSet(id!!)!!.parameter(outputGain)!!.value, 0.0)
        var onServer: GenericDspParameters? = null
        // Reads the saved set directly through the server API, without going through the cache.
        DspParametersAPI.getDspParamsByID(id) { parameters, _ -> onServer = parameters }
        assertEquals(6.0, await(0) { onServer }.parameters!!["outputgain"]!!, 0.0)

        // the passthrough default lies on the flat hearing profile, where its stereo form is found
        var stereo: Pair<DspParametersSet?, DspParametersSynchronizer.DspParametersSynchronizerError?>? = null
        synchronizer.getDefaultStereoParameters { set, stereoError -> stereo = set to stereoError }
        val (stereoSet, stereoError) = await(0) { stereo }
        assertNull(stereoError)
        assertEquals(BackendStandIn.PASSTHROUGH_STEREO_DSP_ID, stereoSet!!.id)
        assertTrue(stereoSet.isStereo)

        // a delete the server refuses (the set is already gone there) fails and keeps the cached set
        var gone: Any? = null
        // A null error is mapped to the string "deleted" so that await sees a value in either
        // case; this removes the set on the server before the synchronizer's own delete runs.
        DspParametersAPI.deleteDspParams(id) { gone = it ?: "deleted" }
        assertEquals("deleted", await(0) { gone })
        var deleted: Any? = null
        synchronizer.delete(cache.cachedSet(id)!!) { deleted = it ?: "deleted" }
        // Because the server no longer has the set, the synchronizer's delete reports its error
        // type, and the check below shows that the cached copy is not dropped.
        assertTrue(await(0) { deleted } is DspParametersSynchronizer.DspParametersSynchronizerError)
        assertEquals(id, cache.cachedSet(id)!!.id)
    }
}

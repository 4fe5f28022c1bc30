/*
 * Each test drives one of MIC's background jobs against the shared singletons App sets up:
 * DspService's cache, the VoIP engine's local address monitor, and
 * ReachabilityNotificationManager. The DSP test adds a set through the API and signs in again, so
 * that only the sign-in's reload can put it in the cache. The two monitor tests reach private
 * state by reflection: the main looper's message queue, and the monitor's compareAddresses. The
 * call test follows the manager from call start through a weak-network banner to hang-up. Because
 * these singletons outlive each test, the tests stop whatever they start.
 */
package com.weltevan.mic

import android.os.Looper
import android.os.Message
import android.view.View
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.bl.addressTools.LocalAddress
import com.weltevan.mic.bl.addressTools.LocalAddress.LocalAddressInterface
import com.weltevan.mic.bl.addressTools.LocalAddressMonitor
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.bl.voip.engine.m5t.M5TVoipEngine
import com.weltevan.mic.bl.voip.engine.m5t.LocalAddressReachabilityNotificationsStateProvider
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.shared.dsp.DspService
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.hpsclient.DspParametersAPI
import com.weltevan.toolbox.model.GenericDspParameters
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.notification.ReachabilityNotificationManager.DisplayingOption
import com.weltevan.toolbox.notification.ReachabilityNotificationManager.NotificationsState
import com.weltevan.toolbox.notification.RealReachabilityNotificationsStateProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** MIC's background jobs, as App starts them: DSP sets reloaded after sign-in, network banners switched for calls. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicBackgroundJobsTest {

    companion object {
        /**
         * Runs once, before every test here, so all tests share one backend and need distinct
         * emails.
         */
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun signingInAgainReloadsTheUsersDspSetsIntoTheCache() {
        signIn("dspsync@example.com")
        // A set the user made elsewhere (another device) is on the server only.
        var passthrough: GenericDspParameters? = null
        // The passthrough set is fetched only so that it can be copied into a new set.
        DspParametersAPI.getDspParamsByID(BackendStandIn.PASSTHROUGH_DSP_ID) { p, _ -> passthrough = p }
        var added: GenericDspParameters? = null
        // The copy drops the id and the default flag, so the set added as "Elsewhere" is another,
        // non-default one.
        DspParametersAPI.addDspParamsForMe(await { passthrough }.copy(id = null, isDefault = false, name = "Elsewhere")) { p, _ -> added = p }
        val id = await { added }.id!!
        // The add went straight to the API, so the cache does not yet hold the set; this is what
        // makes the later lookup prove the reload.
        assertNull(DspService.shared.cache.cachedSet(id))

        // register = false signs in to the account created above rather than making another.
        signIn("dspsync@example.com", register = false)
        assertEquals("Elsewhere", await { DspService.shared.cache.cachedSet(id) }.name)
    }

    /** The local address monitor's checks queued on the main looper. */
    private fun queuedAddressChecks() = Looper.getMainLooper().queue.let { queue -> synchronized(queue) {
        // Walks the main MessageQueue's linked list through its private mMessages and next fields,
        // holding the queue's lock so the list does not change during the walk. The prefix match
        // counts callbacks of LocalAddressMonitor and of its nested or anonymous classes, whose
        // names start with the outer class name.
        generateSequence(ReflectionHelpers.getField<Message>(queue, "mMessages")) { ReflectionHelpers.getField<Message>(it, "next") }
            .count { it.callback?.javaClass?.name?.startsWith(LocalAddressMonitor::class.java.name) == true }
    } }

    @Test
    fun theAddressMonitorStoppedAndStartedAgainRunsOneCheckLoop() {
        // The cast fails the test if the shared client's engine is not an M5TVoipEngine.
        val monitor = (SCVoipClient.shared.voipEngine as M5TVoipEngine).localAddressMonitor
        monitor.startMonitoring()
        // Exactly one queued check is required first, so the counts that follow start from a known
        // state.
        await { queuedAddressChecks().takeIf { it == 1 } }
        // A call ends and the next starts before the queued check is due.
        monitor.stopMonitoring()
        // Counted between stop and start: stopping must remove the pending check, or the restart
        // would run two loops.
        val leftQueued = queuedAddressChecks()
        monitor.startMonitoring()
        await { queuedAddressChecks().takeIf { it >= 1 } }
        monitor.stopMonitoring()
        // Asserted only after the last stop, so a failing count does not leave the monitor running
        // into other tests.
        assertEquals(0, leftQueued)
    }

    @Test
    fun theAddressMonitorRanksTwoCandidatesAlikeInEitherOrder() {
        val monitor = (SCVoipClient.shared.voipEngine as M5TVoipEngine).localAddressMonitor
        // compareAddresses is private, so it is called by reflection; 1 means the first address
        // ranks higher and -1 the second.
        val rank = { a: LocalAddress, b: LocalAddress -> ReflectionHelpers.callInstanceMethod<Int>(monitor, "compareAddresses",
            ClassParameter.from(LocalAddress::class.java, a), ClassParameter.from(LocalAddress::class.java, b)) }
        val wifi4 = LocalAddress("192.0.2.2", LocalAddressInterface.init("wlan0"))
        // WiFi ranks above cellular, and IPv4 above IPv6 on one interface (IPv6 not prioritized).
        for ((better, worse) in listOf(wifi4 to LocalAddress("198.51.100.2", LocalAddressInterface.init("rmnet0")),
                wifi4 to LocalAddress("2001:db8::2", LocalAddressInterface.init("wlan0")))) {
            // Both orders are compared, so the ranking must be 1 one way and -1 the other, never
            // the same value twice.
            assertEquals(listOf(1, -1), listOf(rank(better, worse), rank(worse, better)))
        }
    }

    @Test
    fun aCallWarnsOfAWeakNetworkFromItsOwnProbeUntilItEnds() {
        subscribedUser("weak@example.com")
        val manager = ReachabilityNotificationManager.shared
        // The callee is set before startCall, which dials whatever calleeString holds.
        DialingHelper.calleeString = "2025550147"
        DialingHelper.startCall(App.instance) {}
        val screen = callScreen { shadowOf(App.instance).nextStartedActivity }
        // The checks below apply only once the call is Active.
        await { screen.call!!.takeIf { it.state.callStateEnum == SCCallStateEnum.Active } }
        assertEquals(DisplayingOption.All, manager.displayingOption)
        // While a call lasts, the manager uses the local-address provider and shows all
        // notifications.
        assertTrue(manager.notificationsStateProvider is LocalAddressReachabilityNotificationsStateProvider)

        // The cellular signal drops under -109 dBm (what NetworkSignalListener records): the call screen warns.
        App.instance.mICInitializer.setWeakNetwork(true)
        await { manager.notificationsState.takeIf { it == NotificationsState.WeakConnection } }
        val banner = await { shadowOf(App.instance).latestPopupWindow?.contentView }
        assertEquals(listOf("Internet connection is weak"), MicTestSupport.texts(banner))

        screen.findViewById<View>(R.id.hangupButton).performClick()
        // Hanging up must bring the manager back to Basic display and the real provider; the await
        // allows for this to happen asynchronously.
        await { manager.displayingOption.takeIf { it == DisplayingOption.Basic } }
        assertTrue(manager.notificationsStateProvider is RealReachabilityNotificationsStateProvider)
    }
}

/*
 * Checks that connectivity broadcasts update both NetworkStatusService's status and the
 * reachability notification manager's state. connectivity sets the active network in the shadow
 * ConnectivityManager and broadcasts CONNECTIVITY_ACTION. It then runs the main looper for 400 ms
 * and idles it, so work posted with a delay also runs. The manager is a shared singleton, so the
 * test first installs a fresh real state provider and a Basic displaying option before any network
 * change.
 */
package com.weltevan.toolbox

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.weltevan.toolbox.network.NetworkStatusEnum
import com.weltevan.toolbox.network.NetworkStatusService
import com.weltevan.toolbox.notification.ReachabilityNotificationManager
import com.weltevan.toolbox.notification.RealReachabilityNotificationsStateProvider
import com.weltevan.toolbox.notification.ReachabilityNotificationManager.NotificationsState
import com.weltevan.toolbox.ui.TermsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class NetworkNotificationsTest {

    private fun connectivity(connected: Boolean) {
        val app = ToolApplication.app
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network stands for no connection; the connected case is a Wi-Fi network in
        // the CONNECTED state.
        shadowOf(manager).setActiveNetworkInfo(if (!connected) null else
            ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED).apply {
                // The shadow leaves the type name (what NetworkUtil reports) unset.
                NetworkInfo::class.java.getDeclaredField("mTypeName").apply { isAccessible = true }.set(this, "WIFI")
            })
        // Sending the broadcast is what lets the receivers see the new state set on the shadow.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun losingAndRegainingTheNetworkUpdatesStatusAndBannerState() {
        Robolectric.buildActivity(TermsActivity::class.java).setup()
        val manager = ReachabilityNotificationManager.shared
        manager.displayingOption = ReachabilityNotificationManager.DisplayingOption.Basic
        // Once MIC's engine runs (App.onCreate in an earlier test), it hands the manager its own provider.
        manager.notificationsStateProvider?.deinit()
        manager.notificationsStateProvider = RealReachabilityNotificationsStateProvider()
        val service = NetworkStatusService.getShared()
        // As on a device, the receiver first hears of the network the app started on.
        connectivity(true)

        connectivity(false)
        // Going offline gives NotReachable and NoConnection; coming back gives ReachableViaWiFi,
        // which depends on the "WIFI" type name set above.
        assertEquals(NetworkStatusEnum.NotReachable, service.status)
        assertEquals(NotificationsState.NoConnection, manager.notificationsState)

        connectivity(true)
        assertEquals(NetworkStatusEnum.ReachableViaWiFi, service.status)
        assertEquals(NotificationsState.Connected, manager.notificationsState)
    }
}

/*
 * Checks that signing in registers this device's push token with the backend, and that a token
 * refresh replaces it. The backend's device list is read through TelephonyAPI and waited on. The
 * test then discards the Firebase instance id and delivers a token-refresh intent to the app's
 * InstanceIdService. It expects the backend to list only the new token.
 */
package com.weltevan.mic

import android.content.Intent
import android.provider.Settings
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.fcm.InstanceIdService
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The device is registered for pushes with its token, and a refreshed token reaches the backend. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicPushTokenTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    private fun pushTokensOnTheBackend(): List<String?> {
        // The callback arrives on another thread; await polls until it has set the list.
        var devices: List<String?>? = null
        TelephonyAPI.getDevicesForMe { list, _ -> devices = list?.map { it.pushToken } }
        return await { devices }
    }

    @Test
    fun theSignedInDeviceIsRegisteredAndARefreshedTokenReplacesItsOldOne() {
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(App.instance.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        signIn("device@example.com")
        // Registration runs after sign-in, so the test waits until the backend lists exactly the
        // current token.
        await { pushTokensOnTheBackend().takeIf { it == listOf(FirebaseInstanceId.getInstance().token) } }

        // Discarding the instance id makes the next token read return a new token.
        FirebaseInstanceId.getInstance().deleteInstanceId()
        // The intent carries Firebase's refresh action, as the platform would deliver it to the
        // service.
        Robolectric.buildService(InstanceIdService::class.java, Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH))
            .create().startCommand(0, 1)
        val refreshed = FirebaseInstanceId.getInstance().token
        // The list equals only the new token, so the old one was replaced rather than joined by a
        // second entry.
        assertEquals(listOf(refreshed), await { pushTokensOnTheBackend().takeIf { it == listOf(refreshed) } })
    }
}

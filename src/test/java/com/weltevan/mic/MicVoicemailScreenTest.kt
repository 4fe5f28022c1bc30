package com.weltevan.mic

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.openTab
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.ui.Tab
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import com.weltevan.toolbox.model.VMMessage
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Job 23: a voicemail the backend lists is shown (with its length) in the voicemail tab and deleted from there. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicVoicemailScreenTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun aVoicemailListedByTheBackendIsShownAndDeleted() {
        signIn("listener@example.com")
        UserService.logout {}
        await { if (UserService.token == null) Unit else null }
        BackendStandIn.leaveVoicemail("listener@example.com", "Grace Hopper", "+12015550123", 12)
        // Signing in loads the account's messages into the mic database.
        signIn("listener@example.com", register = false)
        await { Select().from(CoreVoicemailMessage::class.java).queryList().takeIf { it.isNotEmpty() } }
        val list = openTab(Tab.VOICEMAIL).findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        val row = await { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Grace Hopper" in texts(it) } }
        assertEquals("00:12", row.findViewById<TextView>(R.id.overall_duration).text.toString())

        row.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { Select().from(CoreVoicemailMessage::class.java).queryList().takeIf { it.isEmpty() } }
        var remaining: List<VMMessage>? = null
        TelephonyAPI.getVMMessagesForMe { messages, _ -> remaining = messages }
        assertEquals(emptyList<VMMessage>(), await { remaining })
        await { (0 until list.childCount).none { "Grace Hopper" in texts(list.getChildAt(it)) }.takeIf { it } }
    }
}

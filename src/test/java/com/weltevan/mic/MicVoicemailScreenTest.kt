/*
 * Checks the voicemail tab against a message that the backend holds. voicemailRow signs a user up
 * and back out, has the backend store a message and signs in again. It then waits for the message
 * in the mic database and for its row in the tab's RecyclerView. The first test deletes through
 * the row and a confirmation dialog, and checks the database, the backend and the list. The second
 * plays the message over a call and checks the speaker control's alpha while the call lasts, after
 * it ends and on a replay.
 */
package com.weltevan.mic

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.AppTestSupport.until
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.engineKey
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.openTab
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.ui.Tab
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import com.weltevan.toolbox.model.VMMessage
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** A voicemail the backend lists is shown (with its length) in the voicemail tab, played and deleted from there. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicVoicemailScreenTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** A voicemail Grace Hopper left [email], loaded at sign-in and shown in the voicemail tab: the list and its row. */
    private fun voicemailRow(email: String): Pair<RecyclerView, View> {
        signIn(email)
        // The message is left while no one is signed in, so the sign-in below is what loads it.
        UserService.logout {}
        // The test waits until the token has been cleared, so the logout has completed before the
        // backend is changed.
        await { if (UserService.token == null) Unit else null }
        BackendStandIn.leaveVoicemail(email, "Grace Hopper", "+12015550123", 12)
        // Signing in loads the account's messages into the mic database.
        signIn(email, register = false)
        // The rows arrive from the backend on other threads, so the test waits for the database
        // before opening the tab.
        await { Select().from(CoreVoicemailMessage::class.java).queryList().takeIf { it.isNotEmpty() } }
        val list = openTab(Tab.VOICEMAIL).findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView binds its rows after layout passes, so the test waits for a child whose
        // texts include the caller's name.
        return list to await { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Grace Hopper" in texts(it) } }
    }

    @Test
    fun aVoicemailListedByTheBackendIsShownAndDeleted() {
        val (list, row) = voicemailRow("listener@example.com")
        // The length of 12 given to leaveVoicemail shows as 00:12.
        assertEquals("00:12", row.findViewById<TextView>(R.id.overall_duration).text.toString())

        // Delete asks first; the alert dialog's positive button confirms.
        row.findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { Select().from(CoreVoicemailMessage::class.java).queryList().takeIf { it.isEmpty() } }
        var remaining: List<VMMessage>? = null
        TelephonyAPI.getVMMessagesForMe { messages, _ -> remaining = messages }
        assertEquals(emptyList<VMMessage>(), await { remaining })
        // The list drops the row on a later update, so the test waits for it.
        await { (0 until list.childCount).none { "Grace Hopper" in texts(list.getChildAt(it)) }.takeIf { it } }
    }

    @Test
    fun aPlayedVoicemailStaysPlayingUntilTheMessageEnds() {
        // Playing the message places a call, which activeCall shows below; the audio permission is
        // granted beforehand.
        shadowOf(App.instance).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (_, row) = voicemailRow("player@example.com")
        CallTestSupport.subscribe("player@example.com")
        val speaker = row.findViewById<View>(R.id.speaker)
        // A playing row lights its speaker control (dimmed otherwise).
        val playing = { speaker.alpha == 1f }
        // The indicator is hidden before the message is played.
        assertEquals(View.GONE, row.findViewById<View>(R.id.indicator).visibility)

        row.findViewById<View>(R.id.item_swipe_root).performClick()
        row.findViewById<View>(R.id.play_btn).performClick()
        val call = await { SCVoipClient.shared.callClient.activeCall }
        // The test waits until the play call is Active and the speaker is fully opaque.
        until { call.state.callStateEnum == SCCallStateEnum.Active && playing() }
        // The call's duration ticks (a timer's, every second of real time) leave the row playing.
        repeat(25) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(playing())

        // The message ends: the voicemail system hangs up.
        CSceDemoLibrary.DemoTerminate(engineKey(call))
        until { !playing() }
        // Play again plays the message again.
        row.findViewById<View>(R.id.play_btn).performClick()
        // Replaying must start a new call object, not reuse the ended one.
        until { SCVoipClient.shared.callClient.activeCall.let { it != null && it !== call } && playing() }
    }
}

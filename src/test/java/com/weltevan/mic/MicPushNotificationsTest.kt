/*
 * Drives the push handling of the mic's MessagingService and checks what the user then sees. A
 * ringing push followed by a hangup push for the same call_id becomes a missed call in history and
 * in a notification. A voicemail push becomes a voicemail notification, and the Delete, Play and
 * CallBack actions on these notifications are each exercised. Notifications are read from
 * Robolectric's shadow NotificationManager. Actions are fired through their PendingIntents, and
 * the activity each one starts is built or handed to an existing tab bar. A push carrying a
 * message_id must show up in the backend's push receipts.
 */
package com.weltevan.mic

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.google.gson.JsonObject
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.MicIncomingCallPushTest.Companion.push
import com.weltevan.mic.MicTestSupport.await
import com.weltevan.mic.MicTestSupport.signIn
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.bl.voip.SCVoipClient
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.call.CallActivity
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.toolbox.hpsclient.TelephonyAPI
import com.weltevan.toolbox.model.VMMessage
import com.weltevan.soniccloud.App
import com.raizlabs.android.dbflow.sql.language.Select
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** Pushes handed to the mic's Firebase MessagingService end in a missed-call or voicemail notification, whose actions open the tab bar; each push's message id is acknowledged. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MicPushNotificationsTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /**
     * Everything the app has posted and not cancelled, read from the shadow NotificationManager.
     */
    private fun shown() = shadowOf(App.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** Title and text of each notification shown. */
    private fun notifications() = shown().map { it.extras.getString(NotificationCompat.EXTRA_TITLE) to it.extras.getString(NotificationCompat.EXTRA_TEXT) }

    /**
     * The number of every stored history row, in table order.
     */
    private fun history() = Select().from(CoreHistoryCall::class.java).queryList().map { it.number }

    @Test
    fun aCallHungUpWhileRingingIsAMissedCallNotifiedAndInHistoryUntilDismissed() {
        signIn("missed@example.com")
        // Pairs passed after these to push replace them: bundleOf puts the pairs in order, and a
        // Bundle keeps the last value given for a key.
        val call = arrayOf("from_sip" to "sips:12015550123@sip.example.com", "to_sip" to "sips:missed(example.com)@sip.example.com",
            "call_id" to "push-call-2", "timestamp" to "${System.currentTimeMillis() / 1000}")
        // A push for another user is dropped.
        push(*call, "to_sip" to "sips:someone(example.com)@sip.example.com", "call_id" to "push-call-0", "status" to "ringing")
        // A ringing push followed by a hangup push with the same call_id, and no answer in
        // between, is what produces the missed call.
        push(*call, "status" to "ringing")
        push(*call, "status" to "hangup")

        // The title is the one-call plural string, and the text is the caller's number taken from
        // from_sip; await waits until the notification is posted.
        assertEquals(App.instance.resources.getQuantityString(R.plurals.missed_voice_call, 1, 1) to "12015550123", await { notifications().firstOrNull() })
        // The push for another user left no history row.
        assertEquals(listOf("12015550123"), history())
        assertEquals(1, notifications().size)

        // The user can swipe it away; the next missed call from that number is counted afresh.
        assertEquals(0, shown().single().flags and Notification.FLAG_ONGOING_EVENT)
        // Sending the deleteIntent does what a swipe does, so the next missed call's title counts
        // 1 again instead of 2.
        shown().single().deleteIntent.send()
        // A new call_id makes this a separate call, rather than a repeat of push-call-2.
        push(*call, "call_id" to "push-call-4", "status" to "ringing")
        push(*call, "call_id" to "push-call-4", "status" to "hangup")
        // Waiting for the second history row means the second hangup has been handled.
        await { history().takeIf { it.size == 2 } }
        assertEquals(App.instance.resources.getQuantityString(R.plurals.missed_voice_call, 1, 1), notifications().single().first)
    }

    @Test
    fun aPushsMessageIdIsAcknowledgedOnTheBackend() {
        signIn("ack@example.com")
        push("message_id" to "push-message-1", "category" to "news")
        // The backend records each acknowledged push; the test waits for one whose id is this
        // push's message_id.
        await { BackendStandIn.pushReceipts.firstOrNull { (it as JsonObject)["id"]?.asString == "push-message-1" } }
    }

    /** The tab bar a notification's [intent] (content or action) opens: a fresh one, or [tabs] given the new intent (singleTask). */
    private fun opened(intent: PendingIntent, tabs: ActivityController<MICTabBarActivity>? = null) =
        intent.send().let { shadowOf(App.instance).nextStartedActivity }.let { tabs?.newIntent(it) ?: Robolectric.buildActivity(MICTabBarActivity::class.java, it).setup() }

    /** The number the call screen calls; the user then hangs up, so no call outlasts the test. */
    private fun CallActivity.calledBack(): String {
        findViewById<View>(R.id.hangupButton).performClick()
        // The number is read only once no call is left, so the hang-up has been fully handled.
        await { SCVoipClient.shared.callClient.hasCalls.takeIf { !it } }
        // originalNumber is the number as dialled, which the callers compare with the pushed
        // caller.
        return call!!.originalNumber
    }

    @Test
    fun aMissedCallNotificationOpensTheMissedHistoryAndCallsBack() {
        signIn("back@example.com")
        CallTestSupport.subscribe("back@example.com")
        val call = arrayOf("from_sip" to "sips:12015550123@sip.example.com", "to_sip" to "sips:back(example.com)@sip.example.com",
            "call_id" to "push-call-5", "timestamp" to "${System.currentTimeMillis() / 1000}")
        push(*call, "status" to "ringing")
        push(*call, "status" to "hangup")
        // Posting happens on other threads, so the test waits for the first notification.
        val missed = await { shown().firstOrNull() }

        // Tapping it opens History on the Missed segment, which lists the call; the notification goes.
        val tabs = opened(missed.contentIntent)
        // The only history row's formatted number is the text the Missed list must show.
        val number = Select().from(CoreHistoryCall::class.java).querySingle()!!.formattedNumber
        // The test waits until the Missed segment is checked and its row shows that number.
        await { tabs.get().takeIf { it.findViewById<RadioButton>(R.id.missed)?.isChecked == true && it.findViewById<TextView>(R.id.call_number)?.text == number } }
        // Opening the notification also cancelled it.
        assertEquals(0, shown().size)
        // "CallBack" calls the caller.
        opened(missed.actions.single { it.title == "CallBack" }.actionIntent, tabs)
        // The missed call is called back on the from_sip user part, without a plus; the voicemail
        // test below gets the number that leaveVoicemail was given.
        assertEquals("12015550123", callScreen { shadowOf(tabs.get()).nextStartedActivity }.calledBack())
    }

    /** Grace Hopper leaves [email] a voicemail (once the voicemail list is loaded) whose push arrives; its id. */
    private fun voicemailPushed(email: String, callId: String, number: String? = "+12015550123"): String {
        var reloaded = false
        // The callback sets the flag; the next line waits for it, so the list has loaded before
        // the message is left.
        await { VoicemailService.sharedInstance.persistingHelper }.reload { reloaded = true }
        await { reloaded.takeIf { it } }
        val id = BackendStandIn.leaveVoicemail(email, "Grace Hopper", number, 12)
        // A voicemail push carries voicemail_id and no status.
        push("from_sip" to "sips:12015550123@sip.example.com", "voicemail_id" to id, "call_id" to callId)
        return id
    }

    @Test
    fun aVoicemailNotificationsPlayOpensTheVoicemailTabAndCallBackCallsTheCaller() {
        signIn("vmback@example.com")
        CallTestSupport.subscribe("vmback@example.com")
        voicemailPushed("vmback@example.com", "push-call-6")
        val voicemail = await { shown().firstOrNull() }

        val tabs = opened(voicemail.actions.single { it.title == "Play" }.actionIntent)
        // The test waits until the opened tab's list shows a row with the caller's name.
        await { tabs.get().findViewById<View>(R.id.recyclerView)?.takeIf { "Grace Hopper" in texts(it) } }
        assertEquals(0, shown().size)
        opened(voicemail.actions.single { it.title == "CallBack" }.actionIntent, tabs)
        // CallBack dials the number stored with the voicemail, in the form leaveVoicemail was
        // given it.
        assertEquals("+12015550123", callScreen { shadowOf(tabs.get()).nextStartedActivity }.calledBack())
    }

    @Test
    fun aVoicemailFromAWithheldNumberIsNotifiedWithTheCallersName() {
        signIn("withheld@example.com")
        // With a null number the voicemail comes from a withheld number, and the notification text
        // falls back to the caller's name.
        voicemailPushed("withheld@example.com", "push-call-7", number = null)
        assertEquals(App.instance.getString(R.string.voicemail_notification) to "Grace Hopper", await { notifications().firstOrNull() })
    }

    @Test
    fun aVoicemailPushShowsTheNewVoicemailWhoseDeleteActionDeletesIt() {
        signIn("voicemail@example.com")
        val id = voicemailPushed("voicemail@example.com", "push-call-3")

        assertEquals(App.instance.getString(R.string.voicemail_notification) to "Grace Hopper", await { notifications().firstOrNull() })
        // The same message pushed again is not shown twice.
        push("from_sip" to "sips:12015550123@sip.example.com", "voicemail_id" to id, "call_id" to "push-call-3")
        // The main looper is run dry, so any work started by the repeated push has finished before
        // notifications are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notifications().size)

        // Its Delete action deletes the message on the backend and dismisses the notification.
        shown().single().actions.single { it.title == "Delete" }.actionIntent.send()
        // The local row goes first; the backend is asked separately below.
        await { Select().from(CoreVoicemailMessage::class.java).queryList().takeIf { it.isEmpty() } }
        assertEquals(emptyList<Pair<String?, String?>>(), notifications())
        var remaining: List<VMMessage>? = null
        // The backend's own list confirms that the message was deleted there too.
        TelephonyAPI.getVMMessagesForMe { messages, _ -> remaining = messages }
        assertEquals(emptyList<VMMessage>(), await { remaining })
    }
}

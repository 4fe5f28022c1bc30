/*
 * Drives the dialer and history tabs of MICTabBarActivity against BackendStandIn, the SCE demo
 * engine and a registered contacts provider. Screens the app starts are read from a shadow's queue
 * of started activities and then built with Robolectric. Work finishing off the main thread is
 * waited for with await, while row animations run by idling the main looper one second at a time.
 * Results are checked on views and their on-screen bounds, on started intents and their extras,
 * and on CoreHistoryCall rows read through DBFlow.
 */
package com.weltevan.mic

import android.Manifest
import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.AppTestSupport
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.await
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.engineKey
import com.weltevan.mic.CallTestSupport.status
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.bl.HistoryService
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.Tab
import com.weltevan.mic.ui.contact.ContactEditActivity
import com.weltevan.mic.ui.contact.ContactEditMode
import com.weltevan.mic.ui.contact.ContactListActivity
import com.weltevan.mic.ui.history.HistoryContactInfoActivity
import com.weltevan.soniccloud.App
import com.weltevan.streaming.activities.MobileStreamingActivity
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A number dialled with the dialer tab's keys is called and lands in the call history, whose entry adds it to a contact; history rows are deleted in edit mode, or swiped open, not tapped, to their delete action; an empty bubble tells what it is for; the streaming bubble is one bubble that opens streaming, its animation between picture and glare, the row centred over the dial pad. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class DialCallTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    /** [view] is wholly on the 1080x1920 screen [activity] is laid out on. */
    private fun whole(activity: Activity, id: Int): Boolean {
        MicTestSupport.seen(activity, id)
        val view = activity.findViewById<View>(id)
        val shown = Rect()
        // getGlobalVisibleRect returns false when nothing of the view shows, and equal sizes mean
        // nothing is clipped; a 1080x900 pad cut to 1080x800 by the screen's edge fails.
        return view.getGlobalVisibleRect(shown) && shown.width() == view.width && shown.height() == view.height
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun dialledNumberIsCalledRecordedInHistoryAndItsEntryAddsItToAContact() {
        // Registered under the contacts authority, so the app's queries of the device's contacts
        // reach MicContactsTest.AddressBook.
        Robolectric.setupContentProvider(MicContactsTest.AddressBook::class.java, "com.android.contacts")
        // Granted before sign-in, so the contacts can be read as soon as the tab bar opens.
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        subscribedUser("dialer@example.com")
        val tabs = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        await("dialer") { tabs.findViewById<View>(R.id.dialpad) != null }
        // The device's contacts are read (a call under way would put that off).
        await("contacts read") { Select().from(CoreContact::class.java).queryList().any { it.fullName == "Grace Hopper" } }
        // Each key is found by the number it shows.
        val keys = MicTestSupport.keysByLabel(tabs.findViewById(R.id.dialpad))
        "2025550147".forEach { keys.getValue(it.toString()).performClick() }
        // The whole dial pad and call button show on the screen over the bubbles.
        assertTrue(whole(tabs, R.id.dialpad) && whole(tabs, R.id.call))
        tabs.findViewById<View>(R.id.call).performClick()

        // The tab bar asks for the call screen, so its intent is read from that activity's shadow.
        val screen = callScreen { shadowOf(tabs).nextStartedActivity }
        val call = screen.call!!
        await("active") { call.state.callStateEnum == SCCallStateEnum.Active }
        // The far end hangs up.
        CSceDemoLibrary.DemoTerminate(engineKey(call))
        await("ended") { screen.status() == screen.getString(R.string.call_state_ended) }

        val history = Select().from(CoreHistoryCall::class.java).queryList()
        // Exactly one call is recorded. Its stored number is checked by its ending, so a prefix in
        // front of the dialled digits still passes; the number itself is the assertion's message.
        assertEquals(1, history.size)
        assertTrue(history[0].number, history[0].number!!.endsWith("2025550147"))
        tabs.findViewById<View>(R.id.tab_history_layout).performClick()
        // The row shows the formatted form of the stored number, not the raw one.
        await("listed") { tabs.findViewById<TextView>(R.id.call_number)?.text == history[0].formattedNumber }

        // The entry opens on the number and offers to add it to an existing contact, picked from the list.
        tabs.findViewById<View>(R.id.info_icon).performClick()
        val entry = opened(HistoryContactInfoActivity::class.java)
        assertEquals(history[0].formattedNumber, entry.findViewById<TextView>(R.id.name).text.toString())
        // The number belongs to no contact, so the container offering to add it is shown.
        assertEquals(View.VISIBLE, entry.findViewById<View>(R.id.nonContactContainer).visibility)
        entry.findViewById<View>(R.id.addExistContact).performClick()
        val contacts = opened(ContactListActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        var grace: View? = null
        // Rows are searched among the list's laid-out children on every turn, since they appear
        // only after the contacts load; grace keeps the match.
        await("contacts listed") { grace = (0 until contacts.childCount).map { contacts.getChildAt(it) }.firstOrNull { "Grace Hopper" in texts(it) }; grace != null }
        grace!!.performClick()
        // Choosing the contact starts ContactEditActivity, whose mode, contact and raw number
        // arrive as the extras checked below.
        val update = AppTestSupport.started { it.component?.className == ContactEditActivity::class.java.name }
        assertEquals(ContactEditMode.UPDATE, update.getSerializableExtra("ContactEditMode"))
        assertEquals("Grace Hopper", (update.getSerializableExtra("CONTACT_OBJECT") as CoreContact).fullName)
        assertEquals(history[0].number, update.getStringExtra("INPUT_DATA"))
    }

    @Test
    fun historyRowsAreDeletedOneByOneInEditModeAndDoneLeavesIt() {
        CallTestSupport.signedIn("history@example.com")
        // Three missed calls are written straight through HistoryService, with no call placed.
        listOf("+12015550123", "+12025550142", "+12035550161").forEach { HistoryService.getInstance().addHistoryEntityForMissedCall(it) }
        val tabs = MicTestSupport.openTab(Tab.HISTORY)
        await("listed") { tabs.findViewById<RecyclerView>(R.id.history_data_list)?.childCount == 3 }
        // Edit, then a row's delete mark slides the row open (its animations run as the looper idles).
        val openRow = {
            tabs.findViewById<View>(R.id.editBarButton).performClick()
            tabs.findViewById<View>(R.id.delete_layout).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // Each pass deletes one row; left is the count the table must hold afterwards, 2 and then
        // 1.
        for (left in listOf(2, 1)) {
            openRow()
            tabs.findViewById<View>(R.id.delete_history).performClick()
            // The idle lets the delete's animation and its database write finish before the count
            // is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(left, Select().from(CoreHistoryCall::class.java).queryList().size)
        }
        // Done closes the open row and leaves edit mode; the row stays.
        openRow()
        // With one row left and open, Done must close it without deleting it.
        tabs.findViewById<View>(R.id.doneBarButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, tabs.findViewById<View>(R.id.editBarButton).visibility)
        // Leaving edit mode hides the delete mark again.
        assertEquals(View.GONE, tabs.findViewById<View>(R.id.delete_layout).visibility)
        assertEquals(1, Select().from(CoreHistoryCall::class.java).queryList().size)
    }

    @Test
    fun aTapOnAClosedHistoryRowsEndKeepsTheCallAndASwipeOpensItsDelete() {
        CallTestSupport.signedIn("swipe@example.com")
        HistoryService.getInstance().addHistoryEntityForMissedCall("+12015550123")
        val tabs = MicTestSupport.openTab(Tab.HISTORY)
        await("listed") { tabs.findViewById<RecyclerView>(R.id.history_data_list)?.childCount == 1 }
        val row = tabs.findViewById<View>(R.id.item_swipe_root)
        // end is the row's last pixel column, width - 1, for example 1079 for a 1080 px row, so
        // the touch lands inside the row.
        val (down, move, up, end) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, row.width - 1)
        // A finger's touches reach the row: each an action at an x, half way down the row.
        fun touch(vararg at: Pair<Int, Int>) {
            // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; every
            // touch here has time 0 and sits at the row's vertical middle.
            at.forEach { (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), row.height / 2f, 0)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // A tap on the closed row's end, where its delete action lies under the content, keeps the call.
        touch(down to end, up to end)
        // The tap on the closed row's end must reach the content, not the delete action beneath
        // it.
        assertEquals(1, Select().from(CoreHistoryCall::class.java).queryList().size)
        // A swipe to the start opens the row; a tap on its delete action deletes the call.
        touch(down to end, move to 0, up to 0)
        // The same tap, now on the row the swipe opened, hits its delete action.
        touch(down to end, up to end)
        assertEquals(0, Select().from(CoreHistoryCall::class.java).queryList().size)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun anEmptyBubbleShowsItsHintAndTheStreamingBubbleOpensStreaming() {
        CallTestSupport.signedIn("bubbles@example.com")
        val tabs = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        await("dialer") { tabs.findViewById<View>(R.id.dialpad) != null }
        MicTestSupport.seen(tabs, R.id.bubblesView)
        val bubbles = tabs.findViewById<RecyclerView>(R.id.circleRecyclerView)
        // An empty bubble has no name; it shows on the screen, as big as a finger.
        val empty = (0 until bubbles.childCount).map { bubbles.getChildAt(it) }.first { texts(it) == listOf("") }.findViewById<View>(R.id.item_img)
        // 48 dp at xxhdpi density 3 is 48 × 3 = 144 px, the least height the empty bubble's image
        // may have.
        assertTrue(empty.getGlobalVisibleRect(Rect()) && empty.height >= 48 * tabs.resources.displayMetrics.density)
        empty.performClick()
        // The hint is looked for among all texts in the latest dialog's window.
        assertTrue(tabs.getString(R.string.empty_bubble_hint) in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        // The streaming bubble's animation, picture and glare lie on one another in the row.
        val streaming = (0 until bubbles.childCount).map { bubbles.getChildAt(it) }.first { texts(it) == listOf(tabs.getString(R.string.sc_streaming)) }
        // Each layer must be at least partly visible; its visible bounds are kept for the
        // comparison below.
        val bounds = listOf(R.id.flBg, R.id.item_img, R.id.item_img_front).map { id -> Rect().also { assertTrue(streaming.findViewById<View>(id).getGlobalVisibleRect(it)) } }
        // A single distinct rectangle means all three layers cover exactly the same area.
        assertTrue(bounds.toSet().size == 1 && streaming.findViewById<ViewGroup>(R.id.flBg).getChildAt(0) is LottieAnimationView)
        // The animation is drawn over the framed picture and under the glare; the row is centred over the dial pad.
        val layers = streaming.findViewById<ViewGroup>(R.id.item)
        // A ViewGroup draws its children in order, each over the ones before, so this order puts
        // the picture at the bottom and the glare on top.
        assertEquals(listOf(R.id.item_img, R.id.flBg, R.id.item_img_front), (0 until layers.childCount).map { layers.getChildAt(it).id })
        // These are the visible centre x of the bubble row and of the dial pad, for example 540
        // for both on a 1080 px wide screen.
        val (row, pad) = listOf(bubbles, tabs.findViewById<View>(R.id.dialpad)).map { Rect().also { r -> it.getGlobalVisibleRect(r) }.centerX() }
        assertEquals(pad, row)
        streaming.findViewById<View>(R.id.item_img).performClick()
        // started finds the streaming screen's intent among the activities started.
        AppTestSupport.started { it.component?.className == MobileStreamingActivity::class.java.name }
    }

    /** The next screen of type [type] the app started, created and resumed as the system would. */
    private fun <A : Activity> opened(type: Class<A>): A =
        Robolectric.buildActivity(type, AppTestSupport.started { it.component?.className == type.name }).setup().get()
}

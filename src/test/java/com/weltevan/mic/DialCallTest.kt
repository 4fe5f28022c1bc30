package com.weltevan.mic

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.AppTestSupport
import com.weltevan.backend.BackendStandIn
import com.weltevan.mic.CallTestSupport.await
import com.weltevan.mic.CallTestSupport.callScreen
import com.weltevan.mic.CallTestSupport.engineKey
import com.weltevan.mic.CallTestSupport.status
import com.weltevan.mic.CallTestSupport.subscribedUser
import com.weltevan.mic.MicTestSupport.texts
import com.weltevan.mic.bl.voip.SCCall.SCCallStateEnum
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.contact.ContactEditActivity
import com.weltevan.mic.ui.contact.ContactEditMode
import com.weltevan.mic.ui.contact.ContactListActivity
import com.weltevan.mic.ui.history.HistoryContactInfoActivity
import com.weltevan.soniccloud.App
import media5.m5t.sce.demo.CSceDemoLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/** Job 15 (issues 13, 21): a number dialled with the dialer tab's keys is called and lands in the call history, whose entry adds it to a contact. */
@RunWith(RobolectricTestRunner::class)
// The JDK TLS of the loopback stand-in cannot run on the Conscrypt provider Robolectric installs.
@ConscryptMode(ConscryptMode.Mode.OFF)
class DialCallTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun dialledNumberIsCalledRecordedInHistoryAndItsEntryAddsItToAContact() {
        Robolectric.setupContentProvider(MicContactsTest.AddressBook::class.java, "com.android.contacts")
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        subscribedUser("dialer@example.com")
        val tabs = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        await("dialer") { tabs.findViewById<View>(R.id.dialpad) != null }
        // Each key is found by the number it shows.
        val keys = MicTestSupport.keysByLabel(tabs.findViewById(R.id.dialpad))
        "2025550147".forEach { keys.getValue(it.toString()).performClick() }
        tabs.findViewById<View>(R.id.call).performClick()

        val screen = callScreen { shadowOf(tabs).nextStartedActivity }
        val call = screen.call!!
        await("active") { call.state.callStateEnum == SCCallStateEnum.Active }
        // The far end hangs up.
        CSceDemoLibrary.DemoTerminate(engineKey(call))
        await("ended") { screen.status() == screen.getString(R.string.call_state_ended) }

        val history = Select().from(CoreHistoryCall::class.java).queryList()
        assertEquals(1, history.size)
        assertTrue(history[0].number, history[0].number!!.endsWith("2025550147"))
        tabs.findViewById<View>(R.id.tab_history_layout).performClick()
        await("listed") { tabs.findViewById<TextView>(R.id.call_number)?.text == history[0].formattedNumber }

        // The entry opens on the number and offers to add it to an existing contact, picked from the list.
        tabs.findViewById<View>(R.id.info_icon).performClick()
        val entry = opened(HistoryContactInfoActivity::class.java)
        assertEquals(history[0].formattedNumber, entry.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(View.VISIBLE, entry.findViewById<View>(R.id.nonContactContainer).visibility)
        entry.findViewById<View>(R.id.addExistContact).performClick()
        val contacts = opened(ContactListActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        var grace: View? = null
        await("contacts listed") { grace = (0 until contacts.childCount).map { contacts.getChildAt(it) }.firstOrNull { "Grace Hopper" in texts(it) }; grace != null }
        grace!!.performClick()
        val update = AppTestSupport.started { it.component?.className == ContactEditActivity::class.java.name }
        assertEquals(ContactEditMode.UPDATE, update.getSerializableExtra("ContactEditMode"))
        assertEquals("Grace Hopper", (update.getSerializableExtra("CONTACT_OBJECT") as CoreContact).fullName)
        assertEquals(history[0].number, update.getStringExtra("INPUT_DATA"))
    }

    /** The next screen of type [type] the app started, created and resumed as the system would. */
    private fun <A : Activity> opened(type: Class<A>): A =
        Robolectric.buildActivity(type, AppTestSupport.started { it.component?.className == type.name }).setup().get()
}

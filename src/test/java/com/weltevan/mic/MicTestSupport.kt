/*
 * Helpers shared by the mic tests, so each test can reach a signed-in state, open screens and read
 * what is displayed. await and signIn pass straight through to AppTestSupport. The other helpers
 * build activities and walk view trees, recursing through ViewGroups depth-first in child order.
 */
package com.weltevan.mic

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weltevan.AppTestSupport
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.Tab
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The mic jobs as App joins them: a user signed in on the loopback backend stand-in, the tab bar opened. */
object MicTestSupport {

    /** Runs the main looper until [result] gives a value; backend answers and io work arrive on other threads. */
    fun <T> await(result: () -> T?): T = AppTestSupport.await(result = result)

    /** An account made through the app's own UserService, which leaves its user signed in ([register] false: signs in again). */
    fun signIn(email: String, register: Boolean = true) = AppTestSupport.signIn(email, register)

    fun openTab(tab: Tab): MICTabBarActivity {
        // Building the activity with setup() runs it through create, start and resume.
        val activity = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        activity.findViewById<com.weltevan.mic.ui.TabBar>(R.id.tab_bar).switchTabBar(tab)
        // The tab switch is done on the main looper; idling it ensures the tab's views exist
        // before the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The dial pad keys under [pad] by the number each shows. */
    fun keysByLabel(pad: View): Map<String, View> = when (pad) {
        is com.weltevan.mic.ui.dialer.DialPadButton -> mapOf(pad.findViewById<TextView>(R.id.number).text.toString() to pad)
        is ViewGroup -> (0 until pad.childCount).map { keysByLabel(pad.getChildAt(it)) }.fold(emptyMap()) { all, keys -> all + keys }
        else -> emptyMap()
    }

    /** The texts of [activity]'s view [id] on a 1080x1920 screen, which it must be shown on with a size. */
    fun seen(activity: Activity, id: Int): List<String> {
        val root = activity.window.decorView
        // The decor view is measured and laid out at an exact 1080x1920, because Robolectric does
        // not lay views out, and until then widths stay 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val view = activity.findViewById<View>(id)
        // The check fails with the id's resource name, the view's size and whether it is shown,
        // which tells which condition broke.
        check(view.isShown && view.width > 0 && view.height > 0) { "${activity.resources.getResourceEntryName(id)}: ${view.width}x${view.height}, shown ${view.isShown}" }
        return texts(view)
    }

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

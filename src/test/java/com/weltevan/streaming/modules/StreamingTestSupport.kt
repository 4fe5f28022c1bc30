/*
 * Shared helpers for the streaming tests: opening streaming as a signed-up user, waiting for the
 * UI, finding views and texts, and tapping or touching them. Nearly every helper ends in settle,
 * which pumps the main looper until a lambda answers non-null. A call therefore returns only after
 * its effect has shown, and callers can chain steps without sleeping. openStreaming comes first in
 * a test: it initialises Realm and signs in before the activity is built, and it keeps the
 * controller in streaming.
 */
package com.weltevan.streaming.modules

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.weltevan.AppTestSupport
import com.weltevan.streaming.MobileStreamingInitializer
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.today.TodayView
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.ToolApplication
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** What the app does before it opens streaming: Realm ready, a signed-in user (on the loopback backend stand-in). */
object StreamingTestSupport {

    fun <T> await(result: () -> T?): T = AppTestSupport.await(0, result = result)

    /**
     * Runs every task on the main looper that is due now.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The streaming screen opened last (a test that leaves it destroys it: the next user's streaming starts afresh). */
    var streaming: ActivityController<MobileStreamingActivity>? = null

    /** Signs [email] up and opens streaming (after [signedIn], e.g. a hearing test), with a shared [link] as the app passes one on. */
    fun openStreaming(email: String, link: Uri? = null, signedIn: () -> Unit = {}): MobileStreamingActivity {
        // Realm is initialised before sign-in and before the activity is built, since both come
        // after it.
        Realm.init(RuntimeEnvironment.getApplication())
        AppTestSupport.signIn(email)
        signedIn()
        // With a link, the app's own initializer starts streaming and the intent it started is
        // captured, so the activity gets exactly what the app would pass; without a link the
        // intent stays null.
        val intent = link?.let {
            MobileStreamingInitializer.openMobileStreaming(ToolApplication.app, it)
            startedActivity { i -> i.component?.className == MobileStreamingActivity::class.java.name }
        }
        // setup takes the activity through create, start and resume; the controller is kept in
        // streaming.
        val activity = Robolectric.buildActivity(MobileStreamingActivity::class.java, intent).also { streaming = it }.setup().get()
        // Drains the looper so work posted during setup runs before the caller looks.
        idle()
        return activity
    }

    /** Runs the main looper a frame at a time (layout, animations, delays) until [result] answers. */
    fun <T> settle(result: () -> T?): T = AppTestSupport.await(20, pauseMs = 10, result = result)

    /**
     * Depth-first: the view itself comes first, then each child's subtree in child order; a view
     * that is not a group adds only itself.
     */
    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts on screen (shown TextViews) under [root]. */
    fun texts(root: View): List<TextView> = views(root).filterIsInstance<TextView>().filter { it.isShown }

    /**
     * Matches the whole text exactly. On timeout the AssertionError is replaced by one listing the
     * texts that were shown.
     */
    fun View.awaitText(text: String): TextView = try {
        settle { texts(this).firstOrNull { it.text.toString() == text } }
    } catch (e: AssertionError) {
        throw AssertionError("\"$text\" not among ${texts(this).map { it.text.toString() }}")
    }

    /** Taps the row (nearest clickable view) that shows [text] under this view. */
    fun View.tap(text: String) {
        // Climbs the parents from the text until one has a click listener; the cast throws if the
        // climb reaches the root's parent, which is not a View.
        var v: View = awaitText(text)
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        settle { true }
    }

    /**
     * The decor view covers the activity's own window; dialogs have their own windows and are not
     * under it.
     */
    val Activity.screen: View get() = window.decorView

    /** A finger down and up at the middle of this view, given to the window: whatever is on top there gets it. */
    fun View.touch() {
        // Uses window coordinates so the events can go to the root view; for example, a 100 by 40
        // view at (20, 300) is touched at (70, 320).
        val at = IntArray(2).also { getLocationInWindow(it) }
        val x = at[0] + width / 2f
        val y = at[1] + height / 2f
        // The root dispatches by hit-testing, so the topmost view at that point gets both events,
        // not necessarily this one; both events carry times of 0.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
        settle { true }
    }

    /** The next activity the app started (in order, across activities) that [match]es. */
    fun startedActivity(match: (Intent) -> Boolean): Intent = AppTestSupport.started(20, 10, match)

    /** Scrolls Today down to its radio stations and opens [title]. */
    fun Activity.openStationFromToday(title: String) {
        // Today may not be attached yet, so it is awaited.
        val today = settle { views(screen).filterIsInstance<TodayView>().firstOrNull() }
        // Scrolling to position 1 brings the radio stations' row into the list, so the station
        // titles are laid out and can be found.
        today.findViewById<RecyclerView>(R.id.rvContent).scrollToPosition(1)
        today.tap(title)
    }

    /** Opens the Settings tab and taps the views [ids] one after another. */
    fun Activity.open(vararg ids: Int) {
        // Item id 4 is the Settings tab, the one after the mic item.
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
        // Each id is awaited until shown, because clicking one row opens the screen that holds the
        // next.
        ids.forEach { id -> settle { findViewById<View>(id)?.takeIf { it.isShown } }.performClick() }
    }
}

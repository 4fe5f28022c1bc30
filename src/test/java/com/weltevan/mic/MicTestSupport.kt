package com.weltevan.mic

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.Tab
import com.weltevan.soniccloud.App
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceError
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The mic jobs as App joins them: a user signed in on the loopback backend stand-in, the tab bar opened. */
object MicTestSupport {

    /** Runs the main looper until [result] gives a value; backend answers and io work arrive on other threads. */
    fun <T> await(result: () -> T?): T {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            result()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing arrived in time")
    }

    /** An account made through the app's own UserService, which leaves its user signed in ([register] false: signs in again). */
    fun signIn(email: String, register: Boolean = true) {
        var outcome: Any? = null
        val component = App.instance.applicationComponent
        val response = object : UserService.AuthResponse {
            override fun onSuccess() { outcome = true }
            override fun onFailed(error: UserServiceError) { outcome = error }
        }
        if (register) UserService.registerWithEmail(email, "secret1", "Ada", "Lovelace", component.api(), component.retrofit(), response)
        else UserService.loginWithEmail(email, "secret1", component.api(), component.retrofit(), response)
        check(await { outcome } == true) { "sign-in failed: $outcome" }
    }

    fun openTab(tab: Tab): MICTabBarActivity {
        val activity = Robolectric.buildActivity(MICTabBarActivity::class.java).setup().get()
        activity.findViewById<com.weltevan.mic.ui.TabBar>(R.id.tab_bar).switchTabBar(tab)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Every text shown under [view]. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

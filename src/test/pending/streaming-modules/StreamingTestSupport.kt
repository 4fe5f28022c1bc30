package com.weltevan.streaming.modules

import android.os.Looper
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceError
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the app does before it opens streaming: Realm ready, a signed-in user (on the loopback backend stand-in). */
object StreamingTestSupport {

    fun <T> await(result: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("nothing arrived in time")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun openStreaming(email: String): MobileStreamingActivity {
        Realm.init(RuntimeEnvironment.getApplication())
        val component = ToolApplication.app.applicationComponent
        var outcome: Any? = null
        UserService.registerWithEmail(email, "secret1", "Ada", "Lovelace", component.api(), component.retrofit(),
            object : UserService.AuthResponse {
                override fun onSuccess() { outcome = true }
                override fun onFailed(error: UserServiceError) { outcome = error }
            })
        check(await { outcome } == true)
        val activity = Robolectric.buildActivity(MobileStreamingActivity::class.java).setup().get()
        idle()
        return activity
    }
}

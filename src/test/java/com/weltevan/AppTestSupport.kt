package com.weltevan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceError
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** What the tests of every part share: the main looper run until an answer comes, an account on the backend stand-in, the screens the code starts. */
object AppTestSupport {

    /**
     * Runs the main looper, its clock moved [stepMs] a round (0: only what is due), [pauseMs] of real time between rounds,
     * until [result] gives a value; backend answers, engine steps and io work arrive on other threads meanwhile.
     */
    fun <T> await(stepMs: Long = 100, what: String = "anything", pauseMs: Long = 25, result: () -> T?): T {
        repeat(600) {
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            else shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(pauseMs)
        }
        throw AssertionError("never: $what")
    }

    /** [await] until [done] holds. */
    fun until(stepMs: Long = 100, what: String = "anything", pauseMs: Long = 25, done: () -> Boolean) { await(stepMs, what, pauseMs) { done().takeIf { it } } }

    /** An account made through the app's own UserService, which leaves its user signed in ([register] false: signs in again); true or the error. */
    fun signUp(email: String, password: String = "secret1", register: Boolean = true): Any {
        var outcome: Any? = null
        val component = ToolApplication.app.applicationComponent
        val response = object : UserService.AuthResponse {
            override fun onSuccess() { outcome = true }
            override fun onFailed(error: UserServiceError) { outcome = error }
        }
        if (register) UserService.registerWithEmail(email, password, "Ada", "Lovelace", component.api(), component.retrofit(), response)
        else UserService.loginWithEmail(email, password, component.api(), component.retrofit(), response)
        return await { outcome }
    }

    /** [signUp] that must succeed. */
    fun signIn(email: String, register: Boolean = true) = signUp(email, register = register).let { check(it == true) { "sign-in failed: $it" } }

    /** The next screen the code started. */
    fun next(stepMs: Long = 100): Intent = await(stepMs) { shadowOf(ToolApplication.app).nextStartedActivity }

    /** The next started screen, which must be a [type], created and resumed as the system would. */
    fun <A : Activity> launch(type: Class<A>, stepMs: Long = 100): ActivityController<A> = next(stepMs).let {
        assertEquals(type.name, it.component?.className)
        Robolectric.buildActivity(type, it).setup()
    }

    inline fun <reified A : Activity> open(stepMs: Long = 100): A = launch(A::class.java, stepMs).get()

    /** The next started screen that [match]es (those before it are dropped). */
    fun started(stepMs: Long = 100, pauseMs: Long = 25, match: (Intent) -> Boolean): Intent =
        await(stepMs, pauseMs = pauseMs) { generateSequence { shadowOf(ToolApplication.app).nextStartedActivity }.firstOrNull(match) }
}

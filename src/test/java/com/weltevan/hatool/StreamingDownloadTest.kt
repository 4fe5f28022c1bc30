/*
 * Calls HATInitializer.performDownloadShowEmailFlow with one callback for "sent" and one for
 * "skipped". The test then presses sendEmail on the screen that opens and waits for a callback. It
 * checks that the sent callback ran and that BackendStandIn's outbox holds the download mail for
 * the address.
 */
package com.weltevan.hatool

import com.weltevan.backend.BackendStandIn
import com.weltevan.hatool.HatTestSupport.await
import com.weltevan.hatool.HatTestSupport.click
import com.weltevan.hatool.HatTestSupport.opened
import com.weltevan.hatool.HatTestSupport.signUp
import com.weltevan.hatool.ui.streaming.StreamingEmailOnboardingActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/** The onboarding's "email me the desktop app" screen has the backend send the download mail. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StreamingDownloadTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun sendingTheLinkMailsItAndCompletesTheFlow() {
        signUp("desktop@example.com")
        var outcome: String? = null
        // Whichever callback runs writes outcome, so the later check tells the two endings apart.
        HATInitializer.performDownloadShowEmailFlow("desktop@example.com", { outcome = "sent" }, { outcome = "skipped" })

        opened(StreamingEmailOnboardingActivity::class.java).click(R.id.sendEmail)
        // The callback runs asynchronously, so await polls until outcome is non-null.
        await { outcome }
        // Both conditions must hold together: the sent callback ran, and the outbox records the
        // streaming_app_download mail to the address that was signed up.
        assertTrue(outcome == "sent" && "mail to desktop@example.com: streaming_app_download" in BackendStandIn.outbox)
    }
}

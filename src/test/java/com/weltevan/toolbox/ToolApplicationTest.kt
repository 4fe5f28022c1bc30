/*
 * Checks that the running Application is the same object that ToolApplication.app and getApp()
 * return. It also checks that currentActivity points at a screen while that screen is open, and
 * that alertError shows a dialog carrying the message it was given. Last, it checks that
 * currentActivity goes back to null once the only screen is destroyed.
 */
package com.weltevan.toolbox

import android.app.AlertDialog
import android.widget.TextView
import com.weltevan.toolbox.ui.TermsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
class ToolApplicationTest {

    @Test
    fun applicationTracksTheScreenInFrontAndShowsAlerts() {
        val app = RuntimeEnvironment.getApplication() as ToolApplication
        assertSame(app, ToolApplication.app)
        assertSame(app, ToolApplication.getApp())

        val controller = Robolectric.buildActivity(TermsActivity::class.java).setup()
        assertSame(controller.get(), app.currentActivity)

        app.alertError(controller.get(), "Server unavailable")
        // Robolectric records the last dialog shown, so this is the one alertError opened just
        // before.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Server unavailable", dialog.findViewById<TextView>(android.R.id.message).text.toString())

        // The screen is driven through pause, stop and destroy; only after the whole teardown does
        // the app have no screen in front.
        controller.pause().stop().destroy()
        assertEquals(null, app.currentActivity)
    }
}

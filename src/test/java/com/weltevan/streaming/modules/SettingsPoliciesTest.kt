package com.weltevan.streaming.modules

import android.os.Looper
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.streaming.R
import com.weltevan.toolbox.ToolboxTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The settings tab, account, privacy policy. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ToolboxTestApplication::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsPoliciesTest {

    @Test
    fun settingsAccountOpensThePrivacyPolicy() {
        val activity = StreamingTestSupport.openStreaming("policies@example.com")
        val looper = shadowOf(Looper.getMainLooper())
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4   // Settings (after the mic item)
        looper.idle()
        activity.findViewById<android.view.View>(R.id.account).performClick()
        looper.idle()
        activity.findViewById<TextView>(R.id.privacyPolicy).performClick()
        looper.idle()

        assertEquals("Privacy Policy", activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The label only has to begin with the heading; the rest of the policy text is not
        // checked.
        assertTrue(activity.findViewById<TextView>(R.id.policyLabel).text.startsWith("Privacy Policy"))
    }
}

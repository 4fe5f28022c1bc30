package com.weltevan.streaming.modules

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weltevan.backend.BackendStandIn
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.StreamingTestSupport.settle
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.UserServiceError
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

/** Job 35: the settings tab's account, changing the password. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsAccountJobTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() { BackendStandIn.start(0) }
    }

    @Test
    fun changedPasswordSignsIn() {
        val activity = StreamingTestSupport.openStreaming("account@example.com")
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
        settle { activity.findViewById<View>(R.id.account)?.takeIf { it.isShown } }.performClick()
        settle { activity.findViewById<View>(R.id.changePassword)?.takeIf { it.isShown } }.performClick()
        settle { activity.findViewById<EditText>(R.id.currentPassword)?.takeIf { it.isShown } }.setText("secret1")
        activity.findViewById<EditText>(R.id.newPassword).setText("secret22")
        activity.findViewById<EditText>(R.id.confirmPassword).setText("secret22")
        activity.findViewById<View>(R.id.doneButton).performClick()

        val alert = settle { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message) }
        assertEquals("Your password has been changed", alert.text.toString())
        val component = ToolApplication.app.applicationComponent
        var outcome: Any? = null
        UserService.loginWithEmail("account@example.com", "secret22", component.api(), component.retrofit(),
            object : UserService.AuthResponse {
                override fun onSuccess() { outcome = true }
                override fun onFailed(error: UserServiceError) { outcome = error }
            })
        assertEquals(true, settle { outcome })
    }
}

/*
 * Shows the change-password layout with the status bar hidden, tracked under the registration
 * password screen id, and is opened through startActivity in the companion.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity

class SettingPasswordActivity: BaseActivity() {
    override fun getTrackingScreenID(): String? = "mic_settings_registration_password"
    override fun prefersStatusBarHidden(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_password_layout)
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingPasswordActivity::class.java))
        }
    }
}

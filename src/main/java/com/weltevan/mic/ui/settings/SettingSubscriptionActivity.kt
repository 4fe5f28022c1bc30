/*
 * Shows the subscription layout with the status bar visible and adds no behaviour beyond
 * BaseActivity's; it is opened through startActivity in the companion.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity

class SettingSubscriptionActivity: BaseActivity() {
    override fun getTrackingScreenID(): String? = "mic_settings_registration_password"
    override fun prefersStatusBarHidden(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_subscription_layout)
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingSubscriptionActivity::class.java))
        }
    }
}

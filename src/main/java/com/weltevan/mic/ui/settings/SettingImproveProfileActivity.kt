/*
 * Shows a static improve-my-profile screen from its layout, with the status bar visible, tinted a
 * fixed blue and showing light icons. It is opened through startActivity in the companion.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.setDarkStatusIcon
import com.weltevan.toolbox.setStatusBarColor

class SettingImproveProfileActivity : BaseActivity() {

    override fun getTrackingScreenID(): String? = "mic_settings_improve_my_profile"
    override fun prefersStatusBarHidden(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tint is parsed from a hex string on each creation and set before the layout is
        // inflated.
        setStatusBarColor(Color.parseColor("#07A7D3"))
        setDarkStatusIcon(false)
        setContentView(R.layout.setting_improve_profile_layout)
    }

    companion object {
        const val TAG = "SettingsRegActivity"

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingImproveProfileActivity::class.java))
        }
    }
}

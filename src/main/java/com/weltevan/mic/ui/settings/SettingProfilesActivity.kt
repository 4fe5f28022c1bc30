/*
 * Shows the profile-switching tutorial in the shared pager, reusing the dialing helper layout and
 * its view ids, with four pages of its own and the switch-profile title in the header.
 */
package com.weltevan.mic.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.weltevan.mic.R
import com.weltevan.toolbox.widget.Header

class SettingProfilesActivity : ViewPagerActivity() {
    override fun getTrackingScreenID(): String? = "mic_settings_tutorials_profiles"

    override val next: TextView get() = findViewById(R.id.nextLabel)

    override val viewPager: ViewPager get() = findViewById(R.id.dialViewPager)

    override val dotsLayout get() = findViewById<LinearLayout>(R.id.dialDotsLayout)

    /**
     * Four pictures and four captions in matching order: a my_hearing_tab intro page, then
     * profiles_help 0 to 2.
     */
    override val images get() = intArrayOf(R.drawable.my_hearing_tab,
        R.drawable.profiles_help_0, R.drawable.profiles_help_1, R.drawable.profiles_help_2)
    override val labels get() = intArrayOf(R.string.profiles_help_my_hearing,
        R.string.profiles_help_0, R.string.profiles_help_1, R.string.profiles_help_2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setUiPageViewController, because the overridden getters
        // look up views in it with findViewById.
        setContentView(R.layout.setting_dialing_helper)
        findViewById<Header>(R.id.header).setTitle(getString(R.string.switch_profile))
        setUiPageViewController()
    }

    companion object {
        fun startActivity(context: Context) = context.startActivity(Intent(context, SettingProfilesActivity::class.java))
    }
}

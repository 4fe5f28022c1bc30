/*
 * Shows the incoming-calls tutorial in the shared pager: it reuses the dialing helper layout and
 * view ids, supplies eight pictures and captions of its own and titles the header with the
 * incoming-calls string. It is opened through startActivity in the companion.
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

class SettingIncomingCallsActivity : ViewPagerActivity() {
    override val next: TextView get() = findViewById(R.id.nextLabel)

    override val viewPager: ViewPager get() = findViewById(R.id.dialViewPager)

    override val dotsLayout get() = findViewById<LinearLayout>(R.id.dialDotsLayout)

    /**
     * Both arrays have eight entries in matching order: the first page pairs my_hearing_tab with
     * the incoming-call caption, then cfwd_help pages 0 to 6 follow.
     */
    override val images get() = intArrayOf(R.drawable.my_hearing_tab,
        R.drawable.cfwd_help_0, R.drawable.cfwd_help_1, R.drawable.cfwd_help_2,
        R.drawable.cfwd_help_3, R.drawable.cfwd_help_4, R.drawable.cfwd_help_5,
        R.drawable.cfwd_help_6)
    override val labels get() = intArrayOf(R.string.cfwd_help_incoming_call,
        R.string.cfwd_help_0, R.string.cfwd_help_1, R.string.cfwd_help_2,
        R.string.cfwd_help_3, R.string.cfwd_help_4, R.string.cfwd_help_5,
        R.string.cfwd_help_6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_dialing_helper)
        findViewById<Header>(R.id.header).setTitle(getString(R.string.incoming_calls))
        setUiPageViewController()
    }

    override fun getTrackingScreenID(): String? = "mic_settings_tutorials_profiles"

    companion object {
        fun startActivity(context: Context) = context.startActivity(Intent(context, SettingIncomingCallsActivity::class.java))
    }
}

/*
 * Shows a five-page dialing tutorial by giving the parent ViewPagerActivity its pager, dots row,
 * next label and the picture and caption ids to page through, then setting the header title. It is
 * opened through startActivity in the companion object.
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

class SettingDialingHelperActivity : ViewPagerActivity() {
    override fun getTrackingScreenID(): String? = "mic_settings_tutorials_dialing"

    /**
     * Each getter runs findViewById again on every read, so these views resolve only after
     * setContentView in onCreate has set the layout.
     */
    override val next: TextView get() = findViewById(R.id.nextLabel)

    override val viewPager: ViewPager get() = findViewById(R.id.dialViewPager)

    override val dotsLayout get() = findViewById<LinearLayout>(R.id.dialDotsLayout)

    /**
     * images and labels both hold five ids in matching order, one pair per tutorial page.
     */
    override val images get() = intArrayOf(R.drawable.dialling_help_0, R.drawable.dialling_help_1,
        R.drawable.dialling_help_2, R.drawable.dialling_help_3, R.drawable.dialling_help_4)

    override val labels get() = intArrayOf(R.string.dialling_help_0, R.string.dialling_help_1,
        R.string.dialling_help_2, R.string.dialling_help_3, R.string.dialling_help_4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_dialing_helper)
        findViewById<Header>(R.id.header).setTitle(getString(R.string.dialling_help))
        // setUiPageViewController must come after setContentView, since the overridden getters
        // search that layout.
        setUiPageViewController()
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SettingDialingHelperActivity::class.java))
        }
    }
}

/*
 * Shows a paged help walkthrough titled with the call_in_progress string. It gives
 * ViewPagerActivity the views and content it works on: the next label, the pager, the dots
 * container, and eight drawables paired by index with eight label strings. onCreate sets the
 * layout before calling setUiPageViewController, because each view getter looks up its view in
 * that layout.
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

class SettingCallActivity : ViewPagerActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SettingCallActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * No tracking screen id is returned for this screen.
     */
    override fun getTrackingScreenID(): String? {
        return null
    }

    override val next: TextView get() { return findViewById(R.id.nextLabel) }

    override val viewPager: ViewPager get() { return findViewById(R.id.dialViewPager) }

    override val dotsLayout: LinearLayout get() { return findViewById(R.id.dialDotsLayout) }

    /**
     * Each access builds a new array, and the view getters above repeat findViewById each time.
     * images and labels must keep the same length and order.
     */
    override val images: IntArray get() {
        return intArrayOf(
                R.drawable.cip_help_0,
                R.drawable.cip_help_1,
                R.drawable.cip_help_2,
                R.drawable.cip_help_3,
                R.drawable.cip_help_4,
                R.drawable.cip_help_5,
                R.drawable.cip_help_6,
                R.drawable.cip_help_7
        )
    }

    override val labels: IntArray get() {
        return intArrayOf(
                R.string.cip_help_0,
                R.string.cip_help_1,
                R.string.cip_help_2,
                R.string.cip_help_3,
                R.string.cip_help_4,
                R.string.cip_help_5,
                R.string.cip_help_6,
                R.string.cip_help_7
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_dialing_helper)

        findViewById<Header>(R.id.header).setTitle(getString(R.string.call_in_progress))
        // Runs last so the header and every view the getters look up already exist.
        setUiPageViewController()
    }
}

/*
 * A five-button bottom tab strip built from the tab_bar layout. Every click goes through onClick
 * to switchTabBar, which picks a white palette when Call is chosen and blue otherwise, repaints
 * all icons and labels, marks only the chosen tab selected, stores it in currentTab and notifies
 * the listener. The strip starts on Call: onAttachedToWindow paints that state, wires the clicks
 * and reports the initial tab, so a listener must be set before attach to see that first call. For
 * history, the segment index of the HistoryContainerFragment found by tag travels along as index.
 */
package com.weltevan.mic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.weltevan.mic.R
import com.weltevan.mic.ui.history.HistoryContainerFragment
import com.weltevan.toolbox.BaseActivity

import kotlinx.android.synthetic.main.tab_bar.view.*

class TabBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs, 0), View.OnClickListener {
    // Starts as CALL to match the state onAttachedToWindow paints; switchTabBar compares against
    // it to skip repeat selections.
    private var currentTab = Tab.CALL
    // Nullable; every notification uses a safe call, so with no listener a tab change only
    // repaints the strip.
    private var onTabChangedListener: OnTabChangedListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.tab_bar, this)
    }

    fun setOnTabChangedListener(onTabChangedListener: OnTabChangedListener?) {
        this.onTabChangedListener = onTabChangedListener
    }

    interface OnTabChangedListener {
        /**
         * restore and index come unchanged from switchTabBar; index carries the history segment
         * and is 0 for other tabs.
         */
        fun onTabChanged(tab: Tab, restore: Boolean, index: Int = 0)
    }

    // Clicks on views other than these five layouts do nothing.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tab_history_layout -> {
                (context as BaseActivity).supportFragmentManager.findFragmentByTag(MICTabBarActivity.HISTORY_FRAGMENT)?.let {
                    val frag = it as HistoryContainerFragment
                    switchTabBar(Tab.HISTORY, false, frag.currentSegment.value)
                } ?: run {
                    // No history fragment yet, so segment 0 is requested.
                    switchTabBar(Tab.HISTORY)
                }
            }
            R.id.tab_contact_layout -> switchTabBar(Tab.CONTACT)
            R.id.tab_call_layout -> switchTabBar(Tab.CALL)
            R.id.tab_voicemail_layout -> switchTabBar(Tab.VOICEMAIL)
            R.id.tab_setting_layout -> switchTabBar(Tab.SETTING)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Painted by hand because switchTabBar(Tab.CALL) would return early while currentTab is
        // already CALL.
        tab_call_icon.setImageResource(R.drawable.call_white_selector)
        tab_call_icon.isSelected = true
        tab_call_label.setTextColor(ContextCompat.getColor(context, android.R.color.white))

        tab_history_layout.setOnClickListener(this)
        tab_contact_layout.setOnClickListener(this)
        tab_call_layout.setOnClickListener(this)
        tab_voicemail_layout.setOnClickListener(this)
        tab_setting_layout.setOnClickListener(this)

        // restore is false and index takes its default of 0.
        onTabChangedListener?.onTabChanged(currentTab, false)
    }

    fun switchTabBar(tab: Tab, restore: Boolean = false, index: Int = 0) {
        // Re-selecting the history tab only counts when another segment is requested
        if (tab == currentTab && tab == Tab.HISTORY) {
            (context as BaseActivity).supportFragmentManager.findFragmentByTag(MICTabBarActivity.HISTORY_FRAGMENT)?.let {
                val frag = it as HistoryContainerFragment
                if (frag.currentSegment.value == index) {
                    return
                }
            }
        }

        // Any other tab chosen again is ignored, so the listener is not told twice.
        if (tab == currentTab && tab != Tab.HISTORY) {
            return
        }

        if (tab == Tab.CALL) {
            tab_history_icon.setImageResource(R.drawable.history_white_selector)
            tab_contact_icon.setImageResource(R.drawable.contact_white_selector)
            tab_call_icon.setImageResource(R.drawable.call_white_selector)
            tab_voicemail_icon.setImageResource(R.drawable.voicemail_white_selector)
            tab_setting_icon.setImageResource(R.drawable.setting_white_selector)

            tab_history_label.setTextColor(ContextCompat.getColor(context, R.color.tab_white_selector))
            tab_contact_label.setTextColor(ContextCompat.getColor(context, R.color.tab_white_selector))
            tab_call_label.setTextColor(ContextCompat.getColor(context, R.color.tab_white_selector))
            tab_voicemail_label.setTextColor(ContextCompat.getColor(context, R.color.tab_white_selector))
            tab_setting_label.setTextColor(ContextCompat.getColor(context, R.color.tab_white_selector))
        } else {
            tab_history_icon.setImageResource(R.drawable.history_blue_selector)
            tab_contact_icon.setImageResource(R.drawable.contact_blue_selector)
            tab_call_icon.setImageResource(R.drawable.call_blue_selector)
            tab_voicemail_icon.setImageResource(R.drawable.voicemail_blue_selector)
            tab_setting_icon.setImageResource(R.drawable.setting_blue_selector)

            tab_history_label.setTextColor(ContextCompat.getColor(context, R.color.tab_blue_selector))
            tab_contact_label.setTextColor(ContextCompat.getColor(context, R.color.tab_blue_selector))
            tab_call_label.setTextColor(ContextCompat.getColor(context, R.color.tab_blue_selector))
            tab_voicemail_label.setTextColor(ContextCompat.getColor(context, R.color.tab_blue_selector))
            tab_setting_label.setTextColor(ContextCompat.getColor(context, R.color.tab_blue_selector))
        }

        // All selected states are cleared first so that only the tab chosen below ends up
        // selected.
        tab_history_label.isSelected = false
        tab_contact_label.isSelected = false
        tab_call_label.isSelected = false
        tab_voicemail_label.isSelected = false
        tab_setting_label.isSelected = false

        tab_history_icon.isSelected = false
        tab_contact_icon.isSelected = false
        tab_call_icon.isSelected = false
        tab_voicemail_icon.isSelected = false
        tab_setting_icon.isSelected = false

        // The chosen label's colour replaces the palette colour set above: dark blue, or white for
        // Call on its white palette.
        when (tab) {
            Tab.HISTORY -> {
                tab_history_label.setTextColor(ContextCompat.getColor(context, R.color.dark_blue))
                tab_history_icon.isSelected = true
            }
            Tab.CONTACT -> {
                tab_contact_label.setTextColor(ContextCompat.getColor(context, R.color.dark_blue))
                tab_contact_icon.isSelected = true
            }
            Tab.CALL -> {
                tab_call_label.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                tab_call_icon.isSelected = true
            }
            Tab.VOICEMAIL -> {
                tab_voicemail_label.setTextColor(ContextCompat.getColor(context, R.color.dark_blue))
                tab_voicemail_icon.isSelected = true
            }
            Tab.SETTING -> {
                tab_setting_label.setTextColor(ContextCompat.getColor(context, R.color.dark_blue))
                tab_setting_icon.isSelected = true
            }
        }

        // Stored before notifying, so a listener that calls switchTabBar with the same tab gets
        // the early return.
        currentTab = tab

        onTabChangedListener?.onTabChanged(tab, restore, index)
    }

    fun setHistoryBadgeValue(value: Int) {
        historyBadge.setBadgeValue(value)
    }

    fun setVoicemailBadgeValue(value: Int) {
        voicemailBadge.setBadgeValue(value)
    }

    companion object {
        const val TAG = "TabBar"
    }
}

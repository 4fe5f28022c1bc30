/*
 * Tab bar analytics events, where each case maps to a fixed event name. Only SelectedTab carries
 * parameters: a fresh map holding the tab index on every read.
 */
package com.weltevan.streaming.modules.tab_bar

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class TabBarTracking: TrackableEvent() {
    object NowPlayingPressed: TabBarTracking()

    object CallButtonPressed: TabBarTracking()

    class SelectedTab(val index: Int): TabBarTracking()

    override val name: String get() = when (this) {
        is NowPlayingPressed -> "MobileStreamingNowPlayingPressed"
        is CallButtonPressed -> "MobileStreamingCallButtonPressed"
        is SelectedTab -> "MobileStreamingSelectedTab"
    }

    override val parameters: MutableMap<String, Any>? get() = when (this) {
        is SelectedTab -> mutableMapOf<String, Any>().apply {
            put("index", this@TabBarTracking.index)
        }
        else -> null
    }
}

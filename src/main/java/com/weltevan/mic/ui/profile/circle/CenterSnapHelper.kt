/*
 * Snaps a circle carousel after each scroll. The listener waits for the idle state, asks the
 * CircleLayoutManager how many pixels the nearest item is from the middle, and smooth-scrolls by
 * that amount.
 */
package com.weltevan.mic.ui.profile.circle

import androidx.recyclerview.widget.RecyclerView

/**
 * Once a RecyclerView laid out by a CircleLayoutManager stops scrolling, the nearest item is
 * scrolled into the middle.
 */
class CenterSnapHelper {
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) snapToCenter(recyclerView)
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // Attaching the same view again returns here, so the listener is never added twice;
        // passing null only detaches.
        if (this.recyclerView === recyclerView) return
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun snapToCenter(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? CircleLayoutManager ?: return
        val dx = manager.offsetToCenter()
        if (dx != 0) recyclerView.smoothScrollBy(dx, 0)
    }
}

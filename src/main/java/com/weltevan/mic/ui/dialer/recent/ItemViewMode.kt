/*
 * CircleRecyclerView calls applyToView for each visible child after every layout pass and scroll
 * step, passing itself as parent.
 */
package com.weltevan.mic.ui.dialer.recent

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Places and transforms a child of a CircleRecyclerView after each layout or scroll.
 */
interface ItemViewMode {
    fun applyToView(v: View, parent: RecyclerView)
}

/*
 * Replaces LinearLayoutManager's smooth scroller with one that lines up the centre of the target
 * view with the centre of the list's area. Layout and instant scrolling are unchanged.
 */
package com.weltevan.streaming.ui.center_layout_manager

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager whose smooth scroll brings the target row to the middle of the list
 * instead of its nearest edge.
 */
class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        // A new scroller is created on every call, and the target is set before starting, as
        // LinearSmoothScroller requires; state is not used.
        startSmoothScroll(smoothScroller)
    }

    /**
     * snapPreference is ignored. For example, a box of 0..1000 and a view at 1200..1400 give 500 -
     * 1300 = -800, which moves the view to 400..600 with its centre at 500.
     */
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        // Distance that puts the centre of the view on the centre of the box
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}

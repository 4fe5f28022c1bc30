/*
 * Applies the ItemViewMode to every visible child after each layout pass and each scroll step, so
 * the transforms follow the motion. On the first layout with looping on and a non-empty adapter,
 * it jumps once to the middle item. With centre forcing on, every return to idle smooth-scrolls
 * the child nearest the centre onto it. That scroll ends idle again with zero distance, so it
 * stops.
 */
package com.weltevan.mic.ui.dialer.recent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView whose children are placed by an ItemViewMode on every layout and scroll.
 * isNeedCenterForce snaps the child nearest to the centre into the centre when scrolling stops;
 * isNeedLoop starts the list in the middle of a looping adapter.
 */
class CircleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var viewMode: ItemViewMode? = null
    var isNeedCenterForce = false
    var isNeedLoop = false
    /**
     * Cleared after the one middle jump, so later layouts do not snap back; it stays true while
     * the adapter is empty.
     */
    private var firstLayout = true

    fun setViewMode(mode: ItemViewMode) {
        viewMode = mode
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (firstLayout && isNeedLoop && adapter != null && (adapter?.itemCount ?: 0) > 0) {
            firstLayout = false
            // Jumping to itemCount / 2, e.g. item 500 of 1000, leaves room to scroll both ways.
            scrollToPosition((adapter?.itemCount ?: 0) / 2)
        }
        applyViewMode()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        applyViewMode()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE && isNeedCenterForce) {
            smoothScrollToView(findViewAtCenter())
        }
    }

    private fun applyViewMode() {
        val mode = viewMode ?: return
        for (i in 0 until childCount) {
            mode.applyToView(getChildAt(i), this)
        }
    }

    /**
     * The child whose centre is nearest the horizontal (or, for vertical lists, vertical) centre.
     */
    fun findViewAtCenter(): View? {
        // Any layout manager other than a vertical LinearLayoutManager counts as horizontal.
        val horizontal = (layoutManager as? LinearLayoutManager)?.orientation != VERTICAL
        val center = if (horizontal) width / 2f else height / 2f
        var nearest: View? = null
        // On a tie the first child found wins. With no children the result is null, and
        // smoothScrollToView then does nothing.
        var distance = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childCenter = if (horizontal) child.left + child.width / 2f else child.top + child.height / 2f
            val d = Math.abs(childCenter - center)
            if (d < distance) {
                distance = d
                nearest = child
            }
        }
        return nearest
    }

    fun smoothScrollToView(v: View?) {
        v ?: return
        val horizontal = (layoutManager as? LinearLayoutManager)?.orientation != VERTICAL
        if (horizontal) {
            // Scrolls by the child's distance from the centre: a child centred at 700 in a 1080 px
            // list scrolls by 160.
            val delta = (v.left + v.width / 2) - width / 2
            if (delta != 0) smoothScrollBy(delta, 0)
        } else {
            val delta = (v.top + v.height / 2) - height / 2
            if (delta != 0) smoothScrollBy(0, delta)
        }
    }
}

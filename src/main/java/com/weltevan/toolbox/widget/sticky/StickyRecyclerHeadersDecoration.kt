package com.weltevan.toolbox.widget.sticky

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws section headers for a vertical list: the first row of each section gets room for its
 * header above it, and the header of the section at the top stays pinned there until the next
 * section's header pushes it up.
 */
class StickyRecyclerHeadersDecoration(
    private val adapter: StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>
) : RecyclerView.ItemDecoration() {

    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || !startsSection(position)) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(0, header(parent, position).itemView.height, 0, 0)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var pinnedDrawn = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue
            if (!pinnedDrawn || startsSection(position)) {
                val header = header(parent, position).itemView
                var top = if (startsSection(position)) child.top - header.height else 0
                if (!pinnedDrawn) {
                    top = maxOf(0, top)
                    // The next section's header pushes the pinned one up.
                    val next = nextSectionChild(parent, i, adapter.getHeaderId(position))
                    if (next != null) top = minOf(top, next.top - 2 * header.height)
                    pinnedDrawn = true
                }
                canvas.save()
                canvas.translate(child.left.toFloat(), top.toFloat())
                header.draw(canvas)
                canvas.restore()
            }
        }
    }

    /** Forgets the header views, e.g. after the data changed. */
    fun invalidateHeaders() {
        headers.clear()
    }

    private fun startsSection(position: Int): Boolean {
        val id = adapter.getHeaderId(position)
        if (id < 0) return false
        return position == 0 || adapter.getHeaderId(position - 1) != id
    }

    private fun nextSectionChild(parent: RecyclerView, from: Int, id: Long): View? {
        for (i in from + 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != id) return child
        }
        return null
    }

    private fun header(parent: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val id = adapter.getHeaderId(position)
        val holder = headers[id] ?: adapter.onCreateHeaderViewHolder(parent).also { headers[id] = it }
        adapter.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        view.measure(childWidth, childHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return holder
    }
}

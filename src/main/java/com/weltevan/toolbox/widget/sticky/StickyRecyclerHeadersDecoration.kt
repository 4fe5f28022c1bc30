package com.weltevan.toolbox.widget.sticky

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the section headers of a StickyRecyclerHeadersAdapter (vertical lists): each section's
 * first row gets room for its header above it, and the header of the section at the top stays
 * pinned until the next section's header pushes it away.
 */
class StickyRecyclerHeadersDecoration(adapter: StickyRecyclerHeadersAdapter<*>) : RecyclerView.ItemDecoration() {

    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>

    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = headerView(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var pinnedDrawn = false
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val header = headerView(parent, position)
            if (!pinnedDrawn) {
                // The topmost visible row's section header stays at the top, unless the next
                // section's first row reaches it.
                var top = maxOf(0, child.top - header.height)
                val next = nextSectionTop(parent, i, position)
                if (next != null && next - header.height < top + header.height) {
                    top = next - 2 * header.height
                }
                draw(canvas, header, parent.paddingLeft, top)
                pinnedDrawn = true
            } else if (startsSection(position)) {
                draw(canvas, header, parent.paddingLeft, child.top - header.height)
            }
        }
    }

    private fun nextSectionTop(parent: RecyclerView, index: Int, position: Int): Int? {
        val headerId = adapter.getHeaderId(position)
        for (j in index + 1 until parent.childCount) {
            val child = parent.getChildAt(j)
            val p = parent.getChildAdapterPosition(child)
            if (p != RecyclerView.NO_POSITION && adapter.getHeaderId(p) != headerId) {
                return child.top
            }
        }
        return null
    }

    private fun startsSection(position: Int): Boolean =
        position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    private fun headerView(parent: RecyclerView, position: Int): View {
        val headerId = adapter.getHeaderId(position)
        val holder = headers.getOrPut(headerId) { adapter.onCreateHeaderViewHolder(parent) }
        adapter.onBindHeaderViewHolder(holder, position)
        val view = holder.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(
            ViewGroup.getChildMeasureSpec(widthSpec, 0, params.width),
            ViewGroup.getChildMeasureSpec(heightSpec, 0, params.height)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun draw(canvas: Canvas, header: View, left: Int, top: Int) {
        canvas.save()
        canvas.translate(left.toFloat(), top.toFloat())
        header.draw(canvas)
        canvas.restore()
    }
}

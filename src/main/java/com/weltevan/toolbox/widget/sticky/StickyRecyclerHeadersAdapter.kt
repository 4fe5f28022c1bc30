package com.weltevan.toolbox.widget.sticky

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter side of sticky section headers: rows with the same header id form one section, whose
 * header view is created and bound by the adapter and drawn by StickyRecyclerHeadersDecoration.
 * A negative header id means the row has no header.
 */
interface StickyRecyclerHeadersAdapter<VH : RecyclerView.ViewHolder> {
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    fun onBindHeaderViewHolder(holder: VH, position: Int)

    fun getItemCount(): Int
}

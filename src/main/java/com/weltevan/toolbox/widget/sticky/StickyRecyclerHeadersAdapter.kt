package com.weltevan.toolbox.widget.sticky

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows are grouped under section headers: rows with the same header ID share one
 * header, shown above the group's first row and kept at the top while the group scrolls.
 */
interface StickyRecyclerHeadersAdapter<VH : RecyclerView.ViewHolder> {

    /**
     * Rows with equal IDs belong to the same section.
     */
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    fun onBindHeaderViewHolder(holder: VH, position: Int)

    fun getItemCount(): Int
}

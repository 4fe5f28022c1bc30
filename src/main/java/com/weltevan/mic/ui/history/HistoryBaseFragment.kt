/*
 * Abstract base for history fragments: declares the reload, empty-view, edit-mode, clear and
 * refresh operations that subclasses must supply.
 */
package com.weltevan.mic.ui.history

import com.weltevan.toolbox.BaseFragment

abstract class HistoryBaseFragment : BaseFragment() {
    abstract fun reloadData()
    abstract fun updateEmptyView()
    abstract fun edit()
    abstract fun done()
    abstract fun clear()
    abstract fun notifyDataSetChanged()

    companion object {
        const val SEGMENT = "segment"
    }
}

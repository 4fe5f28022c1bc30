/*
 * Attaches a history view, then loads call history for a chosen segment.
 */
package com.weltevan.mic.ui.history.call

import com.weltevan.mic.ui.history.HistorySegment

interface HistoryPresenter {

    fun setHistoryView(view: HistoryView)

    fun loadData(segment: HistorySegment)
}

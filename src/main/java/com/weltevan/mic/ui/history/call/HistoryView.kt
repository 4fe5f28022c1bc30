/*
 * Callbacks a presenter invokes before loading and after call history arrives.
 */
package com.weltevan.mic.ui.history.call

import com.weltevan.mic.model.CoreHistoryCall

interface HistoryView {

    fun startLoadHistory()

    fun onHistoryLoaded(calls: List<CoreHistoryCall>)
}

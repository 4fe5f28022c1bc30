/*
 * Read-only contract the list view draws from: a title, a count, indexed items, and streams
 * signalling changes and reloads.
 */
package com.weltevan.streaming.modules.search.all_results

import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable

interface SearchAllResultsViewModel {

    val title: String

    val count: Int

    fun isReloadingStream(): Observable<Boolean>

    fun item(atIndex: Int): SearchAllResultsItem?

    fun itemsChanged(): Observable<SectionedViewModel.SectionedChange>

}

/*
 * Defines the search results model: a flat, indexed view over sections, with streams that report
 * item changes and whether a reload is in progress.
 */
package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable

interface SearchResultsViewModel {
    val count: Int

    fun addSection(section: SearchResultsSection)

    val isEmpty: Boolean

    fun isReloadingStream(): Observable<Boolean>

    fun item(atIndex: Int): SearchResultsItem?

    fun itemsChanged(): Observable<SectionedViewModel.SectionedChange>

    fun sectionForItem(atIndex: Int): SearchResultsSection?
}

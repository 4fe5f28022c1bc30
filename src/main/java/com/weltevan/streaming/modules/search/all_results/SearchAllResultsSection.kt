/*
 * Exposes the paging loader as one list section, reading its sources and loading state live on
 * every access.
 */
package com.weltevan.streaming.modules.search.all_results

import com.weltevan.streaming.bl.search.SourcesPagingLoader
import com.weltevan.streaming.modules.common.SectionedViewModel

import io.reactivex.Observable

import kotlin.Unit

class SearchAllResultsSection(
        override val title: String,
        private val loader: SourcesPagingLoader
) :
        SectionedViewModel.Section<SearchAllResultsItem> {

    override val isEmpty: Boolean get() {
        return loader.sources.isEmpty()
    }

    override val count: Int get() {
        // A loading row is appended while loading: 5 sources with a load running give a count of
        // 6.
        return loader.sources.size + (if (loader.isLoading) { 1 } else { 0 })
    }

    override val isReloading: Boolean get() {
        return loader.isLoading
    }

    override fun changesStream(): Observable<Unit> = loader.sourcesChangedStream()

    override fun isReloadingStream(): Observable<Boolean> {
        return loader.isLoadingStream
    }

    /**
     * With 5 sources loading, index 5 yields Loading and indexes 0 to 4 yield sources; when not
     * loading, every index reads loader.sources directly.
     */
    override fun item(atIndex: Int): SearchAllResultsItem {
        // While loading, the last row is the loading indicator
        return if (atIndex == count - 1 && isReloading) {
            SearchAllResultsItem.Loading
        } else {
            SearchAllResultsItem.SourceItem(loader.sources[atIndex])
        }
    }

}

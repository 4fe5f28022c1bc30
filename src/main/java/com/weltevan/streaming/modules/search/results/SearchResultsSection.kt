/*
 * Turns one paging loader's sources into a list section: a header, at most five sources and a
 * "more" item when more exist. Every value is read from the loader at call time, so the section
 * changes whenever the loader's sources change.
 */
package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.bl.search.SourcesPagingLoader
import com.weltevan.streaming.modules.common.SectionedViewModel
import io.reactivex.Observable
import kotlin.math.min

class SearchResultsSection(override val title: String, val loader: SourcesPagingLoader) : SectionedViewModel.Section<SearchResultsItem> {
    private val maxResultsCount = 5

    override val isEmpty: Boolean get() = loader.sources.isEmpty()

    /**
     * With 7 sources the count is 1 + 5 + 1 = 7; with 3 it is 1 + 3 = 4; with none it is 1, the
     * header alone.
     */
    override val count: Int get() =
        // One for the section's header and, when there are more results, one for the extra item "show more".
        1 + min(loader.sources.size, maxResultsCount) + if (loader.sources.size > maxResultsCount) 1 else 0

    override val isReloading: Boolean get() = loader.isLoading

    override fun changesStream(): Observable<Unit> = loader.sourcesChangedStream()

    override fun isReloadingStream(): Observable<Boolean> = loader.isLoadingStream

    override fun item(atIndex: Int): SearchResultsItem =
        when (atIndex) {
            0 -> SearchResultsItem.Header(
                title
            )
            // With 7 sources, index 6 is More; with 3 sources, index 3 is the source at position
            // 2. Indexes outside the count are not checked.
            count - 1 -> if (loader.sources.size > maxResultsCount) {
                SearchResultsItem.More
            } else {
                SearchResultsItem.SourceItem(
                    loader.sources[atIndex - 1]
                )
            }
            else -> SearchResultsItem.SourceItem(
                loader.sources[atIndex - 1]
            )
        }
}

package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.SectionedViewModel

/**
 * Represents an item of search results section.
 */
sealed class SearchResultsItem(override val title: String) : SectionedViewModel.Item {
    /**
     * Represents section's header.
     */
    class Header(title: String) : SearchResultsItem(title)
    /**
     * Represents a particular source item.
     */
    class SourceItem(val source: StreamingSource) : SearchResultsItem(source.title)
    /**
     * Represents the action item "more".
     */
    object More : SearchResultsItem("Show More...")
}

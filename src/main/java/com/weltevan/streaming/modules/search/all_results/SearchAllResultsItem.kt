/*
 * Rows of the results list: either a streaming source titled with its own title, or a placeholder
 * row.
 */
package com.weltevan.streaming.modules.search.all_results

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.SectionedViewModel

sealed class SearchAllResultsItem(
        override val title: String
) : SectionedViewModel.Item {

    class SourceItem(val source: StreamingSource) : SearchAllResultsItem(
            title = source.title
    )

    /**
     * A single shared instance with an empty title.
     */
    object Loading : SearchAllResultsItem(title = "")

}

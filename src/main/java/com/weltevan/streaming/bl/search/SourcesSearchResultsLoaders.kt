/*
 * Holds the paging loaders for radio stations and podcasts, either of which may be null.
 */
package com.weltevan.streaming.bl.search

data class SourcesSearchResultsLoaders(
    val radioStationsLoader: SourcesPagingLoader?,
    val podcastsLoader: SourcesPagingLoader?
)

/*
 * Bundles the search's paging loaders with a flag marking cached results, which defaults to false.
 */
package com.weltevan.streaming.bl.search

data class SourcesSearchResult(
    val loaders: SourcesSearchResultsLoaders,
    val wereCached: Boolean = false
)

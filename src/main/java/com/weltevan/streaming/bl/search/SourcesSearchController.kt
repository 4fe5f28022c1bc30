/*
 * Declares two ways to produce a SourcesSearchResult: from a text term or from a podcast genre.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.model.PodcastGenre

interface SourcesSearchController {
    fun createLoadersForSearchByTerm(term: String): SourcesSearchResult
    fun createLoadersForSearchByGenre(genre: PodcastGenre): SourcesSearchResult
}

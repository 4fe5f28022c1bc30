/*
 * Describes what a search looks for: either a free-text term or a podcast genre.
 */
package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.bl.sources.model.PodcastGenre

sealed class SearchTarget {
    class Term(val searchTerm: String) : SearchTarget()
    class Genre(val podcastGenre: PodcastGenre) : SearchTarget()
}

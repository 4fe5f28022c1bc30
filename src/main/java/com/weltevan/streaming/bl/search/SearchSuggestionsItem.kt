/*
 * Closed set of suggestion kinds; a Search carries plain text, while the others wrap a podcast,
 * radio station or genre model for the caller to render.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.model.Podcast
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.bl.sources.model.RadioStation

sealed class SearchSuggestionsItem {
    class Search(val term: String): SearchSuggestionsItem()
    class PodcastSuggestion(val source: Podcast): SearchSuggestionsItem()
    class RadioStationSuggestion(val source: RadioStation): SearchSuggestionsItem()
    class GenreSuggestion(val genre: PodcastGenre): SearchSuggestionsItem()
}

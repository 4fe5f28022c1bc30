/*
 * Builds the suggestion list shown for a search input by querying the in-memory source caches and
 * the saved-search cache in a fixed order. The result always starts with a Search item for the raw
 * input. It then has up to five podcasts, up to five radio stations and up to five podcast genres.
 * Saved searches come last. The method runs sequentially with no shared state between calls, so
 * each call returns a fresh list.
 */
package com.weltevan.streaming.bl.search

import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.toolbox.util.Logger

class SearchSuggestionsControllerImpl(
        private val streamingSourcesCache: StreamingSourcesCache,
        private val sourcesSearchCache: SourcesSearchCache): SearchSuggestionsController {

    companion object {
        const val TAG = "SearchSuggestionsControllerImpl"
        /**
         * Per-category cap on suggestions; saved searches are not capped.
         */
        const val numberOfItems = 5
    }

    override suspend fun findSuggestionsForInput(input: String): List<SearchSuggestionsItem> {
        Logger.i(TAG, "Searching suggestons for input: $input...")

        val list: MutableList<SearchSuggestionsItem> = java.util.ArrayList()
        list.add(SearchSuggestionsItem.Search(term = input))
        val podcastSuggestions: MutableList<SearchSuggestionsItem> = java.util.ArrayList()

        for (source in streamingSourcesCache.podcastsCache.find(input).safeSubList(0, numberOfItems)) {
            podcastSuggestions.add(SearchSuggestionsItem.PodcastSuggestion(source))
        }

        list.addAll(podcastSuggestions)

        val radioStationSuggestions: MutableList<SearchSuggestionsItem> = java.util.ArrayList()

        for (source in streamingSourcesCache.radioStationsCache.find(input).safeSubList(0, numberOfItems)) {
            radioStationSuggestions.add(SearchSuggestionsItem.RadioStationSuggestion(source))
        }

        list.addAll(radioStationSuggestions)

        val genreSuggestions: MutableList<SearchSuggestionsItem> = java.util.ArrayList()

        for (genre in streamingSourcesCache.podcastGenresCache.find(input).safeSubList(0, numberOfItems)) {
            genreSuggestions.add(SearchSuggestionsItem.GenreSuggestion(genre))
        }

        list.addAll(genreSuggestions)
        val savedSearches: MutableList<String> = java.util.ArrayList()

        for (item in sourcesSearchCache.findSavedSearch(input)) {
            // The input already leads the list as a Search item, so an identical saved term would
            // appear twice.
            if (item != input) {
                savedSearches.add(item)
            }
        }

        val searchSuggestions: MutableList<SearchSuggestionsItem> = java.util.ArrayList()

        for (item in savedSearches) {
            searchSuggestions.add(SearchSuggestionsItem.Search(item))
        }

        list.addAll(searchSuggestions)

        Logger.i(TAG, "Searching suggestons for input: $input... Done")
        return list
    }

    /**
     * Clamps the upper bound to the list size. For example, 8 matches with toIndex 5 gives items 0
     * to 4, 3 matches gives subList(0, 3), and an empty list gives an empty view.
     */
    private fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> {
        return this.subList(fromIndex, kotlin.math.min(toIndex, this.size))
    }
}

/*
 * Maps the search screen's analytics events to an event name and an optional parameter map for the
 * tracking client. Picking a station or podcast suggestion is reported under the same name as
 * picking a source from the results list. The "place" parameter is what tells those two cases
 * apart. Appeared, Disappeared and OpenedMore carry no details, so their parameters are null.
 */
package com.weltevan.streaming.modules.search.common

import com.weltevan.streaming.bl.search.SearchSuggestionsItem
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class SearchTracking : TrackableEvent() {
    object Appeared : SearchTracking()
    object Disappeared : SearchTracking()
    class SelectedSuggestion(val suggestion: SearchSuggestionsItem) : SearchTracking()
    class SelectedSource(val source: StreamingSource) : SearchTracking()
    class SearchResultsByTerm(val term: String) : SearchTracking()
    class SearchResultsByGenre(val genre: PodcastGenre) : SearchTracking()
    object OpenedMore : SearchTracking()

    /**
     * Both results events share one name. Only the parameter key, search_term or genre, shows
     * whether the results came from a typed term or from a genre.
     */
    override val name: String get() =
        when(this) {
            is Appeared -> "MobileStreamingSearchAppeared"
            is Disappeared -> "MobileStreamingSearchDisappeared"
            is SelectedSource -> "MobileStreamingStationSelected"
            is SelectedSuggestion -> if (suggestion is SearchSuggestionsItem.RadioStationSuggestion ||
                suggestion is SearchSuggestionsItem.PodcastSuggestion) "MobileStreamingStationSelected"  else "MobileStreamingSearchSuggestionSelected"
            is SearchResultsByTerm -> "MobileStreamingSearchResultsPresented"
            is SearchResultsByGenre -> "MobileStreamingSearchResultsPresented"
            is OpenedMore -> "MobileStreamingSearchResultsOpenedMore"
        }

    /**
     * A new map is built on every read. For a selected suggestion, which keys it holds depends on
     * the suggestion's kind.
     */
    override val parameters: Map<String, Any>? get() =
        when(this) {
            is SelectedSuggestion -> {
                HashMap<String, Any>().also {
                    when (suggestion) {
                        is SearchSuggestionsItem.GenreSuggestion -> it["genre"] = suggestion.genre.name
                        is SearchSuggestionsItem.PodcastSuggestion -> {
                            // These are the same keys as SelectedSource, but place is
                            // "search_suggestions" here and "search_results" there. Analysis can
                            // therefore split station picks by where they happened.
                            it["place"] = "search_suggestions"
                            it["source_id"] = suggestion.source.id
                            it["source_name"] = suggestion.source.title
                        }
                        is SearchSuggestionsItem.RadioStationSuggestion -> {
                            it["place"] = "search_suggestions"
                            it["source_id"] = suggestion.source.id
                            it["source_name"] = suggestion.source.title
                        }
                        is SearchSuggestionsItem.Search -> it["search_term"] = suggestion.term
                    }
                }
            }
            is SelectedSource -> HashMap<String, Any>().also {
                it["place"] = "search_results"
                it["source_id"] = source.id
                it["source_name"] = source.title
            }
            is SearchResultsByTerm -> HashMap<String, Any>().also {
                it["search_term"] = term
            }
            is SearchResultsByGenre -> HashMap<String, Any>().also {
                it["genre"] = genre.name
            }
            else -> null
        }
}

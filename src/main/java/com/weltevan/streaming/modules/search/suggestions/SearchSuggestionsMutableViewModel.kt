/*
 * The write side of the suggestions view model, used by the interactor to replace the suggestion
 * list.
 */
package com.weltevan.streaming.modules.search.suggestions

import com.weltevan.streaming.bl.search.SearchSuggestionsItem

interface SearchSuggestionsMutableViewModel : SearchSuggestionsViewModel {
  fun updateSuggestions(suggestions: List<SearchSuggestionsItem>)
}

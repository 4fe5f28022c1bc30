/*
 * Keeps the suggestion list and announces each time it is replaced. updateSuggestions swaps the
 * list before it emits a placeholder value, so a subscriber such as the view already sees the new
 * list when notified.
 */
package com.weltevan.streaming.modules.search.suggestions

import com.weltevan.streaming.bl.search.SearchSuggestionsItem

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SearchSuggestionsViewModelImpl : SearchSuggestionsMutableViewModel {

	private val suggestionsChangedSubject: PublishSubject<Any> = PublishSubject.create()
	override var suggestions: List<SearchSuggestionsItem> = emptyList()
		/**
		 * Only updateSuggestions replaces the list.
		 */
		private set

	override fun updateSuggestions(suggestions: List<SearchSuggestionsItem>) {
		this.suggestions = suggestions
		suggestionsChangedSubject.onNext(Any())
	}

	override fun suggestionsChangedStream(): Observable<Any> = suggestionsChangedSubject
}

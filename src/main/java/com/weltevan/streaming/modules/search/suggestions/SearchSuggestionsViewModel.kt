/*
 * The read-only contract: the current suggestions and a stream that signals each time the list is
 * replaced.
 */
package com.weltevan.streaming.modules.search.suggestions

import com.weltevan.streaming.bl.search.SearchSuggestionsItem

import io.reactivex.Observable

interface SearchSuggestionsViewModel {

	fun suggestionsChangedStream(): Observable<Any>

	val suggestions: List<SearchSuggestionsItem>
}

/*
 * Contract for building suggestion items from partial search input, asynchronously.
 */
package com.weltevan.streaming.bl.search

interface SearchSuggestionsController {
    suspend fun findSuggestionsForInput(input: String): List<SearchSuggestionsItem>
}

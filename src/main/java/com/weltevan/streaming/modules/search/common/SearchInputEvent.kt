/*
 * Defines the three kinds of search input: a change to the typed text, a search for a typed term,
 * or a search by podcast genre. Each has a readable string form for logging.
 */
package com.weltevan.streaming.modules.search.common

import com.weltevan.streaming.bl.sources.model.PodcastGenre

sealed class SearchInputEvent {
    class InputChanged(val input: String) : SearchInputEvent()
    class SearchByInput(val input: String) : SearchInputEvent()
    class SearchByGenre(val genre: PodcastGenre) : SearchInputEvent()

    override fun toString(): String = when(this) {
        is InputChanged -> "Input changed [$input]"
        is SearchByInput -> "Search by input [$input]"
        is SearchByGenre -> "Search by genre [${genre.name}]"
    }
}

/*
 * Drives the search screen from a stream of input events. While the interactor is active, it
 * subscribes to SearchInputStream and turns each event into a router call that hides search, shows
 * suggestions or shows results. It also records in a flag whether search is now visible. Only
 * changes of that flag reach the tracking interface, so repeated events in the same state track
 * nothing. The suggestions and results children report a chosen source through the inner listener
 * classes, which forward it to the parent-supplied listener.
 */
package com.weltevan.streaming.modules.search.root

import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.search.common.SearchInputEvent
import com.weltevan.streaming.modules.search.common.SearchInputStream
import com.weltevan.streaming.modules.search.common.SearchTracking
import com.weltevan.streaming.modules.search.results.SearchResultsInteractor
import com.weltevan.streaming.modules.search.suggestions.SearchSuggestionsInteractor
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.EmptyPresenter
import com.uber.rib.core.Interactor
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SearchInteractor : Interactor<EmptyPresenter, SearchRouter>() {
    companion object {
        const val TAG = "SearchInteractor"
    }

    /**
     * Starts false, so the first event that shows search tracks an appearance, and an empty input
     * while already hidden tracks nothing.
     */
    private var isShowingSearch = false

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var searchInputStream: SearchInputStream

    @Inject
    lateinit var trackingInterface: TrackingInterface

    /**
     * Holds only the input subscription; clear() disposes it but keeps the container usable, so a
     * later didBecomeActive can subscribe again.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active...")
        super.didBecomeActive(savedInstanceState)

        configureObservers()

        Logger.i(TAG, "Handling did become active... Done")
    }

    override fun willResignActive() {
        super.willResignActive()
        // Dropping the subscription here stops input events from driving the router once the
        // interactor is inactive.
        compositeDisposable.clear()
    }

    private fun configureObservers() {
        compositeDisposable.add(
            searchInputStream.inputStream()
                .subscribe { inputEvent ->
                    Logger.i(TAG, "Handling input stream event: $inputEvent")
                    // Example: with the flag false, InputChanged("a") shows suggestions and sets
                    // true, so searchAppeared fires; InputChanged("ab") keeps true and tracks
                    // nothing; InputChanged("") hides search, sets false, and searchDisappeared
                    // fires.
                    val wasShowingSearch = isShowingSearch

                    showSearchForEvent(inputEvent)

                    val isShowingSearchNow = isShowingSearch
                    if (wasShowingSearch != isShowingSearchNow) {
                        if (isShowingSearchNow) {
                            trackingInterface.searchAppeared()
                        } else {
                            trackingInterface.searchDisappeared()
                        }
                    }
                }
        )
    }

    private fun showSearchForEvent(searchInputEvent: SearchInputEvent) {
        // The router call and the new flag value are chosen together, so the flag always reflects
        // the last event handled.
        isShowingSearch = when (searchInputEvent) {
            is SearchInputEvent.InputChanged -> {
                // Only a completely empty input hides search; any non-empty text, even whitespace,
                // shows suggestions.
                val isInputEmpty = searchInputEvent.input.isEmpty()
                if (isInputEmpty) {
                    router.hideSearch()
                    false
                } else {
                    router.showSuggestions()
                    true
                }
            }
            is SearchInputEvent.SearchByInput -> {
                router.showSearchByInput(searchInputEvent.input)
                true
            }
            is SearchInputEvent.SearchByGenre -> {
                router.showSearchByGenre(searchInputEvent.genre)
                true
            }
            else -> true
        }
    }

    interface Listener {
        fun showSource(streamingSource: StreamingSource)
    }

    interface TrackingInterface {
        fun searchAppeared()
        fun searchDisappeared()
    }

    class TrackingInterfaceImpl : TrackingInterface {
        override fun searchAppeared() {
            SearchTracking.Appeared.track()
        }

        override fun searchDisappeared() {
            SearchTracking.Disappeared.track()
        }
    }

    /**
     * Inner so it can reach the outer injected listener; that field must be injected before a
     * child calls showSource.
     */
    internal inner class SearchSuggestionsListener : SearchSuggestionsInteractor.Listener {
        override fun showSource(streamingSource: StreamingSource) {
            Logger.i(TAG, "Showing source from suggestions: $streamingSource")
            listener.showSource(streamingSource)
        }
    }

    internal inner class SearchResultsListener : SearchResultsInteractor.Listener {
        override fun showSource(streamingSource: StreamingSource) {
            Logger.i(TAG, "Showing source from results: $streamingSource")
            listener.showSource(streamingSource)
        }
    }
}

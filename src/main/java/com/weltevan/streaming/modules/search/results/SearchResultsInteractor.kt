/*
 * Shows search results for one target as sections of radio stations and podcasts, and reacts when
 * the user picks one of them. On activation it tracks the opened target and asks the search
 * controller for paging loaders. It adds a section to the view model for each loader that exists,
 * and starts a first page load in the background when needed. Only then does it give the view
 * model to the presenter and subscribe to item selection. A selected source goes to the listener,
 * while "more" routes to the all-results screen, whose events come back through
 * SearchAllResultsListener.
 */
package com.weltevan.streaming.modules.search.results

import com.weltevan.streaming.bl.search.SourcesPagingLoader
import com.weltevan.streaming.bl.search.SourcesSearchController
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.search.all_results.SearchAllResultsInteractor
import com.weltevan.streaming.modules.search.common.SearchTracking
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Coordinates the search results display, including its dependent scopes.
 */
class SearchResultsInteractor :
    Interactor<SearchResultsInteractor.SearchResultsPresenter, SearchResultsRouter>() {

    companion object {
        const val TAG = "SearchResultsInteractor"
    }

    /**
     * Represents an object which is listening for events from this interactor.
     */
    interface Listener {
        /**
         * Called when the user selected a source from the search results.
         *
         * @param streamingSource the selected source.
         */
        fun showSource(streamingSource: StreamingSource)
    }

    /**
     * The presenter for this interactor.
     */
    interface SearchResultsPresenter {
        fun setViewModel(viewModel: SearchResultsViewModel)

        fun selectedItemAtIndex(): Observable<Int>
    }

    /**
     * Holds the item-selection subscription made in configurePresenter.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Every injected lateinit field must be set before didBecomeActive runs, since createLoaders
     * and configurePresenter read them; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var listener: Listener
    @Inject
    lateinit var viewModel: SearchResultsViewModel
    @Inject
    lateinit var presenter: SearchResultsPresenter
    @Inject
    lateinit var sourcesSearchController: SourcesSearchController
    @Inject
    lateinit var streamingSourcesCache: StreamingSourcesCache
    @Inject
    lateinit var target: SearchTarget
    @Inject
    lateinit var trackingInterface: TrackingInterface

    /**
     * Set by createLoaders; a null loader gets no section and no load.
     */
    private var radioStationsLoader: SourcesPagingLoader? = null
    private var podcastsLoader: SourcesPagingLoader? = null

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")

        super.didBecomeActive(savedInstanceState)

        trackingInterface.openedSearchResultsByTarget(target)

        // Loaders and sections are created first, so the presenter receives a view model that
        // already holds its sections.
        createLoaders()
        configurePresenter()
    }

    private fun createLoaders() {
        // A local copy lets the when smart-cast the target, which is not possible on a mutable
        // lateinit property.
        val target = target
        val (loaders, wereCached) = when (target) {
            is SearchTarget.Term -> {
                sourcesSearchController.createLoadersForSearchByTerm(target.searchTerm)
            }
            is SearchTarget.Genre -> {
                sourcesSearchController.createLoadersForSearchByGenre(target.podcastGenre)
            }
        }

        radioStationsLoader = loaders.radioStationsLoader
        podcastsLoader = loaders.podcastsLoader

        // Radio stations are added before podcasts, so their items come first in the flat item
        // list.
        radioStationsLoader?.let {
            viewModel.addSection(
                SearchResultsSection(
                    title = "RADIO STATIONS",
                    loader = it
                )
            )
        }

        podcastsLoader?.let {
            viewModel.addSection(
                SearchResultsSection(
                    title = "PODCASTS",
                    loader = it
                )
            )
        }

        // Both loads run one after the other inside a single async block on the IO dispatcher,
        // radio stations first. A loader loads when the results were not cached or its last query
        // failed. For example, if wereCached is true and lastQueryFailed is false, no load runs
        // and the cached sources are shown as they are.
        GlobalScope.launch(Dispatchers.IO) {
            async {
                try {
                    // The comparison with true is needed because the loader is nullable; a null
                    // loader gives false, and loadMore is skipped through the safe call as well.
                    if (radioStationsLoader?.lastQueryFailed == true || !wereCached) {
                        radioStationsLoader?.loadMore()
                    }
                } catch (ex: Exception) {
                    // A failed load ends loading without trying the remaining loaders.
                    return@async
                }

                try {
                    if (podcastsLoader?.lastQueryFailed == true || !wereCached) {
                        podcastsLoader?.loadMore()
                    }
                } catch (ex: Exception) {
                    // Load failures are ignored.
                    return@async
                }
            }
        }
    }

    private fun configurePresenter() {
        presenter.setViewModel(viewModel)

        compositeDisposable.addAll(
            presenter.selectedItemAtIndex().subscribe { index ->
                Logger.i(TAG, "Handling selected item at index $index...")

                // The index counts across all sections together; a null item is logged and
                // ignored.
                val item = viewModel.item(index)

                if (item == null) {
                    Logger.e(TAG, "Handling selected item at index $index... Failed: Item not found")
                    return@subscribe
                }

                // A Header item matches neither branch and only reaches the final log.
                if (item is SearchResultsItem.SourceItem) {
                    Logger.i(
                        TAG,
                        "Handling selected item at index $index... Showing source: ${item.source}"
                    )

                    trackingInterface.selectedSource(item.source)

                    listener.showSource(item.source)
                } else if (item is SearchResultsItem.More) {
                    // The section's own loader instance is passed on, so pages loaded on the
                    // all-results screen also grow this section's sources, while the section still
                    // shows at most its capped count.
                    val section = viewModel.sectionForItem(index)

                    if (section == null) {
                        Logger.e(
                            TAG,
                            "Handling selected item at index $index... Failed: Section not found"
                        )
                        return@subscribe
                    }

                    trackingInterface.openedMore()

                    // The router skips this call if the all-results screen is already shown.
                    router.showAllSearchResults(
                        title = section.title,
                        loader = section.loader
                    )
                }

                Logger.i(TAG, "Handling selected item at index $index... Done")
            }
        )
    }

    /**
     * The tracking interface.
     */
    interface TrackingInterface {
        /**
         * Call when the user opened more results screen.
         */
        fun openedMore()

        /**
         * Call when the user opened search results.
         *
         * @param target the target.
         */
        fun openedSearchResultsByTarget(target: SearchTarget)

        /**
         * Call when the user selected source.
         *
         * @param source the selected source.
         */
        fun selectedSource(source: StreamingSource)
    }

    /**
     * The implementation of the tracking interface.
     */
    class TrackingInterfaceImpl : TrackingInterface {
        /**
         * Only Term and Genre targets produce a tracking event.
         */
        override fun openedSearchResultsByTarget(target: SearchTarget) {
            if (target is SearchTarget.Term) {
                SearchTracking.SearchResultsByTerm(target.searchTerm).track()
            } else if (target is SearchTarget.Genre) {
                SearchTracking.SearchResultsByGenre(target.podcastGenre).track()
            }
        }

        override fun selectedSource(source: StreamingSource) {
            SearchTracking.SelectedSource(source).track()
        }

        override fun openedMore() {
            SearchTracking.OpenedMore.track()
        }
    }

    /**
     * Declared inner so it can use the enclosing interactor's listener and router.
     */
    inner class SearchAllResultsListener : SearchAllResultsInteractor.Listener {
        override fun showSource(streamingSource: StreamingSource) {
            Logger.i(TAG, "Showing source from all search results: $streamingSource")
            listener.showSource(streamingSource)
        }

        override fun hideSearchAllResults() {
            Logger.i(TAG, "Hiding all search results")
            router.hideAllSearchResults()
        }
    }
}

/*
 * Drives the all-results screen. Once active, it hands the view model to the presenter and
 * subscribes to its selection, scroll-threshold and hide events, then asks the loader for a first
 * page on an IO coroutine. Selecting a source row tracks it and forwards it to the listener.
 * Reaching the threshold requests another page unless one is already loading. Hiding, whether from
 * the view or a back press, is delegated to the listener.
 */
package com.weltevan.streaming.modules.search.all_results

import com.weltevan.streaming.bl.search.SourcesPagingLoader
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.search.common.SearchTracking
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchAllResultsInteractor :
        Interactor<SearchAllResultsInteractor.SearchAllResultsPresenter, SearchAllResultsRouter>() {

    @Inject
    lateinit var viewModel: SearchAllResultsViewModel

    @Inject
    lateinit var presenter: SearchAllResultsPresenter

    @Inject
    lateinit var listener: Listener

    @Inject
    lateinit var trackingInterface: TrackingInterface

    @Inject
    lateinit var sourcesPagingLoader: SourcesPagingLoader

    /**
     * Holds the three presenter subscriptions added in configurePresenter.
     */
    private val compositeDisposable = CompositeDisposable()

    @Inject
    lateinit var loader: SourcesPagingLoader

    /**
     * Presenter interface implemented by this RIB's view.
     *
     * <p>This presenter should be used to push updates to the view as well as declaring any UI events that
     * can be listened to by this interactor.
     */
    interface SearchAllResultsPresenter {
        fun setViewModel(viewModel: SearchAllResultsViewModel)

        fun scrolledToLoadingThreshold(): Observable<Any>

        fun selectedItem(): Observable<SearchAllResultsItem>

        fun hideSearchAllResults(): Observable<Any>
    }

    interface Listener {
        fun hideSearchAllResults()

        fun showSource(streamingSource: StreamingSource)
    }

    interface TrackingInterface {
        fun selectedSource(source: StreamingSource)
    }

    override fun didBecomeActive(savedInstanceState: Bundle?) {
        Logger.i(TAG, "Handling did become active")
        super.didBecomeActive(savedInstanceState)
        // The presenter is configured before the first load is launched, so the view already has
        // the view model when loading starts.
        configurePresenter()
        // Runs off the main thread; any exception from loadMore is swallowed, leaving the current
        // results as they are.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                loader.loadMore()
            } catch (e: Exception) {
                // Loading failures are ignored
            }
        }
    }

    override fun handleBackPress(): Boolean {
        Logger.i(TAG, "Handling back press")
        // Returning true below marks the back press as consumed, even though the hiding itself is
        // done by the listener.
        listener.hideSearchAllResults()
        return true
    }

    private fun configurePresenter() {
        presenter.setViewModel(viewModel)

        compositeDisposable.addAll(
                presenter.selectedItem().subscribe {
                    Logger.i(TAG, "Handling selected item " + it)
                    // Taps on the Loading row are ignored; only source rows are tracked and shown,
                    // with tracking first.
                    if (it is SearchAllResultsItem.SourceItem) {
                        trackingInterface.selectedSource(it.source)
                        listener.showSource(it.source)
                    }
                },
                presenter.scrolledToLoadingThreshold().subscribe {
                    // Skips the request when a page is already loading, so repeated threshold
                    // events during a load start no extra loadMore.
                    if (loader.isLoading) {
                        return@subscribe
                    }
                    Logger.i(TAG, "Quering more search results")
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            loader.loadMore()
                        } catch (e: Exception) {
                            // Loading failures are ignored
                        }
                    }
                },
                presenter.hideSearchAllResults().subscribe{
                    Logger.i(TAG, "Handling hide search all results")
                    listener.hideSearchAllResults()
                 }
         )
    }

    /**
     * Default tracking provided by the builder; it sends each selection as a SearchTracking event.
     */
    class TrackingInterfaceImpl : TrackingInterface {
        override fun selectedSource(source: StreamingSource) {
            SearchTracking.SelectedSource(source).track()
        }
    }

    companion object {
        const val TAG = "SearchAllResultsInteractor"
    }

}

/*
 * Drives the suggestions screen. On activation it hands the view model to the presenter, then
 * subscribes to two streams. Selected items are tracked, then posted back to the shared search
 * input stream as a term or genre search, or passed to the listener when they are podcast or radio
 * station sources. Input-change events from the same stream start a lookup whose results replace
 * the view model's suggestions. Both subscriptions live in one CompositeDisposable that is cleared
 * when the interactor resigns active, so each activation subscribes afresh.
 */
package com.weltevan.streaming.modules.search.suggestions

import com.weltevan.streaming.bl.search.SearchSuggestionsController
import com.weltevan.streaming.bl.search.SearchSuggestionsItem
import com.weltevan.streaming.bl.sources.cache.StreamingSourcesCache
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.search.common.SearchInputEvent
import com.weltevan.streaming.modules.search.common.SearchInputStream
import com.weltevan.streaming.modules.search.common.SearchTracking
import com.weltevan.toolbox.callbackWrapperForSuspendingFunction
import com.weltevan.toolbox.util.Logger
import com.uber.rib.core.Bundle
import com.uber.rib.core.Interactor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SearchSuggestionsInteractor :
  Interactor<SearchSuggestionsInteractor.SearchSuggestionsPresenter, SearchSuggestionsRouter>() {

  interface SearchSuggestionsPresenter {
    fun setViewModel(viewModel: SearchSuggestionsViewModel)

    fun itemSelected(): Observable<SearchSuggestionsItem>
  }

  interface Listener {
    fun showSource(streamingSource: StreamingSource)
  }

  interface TrackingInterface {
    fun searchSuggestionSelected(suggestion: SearchSuggestionsItem)
  }

  class TrackingInterfaceImpl : TrackingInterface {
    override fun searchSuggestionSelected(suggestion: SearchSuggestionsItem) {
      SearchTracking.SelectedSuggestion(suggestion).track()
    }
  }

  /**
   * These fields are set by the component's injection; reading any of them before then throws
   * UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var presenter: SearchSuggestionsPresenter

  @Inject
  lateinit var viewModel: SearchSuggestionsMutableViewModel

  @Inject
  lateinit var searchInputStream: SearchInputStream

  @Inject
  lateinit var searchSuggestionsController: SearchSuggestionsController

  @Inject
  lateinit var streamingSourcesCache: StreamingSourcesCache

  @Inject
  lateinit var listener: Listener

  @Inject
  lateinit var trackingInterface: TrackingInterface

  /**
   * This container holds both subscriptions between becoming active and resigning.
   */
  private val compositeDisposable = CompositeDisposable()

  companion object {
    const val TAG = "SearchSuggestionsInteractor"
  }

  override fun didBecomeActive(savedInstanceState: Bundle?) {
    Logger.i(TAG, "Handling did become active")
    super.didBecomeActive(savedInstanceState)

    // The presenter is configured first, so the view has its view model before any suggestion
    // updates arrive.
    configurePresenter()
    configureSearchStreamObserver()
  }

  override fun willResignActive() {
    super.willResignActive()
    // clear, unlike dispose, leaves the container reusable, so a later didBecomeActive can add new
    // subscriptions.
    compositeDisposable.clear()
  }

  private fun configurePresenter() {
    presenter.setViewModel(viewModel)

    compositeDisposable.addAll(
      presenter.itemSelected()
        .subscribe { item ->
          Logger.i(TAG, "Handling item selected")

          // Tracking
          trackingInterface.searchSuggestionSelected(item)

          // Search and genre items go back through searchInputStream for the search flow to
          // handle. Podcast and radio station items hand their source to the parent instead.
          when (item) {
            is SearchSuggestionsItem.Search -> {
              // This posts to the same stream this interactor observes, but its observer acts only
              // on InputChanged, so this event is not looped back here.
              searchInputStream.postEvent(SearchInputEvent.SearchByInput(item.term))
            }

            is SearchSuggestionsItem.GenreSuggestion -> {
              searchInputStream.postEvent(SearchInputEvent.SearchByGenre(item.genre))
            }

            is SearchSuggestionsItem.PodcastSuggestion -> {
              listener.showSource(item.source)
            }

            is SearchSuggestionsItem.RadioStationSuggestion -> {
              listener.showSource(item.source)
            }
          }
        })
  }

  private fun configureSearchStreamObserver() {
    compositeDisposable.addAll(
      searchInputStream.inputStream()
        .subscribe { event ->
          when (event) {
            is SearchInputEvent.InputChanged -> {
              Logger.i(TAG, "Handling search changed")

              // Each InputChanged starts a lookup for event.input, and its result list is passed
              // to updateSuggestions.
              callbackWrapperForSuspendingFunction(
                call = { searchSuggestionsController.findSuggestionsForInput(event.input) },
                callback = { results -> viewModel.updateSuggestions(results) }
              )
            }
            else -> {}
          }
        }
    )
  }
}

/*
 * Shows the browse screen as a scrolling list of a recent-searches row, a genres header and one
 * row per genre, all read from a BrowseViewModel, and turns user actions into Rx streams for a
 * presenter. Genre taps, recent-search taps and SearchView events are pushed into PublishSubjects.
 * The public observables are derived from those subjects. The view must be inflated before
 * setViewModel is called, because setViewModel builds the adapter and subscriptions on the
 * inflated children. The adapter reads the lateinit viewModel, so no binding can happen before
 * that call. A flag set during setSearchTerm keeps query changes made in code out of the streams
 * that report user input.
 */
package com.weltevan.streaming.modules.browse

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.jakewharton.rxbinding2.widget.RxSearchView
import com.jakewharton.rxbinding2.widget.SearchViewQueryTextEvent
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sources.model.PodcastGenre
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.streaming.modules.search.root.SearchPresentingView
import com.weltevan.toolbox.util.KeyboardUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class BrowseView : FrameLayout, BrowseInteractor.BrowsePresenter,
    TrackablePresentable, LoadingPresentable, SearchPresentingView {

    private lateinit var viewModel: BrowseViewModel

    private lateinit var viewAdapter: BrowseAdapter

    /**
     * Emits the genre of a tapped genre row. The presenter receives it through selectedGenre.
     */
    private val genreSelectedSubject: PublishSubject<PodcastGenre> = PublishSubject.create()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Receives every query text event from the SearchView through the binding in createUiBindings.
     * All search-term streams below derive from it, so they see nothing before that binding is
     * subscribed.
     */
    private var searchViewSubject: PublishSubject<SearchViewQueryTextEvent> = PublishSubject.create()

    private var selectedRecentSearchSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * True only while setSearchTerm runs setQuery. The query events raised during that call are
     * then filtered out of inputChanged and searchStarted.
     */
    private var isSettingSearchValue: Boolean = false

    /**
     * Uses the implementation from BrowsePresenter, since more than one supertype supplies this
     * property.
     */
    override val activity: Activity?
        get() = super<BrowseInteractor.BrowsePresenter>.activity

    /**
     * The ordinals serve as RecyclerView view type ids. getItemViewType and onCreateViewHolder
     * both compare ordinals, so they stay in step.
     */
    enum class ItemViewType {
        RECENT_SEARCHES,
        GENRES_HEADER,
        GENRE
    }

    private inner class BrowseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return viewModel.count
        }

        /**
         * Any item that is neither recent searches nor the header maps to GENRE, and so does a
         * null item. GenreHolder.bindView then ignores non-genre items.
         */
        override fun getItemViewType(position: Int): Int {
            return when (viewModel.item(position)) {
                is BrowseItem.RecentSearches -> ItemViewType.RECENT_SEARCHES.ordinal
                is BrowseItem.GenresHeader -> ItemViewType.GENRES_HEADER.ordinal
                else -> ItemViewType.GENRE.ordinal
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == ItemViewType.GENRES_HEADER.ordinal) {
                GenresHeaderHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.browse_genres_header, parent, false))
            } else if (viewType == ItemViewType.RECENT_SEARCHES.ordinal) {
                RecentSearchesHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.browse_recent_searches, parent, false))
            } else {
                GenreHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.browse_genre_item, parent, false))
            }
        }

        /**
         * GenresHeaderHolder has no data to bind, so it is not matched here.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is GenreHolder -> holder.bindView(position)
                is RecentSearchesHolder -> holder.bindView(position)
            }
        }

        inner class GenresHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class GenreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindView(position: Int) {
                val item = viewModel.item(position)

                if (item !is BrowseItem.Genre) {
                    return
                }

                itemView.findViewById<TextView>(R.id.tvGenre).text = item.genre.name
                // A recycled row gets a new listener on each bind, so a tap always reports the
                // genre currently shown.
                itemView.setOnClickListener { genreSelectedSubject.onNext(item.genre) }
            }
        }

        inner class RecentSearchesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindView(position: Int) {
                val item = viewModel.item(position)

                if (item !is BrowseItem.RecentSearches) {
                    return
                }

                // Recycled holders keep the chips from an earlier bind, so the container is
                // emptied before chips are added. For example, 3 old chips plus 2 new searches
                // would otherwise show 5.
                itemView.findViewById<FlexboxLayout>(R.id.searchHistoryContainer).removeAllViews()
                // Each chip is inflated against the container with attachToRoot false, so it takes
                // the container's layout params, and is then added explicitly.
                item.recentSearches.forEach { recentSearch ->
                    val tvRecentSearch = LayoutInflater.from(context).inflate(R.layout.browse_recent_search_item,
                            itemView.findViewById<FlexboxLayout>(R.id.searchHistoryContainer), false) as TextView
                    tvRecentSearch.text = recentSearch
                    tvRecentSearch.setOnClickListener({ selectedRecentSearchSubject.onNext(recentSearch) })

                    itemView.findViewById<FlexboxLayout>(R.id.searchHistoryContainer).addView(tvRecentSearch)
                }
            }
        }

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Only the layout manager and scroll handling can be set up here. The adapter depends on the
     * view model, which arrives later in setViewModel.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        setupRecyclerView()
    }

    private fun setupViewAdapter() {
        viewAdapter = BrowseAdapter()
        findViewById<RecyclerView>(R.id.rvContent).adapter = viewAdapter
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(context)

        findViewById<RecyclerView>(R.id.rvContent).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The soft keyboard is hidden as soon as the user starts dragging the list, not on
                // fling or settle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtil.hideSoftKeyboard(context)
                }
            }
        })
    }

    private fun createUiBindings() {
        // Requires viewModel and viewAdapter to be set. The loading indicator appears only when a
        // reload starts with nothing to show. A reload with 5 items keeps the list visible, and
        // any false value hides the indicator.
        val disposables = arrayOf(
            viewModel.isReloadingStream().subscribe({
                if (it) {
                    if (viewModel.isEmpty) {
                        showLoading()
                    }
                } else {
                    hideLoading()
                }
            }),

            viewModel.itemsChanged().subscribe({
                // Any change, whatever its sections, redraws the whole list.
                viewAdapter.notifyDataSetChanged()
            }),

            RxSearchView.queryTextChangeEvents(findViewById<SearchView>(R.id.searchView)).subscribe {
                // This subscription is the only source for searchViewSubject.
                searchViewSubject.onNext(it)
            },

            searchTermChanged().subscribe {
                // The search panel is visible whenever the query text is non-empty. This stream is
                // not filtered by isSettingSearchValue, so setSearchTerm also toggles the panel.
                findViewById<FrameLayout>(R.id.flSearch).visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            })

        compositeDisposable.addAll(*disposables)
    }

    /**
     * Replaces whatever the search panel held. Passing null leaves it empty.
     */
    override fun showSearchView(searchView: View?) {
        findViewById<FrameLayout>(R.id.flSearch).removeAllViews()
        if (searchView != null) {
            findViewById<FrameLayout>(R.id.flSearch).addView(searchView)
        }
    }

    override fun hideKeyboard() {
        // The keyboard is dismissed by taking focus from the search field. The KeyboardUtil call
        // is used only for list drags.
        findViewById<SearchView>(R.id.searchView).clearFocus()
    }

    override fun setViewModel(viewModel: BrowseViewModel) {
        this.viewModel = viewModel
        // The adapter must exist before createUiBindings, because the itemsChanged subscription
        // calls notifyDataSetChanged on it.
        setupViewAdapter()
        createUiBindings()
    }

    override fun setSearchTerm(searchTerm: String) {
        // The flag is set only around setQuery. Passing false for submit means no submitted event
        // is produced.
        isSettingSearchValue = true
        findViewById<SearchView>(R.id.searchView).setQuery(searchTerm, false)
        isSettingSearchValue = false
    }

    override fun selectedGenre(): Observable<PodcastGenre> = genreSelectedSubject

    /**
     * Query text edits only. Submitted events are dropped.
     */
    private fun searchTermChanged(): Observable<String> = searchViewSubject
        .filter { !it.isSubmitted }
        .map { it.queryText().toString() }

    /**
     * Typing by the user only. Text set through setSearchTerm is excluded.
     */
    override fun inputChanged(): Observable<String> = searchTermChanged()
          .filter { !isSettingSearchValue }

    /**
     * Queries the user submitted, as plain strings.
     */
    override fun searchStarted(): Observable<String> = searchViewSubject
           .filter { !isSettingSearchValue }
           .filter { it.isSubmitted }
           .map { it.queryText().toString() }

    override fun selectedRecentSearch(): Observable<String> = selectedRecentSearchSubject

    /**
     * Identifier under which this screen is tracked.
     */
    override val trackingScreenId: String get() = "browse"
}

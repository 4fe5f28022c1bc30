/*
 * Shows search results as a scrolling list of section headers, source rows and "show more" rows,
 * and reports taps as list positions. setViewModel must run first: it stores the model, attaches
 * the adapter and subscribes to the model's change and reload streams. The adapter and its holders
 * read items from the view model by flat position each time they bind. Taps on source and
 * show-more rows push their position into one subject, which selectedItemAtIndex exposes.
 */
package com.weltevan.streaming.modules.search.results

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.PlaceholderPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.util.KeyboardUtil
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class SearchResultsView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle), SearchResultsInteractor.SearchResultsPresenter,
    LoadingPresentable,
    PlaceholderPresentable, TrackablePresentable {
    // Adapter callbacks read this, so the adapter is only attached after it is set.
    private lateinit var viewModel: SearchResultsViewModel

    // Holds the subscriptions made in createUiBindings.
    private val compositeDisposable = CompositeDisposable()

    // A PublishSubject does not replay, so subscribers only receive taps made after they
    // subscribe.
    private val itemSelectedSubject = PublishSubject.create<Int>()

    private val viewAdapter: SearchResultsViewAdapter = SearchResultsViewAdapter()

    // The ordinals serve as RecyclerView view type ints, in both getItemViewType and
    // onCreateViewHolder.
    enum class ItemViewType {
        HEADER,
        SOURCE,
        SHOW_MORE
    }

    // Looked up by id on every access rather than cached.
    override val placeholderLabel: TextView
        get() = findViewById(R.id.tvPlaceholder)

    private fun setupRecycleView() {
        findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvContent).adapter = viewAdapter
        findViewById<RecyclerView>(R.id.rvContent).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
                ) {
                    // Only the start of a drag hides the soft keyboard; idle and settling states
                    // do nothing.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        KeyboardUtil.hideSoftKeyboard(context)
                    }
                }
            })
    }

    private fun createUiBindings() {
        compositeDisposable.addAll(
            viewModel.itemsChanged().subscribe {
                viewAdapter.notifyDataSetChanged()
            },
            viewModel.isReloadingStream().subscribe { isReloading ->
                if (!isReloading) {
                    // Once a reload has finished, the placeholder shows only if no items are left.
                    if (viewModel.isEmpty) {
                        showPlaceholder()
                    } else {
                        hidePlaceholder()
                    }
                } else {
                    // While reloading, the placeholder is always hidden.
                    hidePlaceholder()
                }

                // The spinner shows only while reloading with nothing listed. Reloading with 5
                // items keeps those rows without a spinner, and reloading with 0 items shows the
                // spinner instead of the placeholder.
                if (isReloading) {
                    if (viewModel.isEmpty) {
                        showLoading()
                    } else {
                        hideLoading()
                    }
                } else {
                    hideLoading()
                }
            }
        )
    }

    // Values are flat adapter positions, header rows included, so callers map them back through
    // the view model.
    override fun selectedItemAtIndex(): Observable<Int> =
        itemSelectedSubject

    // The model must be stored before the adapter is attached and the streams are subscribed,
    // because both read it.
    override fun setViewModel(viewModel: SearchResultsViewModel) {
        this.viewModel = viewModel
        setupRecycleView()
        createUiBindings()
    }

    // Fixed screen id reported through TrackablePresentable.
    override val trackingScreenId: String = "search_results"

    inner class HeaderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            val item = viewModel.item(position)
            // If the item at this position is not a Header, the title text is left unchanged.
            if (item is SearchResultsItem.Header) {
                itemView.findViewById<TextView>(R.id.tvHeaderTitle).text = item.title
            }
        }
    }

    inner class SourceHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(position: Int) {
            // A null item or one of another type returns before anything is bound.
            val item = viewModel.item(position) as? SearchResultsItem.SourceItem ?: return
            itemView.findViewById<TextView>(R.id.tvSourceTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvSourceSubtitle).text = item.source.fullDescription
            // Loads the source image into the logo view with the given placeholder, using a corner
            // radius read from a dimension resource in pixels.
            ArtworkManager.setArtwork(
                context, item.source.imageURL,
                itemView.findViewById(R.id.ivStationLogo), item.source.placeholderImage,
                context.resources.getDimensionPixelSize(R.dimen.search_results_item_radius)
            )
            // The position is captured at bind time; every change calls notifyDataSetChanged,
            // which rebinds the rows and replaces this listener.
            itemView.setOnClickListener {
                itemSelectedSubject.onNext(position)
            }
        }
    }

    inner class ShowMoreHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * This row shows no item data; binding only sets its click listener.
         */
        fun bindView(position: Int) {
            itemView.setOnClickListener {
                itemSelectedSubject.onNext(position)
            }
        }
    }

    inner class SearchResultsViewAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Any item that is neither Header nor More, null included, is drawn as a source row.
         */
        override fun getItemViewType(position: Int): Int {
            val item = viewModel.item(position)
            return if (item is SearchResultsItem.Header) {
                ItemViewType.HEADER.ordinal
            } else if (item is SearchResultsItem.More) {
                ItemViewType.SHOW_MORE.ordinal
            } else {
                ItemViewType.SOURCE.ordinal
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            // Any view type other than HEADER or SHOW_MORE gets the source row layout.
            if (viewType == ItemViewType.HEADER.ordinal) {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_results_header, parent, false)
                holder = HeaderHolder(itemView)
            } else if (viewType == ItemViewType.SHOW_MORE.ordinal) {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_results_more, parent, false)
                holder = ShowMoreHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_results_item, parent, false)
                holder = SourceHolder(itemView)
            }
            return holder
        }

        /**
         * Holders of any other type are left unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SourceHolder) {
                holder.bindView(position)
            } else if (holder is HeaderHolder) {
                holder.bindView(position)
            } else if (holder is ShowMoreHolder) {
                holder.bindView(position)
            }
        }

        /**
         * The row count comes straight from the view model, so it matches the positions given to
         * item().
         */
        override fun getItemCount(): Int =
            viewModel.count
    }
}

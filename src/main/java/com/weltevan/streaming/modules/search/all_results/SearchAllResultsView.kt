/*
 * A LinearLayout that lists search results held by a SearchAllResultsViewModel and reports user
 * actions to the interactor as Rx streams. setViewModel must run first: it wires the RecyclerView,
 * toolbar and title, then redraws the whole list on each change or reload emission. The inner
 * adapter reads count and items straight from the view model and picks a loading or source row per
 * position. Binding the row five from the end signals the threshold stream, a row tap emits its
 * item, and toolbar navigation emits a hide request.
 */
package com.weltevan.streaming.modules.search.all_results

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class SearchAllResultsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle),
    SearchAllResultsInteractor.SearchAllResultsPresenter, LoadingPresentable,
    TrackablePresentable {

    override val trackingScreenId: String = "search_all_results"

    /**
     * Assigned only in setViewModel; the adapter reads it, so it must be set before the adapter is
     * attached.
     */
    private lateinit var viewModel: SearchAllResultsViewModel
    private val compositeDisposable = CompositeDisposable();

    /**
     * PublishSubjects send events only to current subscribers, so events fired before the
     * interactor subscribes are lost.
     */
    private val itemSelectedSubject: PublishSubject<SearchAllResultsItem> = PublishSubject.create()
    private val scrolledToLoadingThresholdSubject: PublishSubject<Any> = PublishSubject.create()
    private val hideSearchAllResultsSubject: PublishSubject<Any> = PublishSubject.create()

    private val viewAdapter = SearchAllResultsViewAdapter()

    /**
     * Ordinals serve as RecyclerView view type ints; getItemViewType and onCreateViewHolder both
     * use ordinal, so they stay matched.
     */
    enum class ItemViewType {
        SOURCE,
        LOADING
    }

    private fun setupUi() {

        findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvContent).adapter = viewAdapter

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            hideSearchAllResultsSubject.onNext(Any())
        }

        findViewById<TextView>(R.id.tvTitle).text = viewModel.title

    }

    private fun createUiBindings() {
        compositeDisposable.addAll(
            *arrayOf(
                viewModel.itemsChanged().subscribe { viewAdapter.notifyDataSetChanged() },
                viewModel.isReloadingStream()
                    .subscribe { viewAdapter.notifyDataSetChanged() }
            )
        )
    }

    /**
     * The model is assigned before setupUi because setupUi reads title and attaching the adapter
     * starts reads of count and items.
     */
    override fun setViewModel(viewModel: SearchAllResultsViewModel) {
        this.viewModel = viewModel

        setupUi()
        createUiBindings()
    }

    override fun selectedItem(): Observable<SearchAllResultsItem> = itemSelectedSubject

    override fun scrolledToLoadingThreshold(): Observable<Any> =
        scrolledToLoadingThresholdSubject

    override fun hideSearchAllResults(): Observable<Any> = hideSearchAllResultsSubject

    inner class SearchAllResultsViewAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Only a Loading item maps to LOADING; source items and null both map to SOURCE.
         */
        override fun getItemViewType(position: Int): Int =
            if (viewModel.item(position) is SearchAllResultsItem.Loading) ItemViewType.LOADING.ordinal else ItemViewType.SOURCE.ordinal

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder =
            if (viewType == ItemViewType.LOADING.ordinal) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.search_all_results_loading, parent, false)

                LoadingHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.search_results_item, parent, false)

                SourceHolder(view)
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SourceHolder) holder.bindView(position)

            // With count 20 this fires when position 15 binds; with count 3 it never fires. It
            // fires again whenever that row is rebound.
            if (viewModel.count - position == 5) scrolledToLoadingThresholdSubject.onNext(Unit)
        }

        override fun getItemCount(): Int = viewModel.count

    }

    inner class SourceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(position: Int) {
            // A null or non-source item returns without touching the row's views.
            val item = viewModel.item(position) as? SearchAllResultsItem.SourceItem ?: return

            itemView.findViewById<TextView>(R.id.tvSourceTitle).text = item.title
            itemView.findViewById<TextView>(R.id.tvSourceSubtitle).text =
                item.source.fullDescription

            ArtworkManager.Companion.setArtwork(
                context, item.source.imageURL,
                itemView.findViewById(R.id.ivStationLogo), item.source.placeholderImage,
                context.resources.getDimensionPixelSize(R.dimen.search_results_item_radius)
            )

            // The listener captures the item bound here, and each rebind replaces it.
            itemView.setOnClickListener { itemSelectedSubject.onNext(item) }
        }
    }

    inner class LoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

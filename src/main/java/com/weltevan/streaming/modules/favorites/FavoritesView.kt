/*
 * Android view for the favorites screen: a vertical list of sections, where each section row holds
 * its own horizontal two-row grid of streaming sources. After the layout is inflated, the owner
 * has to call setViewModel once, which stores the model, attaches the outer adapter and subscribes
 * to the reload and item-change streams. Pull-to-refresh gestures and item taps go back out as
 * observables, and both adapter levels read their counts and items straight from the view model.
 */
package com.weltevan.streaming.modules.favorites

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.PlaceholderPresentable
import com.weltevan.streaming.modules.common.SectionedViewModel
import com.weltevan.streaming.modules.common.TrackablePresentable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class FavoritesView :
        FrameLayout,
        FavoritesInteractor.FavoritesPresenter,
        TrackablePresentable,
        LoadingPresentable,
        PlaceholderPresentable {

    /**
     * Set only by setViewModel; the adapters and bindings read it, so using them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: FavoritesViewModel
    private lateinit var favoritesViewAdapter: FavoritesViewAdapter

    /**
     * Collects taps from every item holder; a PublishSubject passes each tap only to observers
     * subscribed at that moment and does not replay earlier taps.
     */
    private val itemSelectedSubject = PublishSubject.create<FavoritesItem>()
    private val compositeDisposable = CompositeDisposable()

    override val trackingScreenId: String
        get() = "favorites"

    override val placeholderLabel: TextView
        get() = findViewById(R.id.tvPlaceholder)


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle)

    /**
     * Only sets the list layout and spinner colours, because the data arrives later through
     * setViewModel.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<RecyclerView>(R.id.rvContent).layoutManager =
                LinearLayoutManager(context)

        findViewById<SwipeRefreshLayout>(R.id.srlContainer).setColorSchemeResources(
                android.R.color.holo_red_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark)
    }

    // Implementation

    private fun setupViewAdapter() {
        favoritesViewAdapter = FavoritesViewAdapter()
        findViewById<RecyclerView>(R.id.rvContent).adapter = favoritesViewAdapter
    }

    /**
     * Both subscriptions go into compositeDisposable, so disposing it stops the view from reacting
     * to model changes.
     */
    private fun createUiBindings() {
            compositeDisposable.addAll(

                    viewModel.isReloadingStream().subscribe({ isReloading ->
                        val pbLoading = findViewById<ProgressBar>(R.id.pbLoading)
                        val tvPlaceholder = findViewById<TextView>(R.id.tvPlaceholder)
                        val srlContainer = findViewById<SwipeRefreshLayout>(R.id.srlContainer)
                        // Chooses the indicators from content and reload state: with items, the
                        // progress bar and placeholder stay hidden. When the list is empty and
                        // reloading, the progress bar is shown unless the swipe spinner is already
                        // running. When it is empty and not reloading, the spinner stops and the
                        // placeholder is shown.
                        when {
                            !viewModel.isEmpty -> {
                                // A running swipe spinner keeps spinning until this reload
                                // finishes, even though items are already on screen.
                                if (!isReloading) srlContainer.isRefreshing = false
                                pbLoading.visibility = View.GONE
                                tvPlaceholder.visibility = View.GONE
                            }
                            isReloading -> {
                                if (!srlContainer.isRefreshing) {
                                    pbLoading.visibility = View.VISIBLE
                                    tvPlaceholder.visibility = View.GONE
                                }
                            }
                            else -> {
                                srlContainer.isRefreshing = false
                                pbLoading.visibility = View.GONE
                                tvPlaceholder.visibility = View.VISIBLE
                            }
                        }
                    }),

                    viewModel.itemsChanged().subscribe({
                        // The change details are ignored and the whole list is redrawn, with the
                        // placeholder set again from isEmpty.
                        favoritesViewAdapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tvPlaceholder).visibility =
                                if (viewModel.isEmpty) View.VISIBLE
                                else View.GONE
                    })
            )
    }


    // FavoritesPresenter

    override fun setViewModel(viewModel: FavoritesViewModel) {
        // The model has to be stored before the adapter is attached and the bindings are created,
        // because both read viewModel at once.
        this.viewModel = viewModel
        setupViewAdapter()
        createUiBindings()
    }

    /**
     * Gives a stream of the user's pull-to-refresh gestures on the container; the interactor
     * decides what reloading means.
     */
    override fun refresh(): Observable<Any> =
            RxSwipeRefreshLayout.refreshes(findViewById<SwipeRefreshLayout>(R.id.srlContainer))

    override fun itemSelected(): Observable<FavoritesItem> = itemSelectedSubject


    // Items and Sections

    enum class ItemViewType {
        SINGLE_ROW_SECTION,
        DOUBLE_ROW_SECTION
    }

    inner class FavoritesViewAdapter : RecyclerView.Adapter<FavoritesSectionHolder>() {

        /**
         * Sections with 0 or 1 items get the short single-row height, and 2 or more get the taller
         * one; for example, a count of 1 gives SINGLE_ROW_SECTION and 3 gives DOUBLE_ROW_SECTION.
         * A missing section counts as 0.
         */
        override fun getItemViewType(position: Int): Int =
                (when (viewModel.section(position)?.count ?: 0) {
                    in 0..1 -> ItemViewType.SINGLE_ROW_SECTION
                    else -> ItemViewType.DOUBLE_ROW_SECTION
                }).ordinal

        override fun getItemCount(): Int = viewModel.numberOfSections

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int): FavoritesSectionHolder {

            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(
                            R.layout.favorites_section,
                            parent,
                            false)

            // The viewType is the ordinal from getItemViewType, so it is compared against the enum
            // ordinal here.
            val cellHeightDimension = when (viewType) {
                ItemViewType.SINGLE_ROW_SECTION.ordinal ->
                    R.dimen.favorites_section_single_row_height
                else -> R.dimen.favorites_section_height
            }

            // The inflated layout params are changed in place to a pixel height taken from the
            // dimension resource, so each row's height depends on its section's item count.
            view.layoutParams = view.layoutParams.apply {
                height = resources.getDimension(cellHeightDimension).toInt()
            }

            return FavoritesSectionHolder(view)
        }

        override fun onBindViewHolder(
                holder: FavoritesSectionHolder,
                position: Int) {
                // When the model has no section at this position, the holder is left with whatever
                // it showed before.
                holder.setupWithSection(
                        context,
                        viewModel.section(position) ?: return) }
    }

    inner class FavoritesSectionHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private var viewAdapter: FavoritesSectionViewAdapter? = null
        private var section: FavoritesSection? = null
        /**
         * Owned by this holder and cleared on each bind, so a recycled holder stops redrawing for
         * the section it showed before.
         */
        private val compositeDisposable = CompositeDisposable()

        fun setupWithSection(context: Context, section: FavoritesSection) {
            this.section = section
            this.itemView.findViewById<TextView>(R.id.tvTitle).text = section.title.capitalize()

            // A horizontal grid with a span count of 2 lays the items out in two rows that scroll
            // sideways; section items 0 and 1 fill the first column.
            val layoutManager = GridLayoutManager(
                    context, 2,
                    androidx.recyclerview.widget.GridLayoutManager.HORIZONTAL,
                    false)
            // Each bind creates a new inner adapter for the current section rather than reusing
            // the previous one.
            viewAdapter = FavoritesSectionViewAdapter(section)

            this.itemView.findViewById<RecyclerView>(R.id.rvItems).apply {
                isNestedScrollingEnabled = true
                setHasFixedSize(true)
                this.layoutManager = layoutManager
                adapter = viewAdapter
            }

            compositeDisposable.clear()
            // A change in this section alone redraws only its inner grid, not the outer list.
            compositeDisposable.addAll(section.changesStream().subscribe({ viewAdapter?.notifyDataSetChanged() }))
        }
    }

    inner class FavoritesSectionViewAdapter(private val section: FavoritesSection) :
            RecyclerView.Adapter<FavoritesItemHolder>() {

        override fun getItemCount(): Int = section.count
        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): FavoritesItemHolder = FavoritesItemHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.favorites_item, parent, false))

        override fun onBindViewHolder(holder: FavoritesItemHolder, position: Int) {
            // A position with no item leaves the cell with whatever it was bound to before.
            val item = section.item(position) ?: return

            holder.itemView.apply {
                findViewById<TextView>(R.id.tvTitle).text = item.source.title
                findViewById<TextView>(R.id.tvSubtitle).text = item.source.fullDescription
                // The ribbon is shown only when the item's getShowRibbon() is true.
                findViewById<ImageView>(R.id.ivNewEpisodeRibbon).visibility =
                        if (item.getShowRibbon()) View.VISIBLE
                        else View.GONE

                ArtworkManager.setArtwork(
                        context = this@FavoritesView.context,
                        url = item.source.imageURL,
                        imageView = findViewById<ImageView>(R.id.ivLogo),
                        placeholder = item.source.placeholderImage)

                // The listener captures the item bound here, so each rebind replaces it with the
                // item now in this cell.
                setOnClickListener { _ -> itemSelectedSubject.onNext(item) }
            }
        }
    }

    inner class FavoritesItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

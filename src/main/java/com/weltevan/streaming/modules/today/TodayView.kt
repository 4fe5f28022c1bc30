/*
 * Renders the Today tab as a vertical list of titled sections, each holding a two-row grid of
 * streaming sources that scrolls sideways. setViewModel must come before the list binds, because
 * both adapters read counts and items from the model. User actions flow out as observables:
 * pull-to-refresh through refreshSources and item taps through sourceSelected. Reload and change
 * streams flow in to stop the refresh indicator, toggle spinners and redraw sections.
 */
package com.weltevan.streaming.modules.today

import android.annotation.SuppressLint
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
import com.weltevan.streaming.bl.sources.model.StreamingSource
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

@SuppressLint("ViewConstructor")
class TodayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), TodayInteractor.TodayPresenter,
    TrackablePresentable, LoadingPresentable {

    override val trackingScreenId: String
        get() = "today"

    /**
     * The item adapter pushes taps on any item in any section here, and sourceSelected exposes
     * them read-only.
     */
    private val sourceSelectedSubject = PublishSubject.create<StreamingSource>()
    private lateinit var viewModel: TodayViewModel
    private val compositeDisposable = CompositeDisposable()

    /**
     * Runs after the layout has been inflated into this view, so the child views looked up by id
     * exist here. The list gets its vertical layout manager before any adapter is attached.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(context)

        findViewById<SwipeRefreshLayout>(R.id.srlContainer).setColorSchemeResources(
            android.R.color.holo_red_dark,
            android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark,
            android.R.color.holo_blue_dark)
    }

    private lateinit var todayViewAdapter: TodayViewAdapter

    private fun setupViewAdapter() {
        todayViewAdapter = TodayViewAdapter()
        findViewById<RecyclerView>(R.id.rvContent).adapter = todayViewAdapter
    }

    /**
     * Only clears the refresh indicator. Showing it is left to the pull gesture itself.
     */
    private fun createUiBindings() {
        compositeDisposable.addAll(
            viewModel.isReloadingStream().subscribe { reloading ->
                if (!reloading) findViewById<SwipeRefreshLayout>(R.id.srlContainer).isRefreshing = false
            }
        )
    }

    /**
     * Stores the model first, because the adapter created next reads numberOfSections and sections
     * from it. The lateinit field throws if it is read before this call.
     */
    override fun setViewModel(viewModel: TodayViewModel) {
        this.viewModel = viewModel

        setupViewAdapter()
        createUiBindings()
    }

    /**
     * Emits once per pull-to-refresh gesture on the container.
     */
    override fun refreshSources() =
        RxSwipeRefreshLayout.refreshes(findViewById<SwipeRefreshLayout>(R.id.srlContainer))

    /**
     * The cast hides the subject, so subscribers cannot push values into it.
     */
    override fun sourceSelected() = sourceSelectedSubject as Observable<StreamingSource>



    inner class TodayViewAdapter : RecyclerView.Adapter<TodaySectionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodaySectionHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.today_section, parent, false)
            return TodaySectionHolder(view)
        }

        override fun onBindViewHolder(holder: TodaySectionHolder, position: Int) {
            // A missing section leaves the holder unbound instead of failing.
            holder.setupWithSection(context, viewModel.section(position) ?: return)
        }

        override fun getItemCount() = viewModel.numberOfSections
    }

    inner class TodaySectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds this holder's subscriptions to its current section's streams; they are cleared on
         * every rebind.
         */
        private var compositeDisposable = CompositeDisposable()
        private var section: TodaySection? = null
        private var viewAdapter: TodaySectionViewAdapter? = null

        fun setupWithSection(context: Context, section: TodaySection) {
            this.section = section
            itemView.findViewById<TextView>(R.id.tvTitle).text = section.title.capitalize()

            // Two rows that scroll sideways, so each column holds two items.
            val manager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            viewAdapter = TodaySectionViewAdapter(section)

            itemView.findViewById<RecyclerView>(R.id.rvItems).apply {
                isNestedScrollingEnabled = true
                setHasFixedSize(true)
                layoutManager = manager
                adapter = viewAdapter
            }

            // The logo is kept only for the section titled exactly "Podcasts". It starts fully
            // transparent and is faded in by scrolling.
            if (section.title == "Podcasts") {
                itemView.findViewById<ImageView>(R.id.ivListenNotesLogo).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.ivListenNotesLogo).alpha = 0f

                itemView.findViewById<RecyclerView>(R.id.rvItems).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Example: if the first attached child is 200 px wide, the target is alpha 1
                    // once the horizontal offset exceeds 1000 px, and 0 otherwise. With no
                    // children laid out, nothing happens.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Show the logo once scrolled past the first five items
                        val targetAlpha = if (recyclerView.computeHorizontalScrollOffset() > (recyclerView.getChildAt(0) ?: return).measuredWidth * 5) 1f else 0f
                        // Skips starting a new fade while one toward the same alpha is still
                        // running.
                        if (isAnimatingLogoToAlpha == targetAlpha) return

                        isAnimatingLogoToAlpha = targetAlpha

                        with(itemView.findViewById<ImageView>(R.id.ivListenNotesLogo).animate()) {
                            setDuration(300)
                            alpha(targetAlpha)
                            // Clearing the marker when the fade ends lets a later scroll start a
                            // fresh animation.
                            withEndAction { isAnimatingLogoToAlpha = null }
                            start()
                        }
                    }
                })

            } else {
                itemView.findViewById<ImageView>(R.id.ivListenNotesLogo).visibility = View.GONE
            }

            // Drops the subscriptions to the section this recycled holder showed before, so
            // earlier sections no longer update it.
            compositeDisposable.clear()
            // The spinner shows only while reloading and while the section is empty or unset, so a
            // section that already has items reloads without it. Any change event redraws all of
            // this section's items.
            compositeDisposable.addAll(

                section.isReloadingStream().subscribe { reloading ->
                    itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility =
                        if (reloading && (this.section?.isEmpty != false))
                            View.VISIBLE
                        else
                            View.GONE

                },

                section.changesStream().subscribe { viewAdapter?.notifyDataSetChanged() }
            )
        }

        /**
         * Target alpha of the fade in progress, or null when none is running.
         */
        var isAnimatingLogoToAlpha: Float? = null
    }

    inner class TodaySectionViewAdapter constructor(
        private val section: TodaySection
    ) : RecyclerView.Adapter<TodayItemHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodayItemHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.today_item, parent, false)
            return TodayItemHolder(view)
        }

        override fun getItemCount() = section.count

        override fun onBindViewHolder(holder: TodayItemHolder, position: Int) {
            // An index with no item leaves the holder's previous content and click listener in
            // place.
            val item = section.item(position) ?: return

            with(holder.itemView) {
                findViewById<TextView>(R.id.tvTitle).text = item.source.title
                findViewById<TextView>(R.id.tvSubtitle).text = item.source.fullDescription

                findViewById<ImageView>(R.id.ivNewEpisodeRibbon).visibility = if (item.showRibbon) View.VISIBLE else View.GONE

                ArtworkManager.setArtwork(
                    context = this@TodayView.context,
                    url = item.source.imageURL,
                    imageView = findViewById<ImageView>(R.id.ivLogo),
                    placeholder = item.source.placeholderImage
                )

                // Each bind replaces the click listener, so a recycled holder reports the source
                // it currently shows.
                setOnClickListener { sourceSelectedSubject.onNext(item.source) }
            }
        }

    }

    inner class TodayItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}

/*
 * Shows one podcast's episodes in a RecyclerView and reports user actions (episode tap, back
 * navigation, favorite, share) as Rx observables for the presenter to subscribe to.
 * onFinishInflate sets up the list, toolbar and favorite button. setViewModel then stores the
 * model and binds it, and it must run before the list is measured, because the adapter reads the
 * lateinit viewModel for its count and items. Each episode row shows a date, title, collapsible
 * summary and progress, and the expanded state is kept in the view model.
 */
package com.weltevan.streaming.modules.podcast_directory

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.sources.model.PodcastEpisode
import com.weltevan.streaming.modules.common.PlaceholderPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.util.FontUtils

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Locale

class PodcastDirectoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), PodcastDirectoryInteractor.PodcastDirectoryPresenter, PlaceholderPresentable, TrackablePresentable {
    /**
     * Builds a new TextView on every access; it is never attached to this layout.
     */
    override val placeholderLabel: TextView get() {
        return TextView(context)
    }

    /**
     * Fixed screen id reported for tracking.
     */
    override val trackingScreenId: String get() {
        return "streaming_podcast_directory"
    }

    /**
     * Set only through setViewModel; setupUi and every adapter method read it.
     */
    private lateinit var viewModel: PodcastDirectoryViewModel
    /**
     * These subjects are PublishSubjects, so an event emitted before anyone subscribes is dropped
     * rather than replayed.
     */
    private val episodeSelectedSubject: PublishSubject<PodcastEpisode> = PublishSubject.create()
    private val hidePodcastDirectorySubject = PublishSubject.create<Any>()
    /**
     * Holds the itemsChanged subscriptions created in setupUi.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var viewAdapter: PodcastDirectoryAdapter
    private val favoriteButtonClickedSubject: PublishSubject<Any> = PublishSubject.create()
    private val shareButtonClickedSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Runs after the XML children exist, so the findViewById lookups below can resolve them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        viewAdapter = PodcastDirectoryAdapter()
        val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        val drawable = ContextCompat.getDrawable(context, R.drawable.podcast_line_divider)!!
        decoration.setDrawable(drawable)
        val rvPodcast = findViewById<RecyclerView>(R.id.rvPodcast)
        // Tells RecyclerView that adapter changes never alter its own size, so updates skip a full
        // relayout.
        rvPodcast.setHasFixedSize(true)
        rvPodcast.layoutManager = layoutManager
        rvPodcast.adapter = viewAdapter
        rvPodcast.addItemDecoration(decoration)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            hidePodcastDirectorySubject.onNext(Any())
        }
        // setContentInsetsAbsolute takes left then right, so this sets the left inset to 0 and the
        // right inset to the toolbar's start-with-navigation inset.
        toolbar.setContentInsetsAbsolute(0, toolbar.contentInsetStartWithNavigation)

        findViewById<ImageButton>(R.id.ibFavorite).setOnClickListener {
            favoriteButtonClickedSubject.onNext(Any())
        }
    }

    /**
     * Every call adds one more itemsChanged subscription to compositeDisposable, and earlier
     * subscriptions stay in it.
     */
    private fun setupUi() {

        findViewById<TextView>(R.id.tvPodcast).text = viewModel.podcast.title
        findViewById<ImageButton>(R.id.ibFavorite).isSelected = viewModel.podcast.isFavorite

        compositeDisposable.addAll(
            viewModel.itemsChanged().subscribe {
                viewAdapter.notifyDataSetChanged()
                findViewById<ImageButton>(R.id.ibFavorite).isSelected = viewModel.podcast.isFavorite
            }
        )
    }

    /**
     * These four methods return the subjects typed as Observable, so callers can subscribe but
     * cannot emit.
     */
    override fun episodeSelected(): Observable<PodcastEpisode> {
        return episodeSelectedSubject
    }

    override fun hidePodcastDirectory(): Observable<Any> {
        return hidePodcastDirectorySubject
    }

    override fun favoriteButtonClicked(): Observable<Any> {
        return favoriteButtonClickedSubject
    }

    override fun shareButtonClicked(): Observable<Any> {
        return shareButtonClickedSubject
    }

    override fun setViewModel(viewModel: PodcastDirectoryViewModel) {
        this.viewModel = viewModel

        setupUi()
    }

    /**
     * View types are the enum ordinals, produced in getItemViewType and matched in
     * onCreateViewHolder.
     */
    enum class ItemViewType {
        HEADER, ITEM, LOADING, PLACEHOLDER
    }

    inner class PodcastDirectoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Two-digit day, full English month name and four-digit year, uppercased later in
         * bindView.
         */
        private val format = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            // ITEM has no branch of its own and is handled by the else case.
            val holder = when(viewType) {
                ItemViewType.HEADER.ordinal -> {
                    val view = inflater.inflate(R.layout.episode_header_layout, parent, false)
                    EpisodeHeaderHolder(view)
                }
                ItemViewType.LOADING.ordinal -> {
                    val view = inflater.inflate(R.layout.episode_loading, parent, false)
                    EpisodeLoadingHolder(view)
                }
                ItemViewType.PLACEHOLDER.ordinal -> {
                    val view = inflater.inflate(R.layout.episode_placeholder, parent, false)
                    EpisodePlaceholderHolder(view)
                }
                else -> {
                    val view = inflater.inflate(R.layout.episode_item, parent, false)
                    EpisodeItemHolder(view)
                }
            }

            return holder
        }

        override fun getItemCount(): Int {
            return viewModel.count
        }

        /**
         * Loading and placeholder rows use static layouts, so they need no binding.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is EpisodeHeaderHolder -> holder.bindView(position)
                is EpisodeItemHolder -> holder.bindView(position)
            }
        }

        /**
         * Any item that is not a Header, Loading or Placeholder is typed ITEM; EpisodeItemHolder
         * then returns early if it is not an Episode.
         */
        override fun getItemViewType(position: Int): Int {
            val item = viewModel.item(position)

            return when(item) {
                is PodcastDirectoryItem.Header -> ItemViewType.HEADER.ordinal
                is PodcastDirectoryItem.Loading -> ItemViewType.LOADING.ordinal
                is PodcastDirectoryItem.Placeholder -> ItemViewType.PLACEHOLDER.ordinal
                else -> ItemViewType.ITEM.ordinal
            }
        }

        inner class EpisodePlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class EpisodeLoadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        inner class EpisodeHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindView(position: Int) {
                // The safe cast makes a mismatched item leave the row as it was.
                val item = viewModel.item(position) as? PodcastDirectoryItem.Header ?: return

                itemView.findViewById<PodcastHeader>(R.id.podcastHeader).setup(viewModel, item)
                // The share listener is replaced on every bind, so it always emits to the current
                // subject.
                itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener {
                    shareButtonClickedSubject.onNext(Any())
                }
            }
        }

        inner class EpisodeItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun bindView(position: Int) {
                val item = viewModel.item(position) as? PodcastDirectoryItem.Episode ?: return

                try {
                    // A null date gives empty text, and any exception during formatting also falls
                    // back to empty text.
                    itemView.findViewById<TextView>(R.id.tvDate).text = if (item.episode.date != null) format.format(item.episode.date!!).toUpperCase(Locale.ENGLISH) else ""
                } catch (e: Exception) {
                    itemView.findViewById<TextView>(R.id.tvDate).text = ""
                }
                itemView.findViewById<TextView>(R.id.tvTitle).text = item.episode.title
                // The listener captures the episode bound here, so a recycled row emits its newest
                // episode after rebinding.
                itemView.setOnClickListener {
                    episodeSelectedSubject.onNext(item.episode)
                }

                // LinkMovementMethod lets the clickable MORE/LESS span receive taps, and the click
                // listener below forwards other summary taps to the row.
                itemView.findViewById<TextView>(R.id.tvSummary).movementMethod = LinkMovementMethod.getInstance()
                itemView.findViewById<TextView>(R.id.tvSummary).text = summary(item)
                itemView.findViewById<TextView>(R.id.tvSummary).setOnClickListener {
                    itemView.performClick()
                }

                // The finished state takes priority, so a finished episode shows no progress bar
                // whatever its progress value.
                if (item.episode.isFinished) {
                    itemView.findViewById<ProgressBar>(R.id.pbEpisodeProgress).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvEpisodeFinished).visibility = View.VISIBLE
                } else if (item.episode.progress > 0L) {
                    itemView.findViewById<TextView>(R.id.tvEpisodeFinished).visibility = View.GONE
                    itemView.findViewById<ProgressBar>(R.id.pbEpisodeProgress).visibility = View.VISIBLE
                    // Gives a percentage, e.g. progress 30000 of duration 120000 gives 25. With a
                    // duration of 0 the float division gives Infinity, which toInt turns into
                    // Int.MAX_VALUE.
                    itemView.findViewById<ProgressBar>(R.id.pbEpisodeProgress).progress = (item.episode.progress * 100f / item.episode.duration).toInt()
                } else {
                    itemView.findViewById<TextView>(R.id.tvEpisodeFinished).visibility = View.GONE
                    itemView.findViewById<ProgressBar>(R.id.pbEpisodeProgress).visibility = View.GONE
                }
            }

            // Builds the description text with a highlighted "MORE"/"LESS" label that toggles the expanded state.
            fun summary(item: PodcastDirectoryItem.Episode): SpannableString {
                // A null description becomes a single space, which is not longer than 180 and
                // trims to empty text.
                val fullDescription = item.episode.fullDescription ?: " "
                val summaryText: SpannableString

                // The expanded flag lives in the view model, so it survives rows being recycled
                // and rebound.
                if (viewModel.itemIsExpanded(item)) {
                    val lessStr = fullDescription.trim() + " LESS"
                    summaryText = SpannableString(lessStr)
                    // The span covers the last four characters, which are "LESS". Its click
                    // disables the TextView, collapses the item and rebuilds the text by calling
                    // summary again.
                    FontUtils.updateHighlightLabels(context, android.R.color.white, summaryText, lessStr.length - 4, lessStr.length) {
                        itemView.findViewById<TextView>(R.id.tvSummary).isEnabled = false
                        viewModel.setItemExpanded(item, false)
                        itemView.findViewById<TextView>(R.id.tvSummary).text = summary(item)
                        itemView.findViewById<TextView>(R.id.tvSummary).isEnabled = true
                    }
                } else {
                    // Only text longer than 180 characters is cut. For example, a 250-character
                    // description becomes 180 untrimmed characters plus "... MORE", 188 in all,
                    // with the span at 184 to 188.
                    if (fullDescription.length > DEFAULT_TRIM_LENGTH) {
                        val str = "${fullDescription.substring(0, DEFAULT_TRIM_LENGTH)}... MORE"
                        summaryText = SpannableString(str)
                        FontUtils.updateHighlightLabels(context, android.R.color.white, summaryText, str.length - 4, str.length) {
                            itemView.findViewById<TextView>(R.id.tvSummary).isEnabled = false
                            viewModel.setItemExpanded(item, true)
                            itemView.findViewById<TextView>(R.id.tvSummary).text = summary(item)
                            itemView.findViewById<TextView>(R.id.tvSummary).isEnabled = true
                        }
                    } else {
                        summaryText = SpannableString(fullDescription.trim())
                    }
                }

                return summaryText
            }
        }
    }

    companion object {
        /**
         * Number of description characters kept when an episode summary is collapsed.
         */
        private const val DEFAULT_TRIM_LENGTH = 180
    }
}

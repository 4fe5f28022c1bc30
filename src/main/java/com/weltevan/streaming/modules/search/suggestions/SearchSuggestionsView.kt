/*
 * Shows search suggestions in a scrolling list and reports which one the user taps. setViewModel
 * must run first: it stores the view model, sets up the list, and subscribes to the view model's
 * change stream, and each signal on that stream redraws every row. The adapter and the row holders
 * read the view model's suggestions list directly when they count and bind rows. A tap sends the
 * tapped suggestion into a subject that callers receive through itemSelected().
 */
package com.weltevan.streaming.modules.search.suggestions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weltevan.streaming.R
import com.weltevan.streaming.bl.search.SearchSuggestionsItem
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.KeyboardUtil

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class SearchSuggestionsView : FrameLayout, SearchSuggestionsInteractor.SearchSuggestionsPresenter, TrackablePresentable {

	override val trackingScreenId: String = "search_suggestions"

	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	private val compositeDisposable: CompositeDisposable = CompositeDisposable()
	/**
	 * The adapter reads this in getItemCount, so any use of the list before setViewModel throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var viewModel: SearchSuggestionsViewModel
	/**
	 * A PublishSubject does not replay, so a subscriber only gets taps made after it subscribes.
	 */
	private val itemSelectedSubject = PublishSubject.create<SearchSuggestionsItem>()
	private val viewAdapter = SearchSuggestionsViewAdapter()

	private fun setupRecycleView() {
		findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(context)
		findViewById<RecyclerView>(R.id.rvContent).adapter = viewAdapter
		// A vertical divider drawn with line_divider goes between rows.
		val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
		itemDecoration.setDrawable(resources.getDrawable(R.drawable.line_divider))
		findViewById<RecyclerView>(R.id.rvContent).addItemDecoration(itemDecoration)
		findViewById<RecyclerView>(R.id.rvContent).addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				// Hide the keyboard once the user starts dragging the list
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					KeyboardUtil.hideSoftKeyboard(context)
				}
			}
		})
	}

	private fun createUiBindings() {
		compositeDisposable.add(
				viewModel.suggestionsChangedStream().subscribe {
					viewAdapter.notifyDataSetChanged()
				}
		)
	}

	override fun setViewModel(viewModel: SearchSuggestionsViewModel) {
		this.viewModel = viewModel
		// The view model is stored before the adapter is attached, because the adapter reads it as
		// soon as it is asked for a count. Each call adds another divider, scroll listener and
		// subscription.
		setupRecycleView()
		createUiBindings()
	}

	override fun itemSelected(): Observable<SearchSuggestionsItem> = itemSelectedSubject

	inner class SearchSuggestionsViewAdapter : RecyclerView.Adapter<SearchSuggestionsItemHolder>() {

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSuggestionsItemHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.search_suggestions_item, parent, false)
			return SearchSuggestionsItemHolder(view)
		}

		override fun getItemCount(): Int {
			// An empty list shows no rows.
			return viewModel.suggestions.size
		}

		override fun onBindViewHolder(holder: SearchSuggestionsItemHolder, position: Int) {
			holder.setupForPosition(position)
			holder.itemView.setOnClickListener {
				// This looks up the bind-time position when tapped. Because every change rebinds
				// all rows, each click listener is set again against the current list.
				itemSelectedSubject.onNext(viewModel.suggestions[position])
			}
		}
	}

	inner class SearchSuggestionsItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		fun setupForPosition(position: Int) {
			// The row's type picks its title and subtitle.
			val itemData = viewModel.suggestions[position]
			when (itemData) {
				is SearchSuggestionsItem.Search -> {
					// The first entry is the current search term, prefixed with a highlighted label
					if (position == 0) {
						val inSearch = context.resources.getString(R.string.search)
						itemView.findViewById<TextView>(R.id.tvTitle).text = FontUtils.highlightStrings(
								"$inSearch ${itemData.term}", arrayOf(inSearch), R.font.apercu_regular, 15, android.R.color.white, context)
						// Holders are recycled, so the subtitle is cleared here or it would keep
						// the text of an earlier row.
						itemView.findViewById<TextView>(R.id.tvSubtitle).text = ""
					} else {
						itemView.findViewById<TextView>(R.id.tvTitle).text = itemData.term
						itemView.findViewById<TextView>(R.id.tvSubtitle).text = context.resources.getString(R.string.in_search_history)
					}
				}
				is SearchSuggestionsItem.GenreSuggestion -> {
					itemView.findViewById<TextView>(R.id.tvTitle).text = itemData.genre.name
					itemView.findViewById<TextView>(R.id.tvSubtitle).text = context.resources.getString(R.string.in_genres)
				}
				is SearchSuggestionsItem.PodcastSuggestion -> {
					itemView.findViewById<TextView>(R.id.tvTitle).text = itemData.source.title
					itemView.findViewById<TextView>(R.id.tvSubtitle).text = context.resources.getString(R.string.in_podcasts)
				}
				is SearchSuggestionsItem.RadioStationSuggestion -> {
					itemView.findViewById<TextView>(R.id.tvTitle).text = itemData.source.title
					itemView.findViewById<TextView>(R.id.tvSubtitle).text = context.resources.getString(R.string.in_radio_stations)
				}
			}
		}
	}
}

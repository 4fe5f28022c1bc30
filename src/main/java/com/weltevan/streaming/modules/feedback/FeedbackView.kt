/*
 * Shows a feedback item tree as a flat RecyclerView list: a blank first row, then the model's
 * items, descending only into expanded ones. Expansion events from the adapter's datasetChanged
 * stream reach notifyDataSetChanged. It changes the isExpanded flags on the shared model, then
 * refills orderItems and tells the adapter. setFeedbackModel uses viewAdapter, so it needs
 * onFinishInflate to have run first, and it keeps only the first model it gets. setMode switches
 * between full-screen and modal looks, while sendFeedback and close hand the adapter and click
 * streams to the interactor.
 */
package com.weltevan.streaming.modules.feedback

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.feedback.Feedback
import com.weltevan.streaming.modules.common.AlertPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.UUID

class FeedbackView: ConstraintLayout, FeedbackInteractor.FeedbackPresenter, TrackablePresentable, AlertPresentable {

	private lateinit var model: FeedbackModel
	/**
	 * Refilled in place rather than replaced, because this same instance is passed to the adapter
	 * in onFinishInflate.
	 */
	private val orderItems = arrayListOf<FeedbackModel.Item>()
	private lateinit var viewAdapter: FeedbackAdapter
	private val compositeDisposable = CompositeDisposable()

	private val backButtonPressedSubject = PublishSubject.create<Any>()

	override val trackingScreenId: String
		get() = "streaming_feedback"

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	override fun onFinishInflate() {
		super.onFinishInflate()
		val viewManager = LinearLayoutManager(context)

		orderItems.clear()
		// Blank Level.ONE row with a random id heads the list, so model items start at position 1.
		orderItems.add(FeedbackModel.Item(UUID.randomUUID().toString(), "", FeedbackModel.Level.ONE))

		viewAdapter = FeedbackAdapter(orderItems, context)
		compositeDisposable.addAll(
				viewAdapter.datasetChanged.subscribe {
					notifyDataSetChanged(it)
				}
		)

		val dividerItemDecoration = DividerItemDecoration(context, LinearLayout.VERTICAL)
		dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.line_divider))

		findViewById<RecyclerView>(R.id.rvFeedback).apply {
			setHasFixedSize(true)
			layoutManager = viewManager
			adapter = viewAdapter
			addItemDecoration(dividerItemDecoration)
		}

		findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
			backButtonPressedSubject.onNext(Any())
		}
	}

	// Flattens the item tree, descending only into expanded items.
	private fun reOrderItems(orderItems: ArrayList<FeedbackModel.Item>, model: List<FeedbackModel.Item>) {
		// Example: roots A (expanded, children a1, a2) and B give [blank, A, a1, a2, B] after the
		// leading row; children of a collapsed item are skipped even if their own flags are set.
		model.forEach {
			orderItems.add(it)
			if (it is FeedbackModel.ExpandableItem) {
				if (it.isExpanded) {
					reOrderItems(orderItems, it.childItems)
				}
			}
		}
	}

	private fun notifyDataSetChanged(item: FeedbackModel.Item) {
		// Root items behave as an accordion. Tapping an expanded root collapses every expanded
		// item reachable through expanded parents. Tapping a collapsed root expands it and
		// collapses every other top-level item.
		if (item is FeedbackModel.RootItem) {
			if (item.isExpanded) {
				contractAllItems(orderItems)
			} else {
				model.model.forEach {
					it.isExpanded = (it.id == item.id)
				}
			}
		} else if (item is FeedbackModel.TablePickerItemExpandable) {
			// An expanded picker simply collapses; a collapsed one is expanded through a full tree
			// walk.
			if (item.isExpanded) {
				item.isExpanded = false
			} else {
				toggleTablePickerItemExpandable(item, model.model)
			}
		}

		// The flat list is rebuilt from scratch after any flag change, so it always mirrors the
		// current model.
		orderItems.clear()
		orderItems.add(FeedbackModel.Item(UUID.randomUUID().toString(), "", FeedbackModel.Level.ONE))
		reOrderItems(orderItems, model.model)
		viewAdapter.notifyDataSetChanged()
	}

	/**
	 * Recurses into the children of every ExpandableItem, expanded or not. For a Level.THREE
	 * target, only pickers at that level are reset, so the target becomes the sole expanded one
	 * among them. For any other level, every picker in the tree is reset that way.
	 */
	private fun toggleTablePickerItemExpandable(item: FeedbackModel.TablePickerItemExpandable, model: List<FeedbackModel.Item>) {
		model.forEach {
			if (it is FeedbackModel.ExpandableItem) {
				if (it is FeedbackModel.TablePickerItemExpandable) {
					if (item.level == FeedbackModel.Level.THREE) {
						if (it.level == item.level) {
							it.isExpanded = (it.id == item.id)
						}
					} else {
						it.isExpanded = (it.id == item.id)
					}
				}
				toggleTablePickerItemExpandable(item, it.childItems)
			}
		}
	}

	/**
	 * Only recurses below items that were expanded, so flags inside already collapsed subtrees
	 * stay as they are.
	 */
	private fun contractAllItems(model: List<FeedbackModel.Item>) {
		model.forEach {
			if (it is FeedbackModel.ExpandableItem) {
				if (it.isExpanded) {
					it.isExpanded = false
					contractAllItems(it.childItems)
				}
			}
		}
	}

	override fun setFeedbackModel(model: FeedbackModel) {
		// Later calls are ignored, so the first model stays in place.
		if (!::model.isInitialized) {
			this.model = model
			reOrderItems(orderItems, model.model)
			viewAdapter.notifyDataSetChanged()
		}
	}

	override fun setMode(mode: FeedbackBuilder.FeedbackMode) {
		findViewById<Toolbar>(R.id.toolbar).visibility = if (mode == FeedbackBuilder.FeedbackMode.FULLSCREEN) View.VISIBLE else View.GONE
		findViewById<View>(R.id.dimmed_background).visibility = if (mode == FeedbackBuilder.FeedbackMode.FULLSCREEN) View.GONE else View.VISIBLE
		findViewById<ImageView>(R.id.ivClose).visibility = if (mode == FeedbackBuilder.FeedbackMode.FULLSCREEN) View.GONE else View.VISIBLE
		findViewById<ConstraintLayout>(R.id.content_container).background = ContextCompat.getDrawable(context, if (mode == FeedbackBuilder.FeedbackMode.FULLSCREEN) R.drawable.feedback_dialog else R.drawable.tuning_dialog)

		val layoutParams = findViewById<ConstraintLayout>(R.id.content_container).layoutParams as ConstraintLayout.LayoutParams
		// Modal takes 90% of width and height; full-screen takes 100%.
		layoutParams.matchConstraintPercentWidth = if (mode == FeedbackBuilder.FeedbackMode.MODAL) 0.9F else 1.0F
		layoutParams.matchConstraintPercentHeight = if (mode == FeedbackBuilder.FeedbackMode.MODAL) 0.9F else 1.0F

		var actionBarHeight = 0
		val tv = TypedValue()
		// If the theme lacks actionBarSize, the margin stays 0.
		if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
		}
		// Only non-modal mode sits below an action-bar-high top margin.
		layoutParams.topMargin = if (mode == FeedbackBuilder.FeedbackMode.MODAL) 0 else actionBarHeight
	}

	override fun sendFeedback(): Observable<Feedback> {
		return viewAdapter.feedbackGenerated
	}

	override fun close(): Observable<Any> {
		return Observable.merge(
				RxView.clicks(findViewById<ImageView>(R.id.ivClose)),
				backButtonPressedSubject
		)
	}

	override fun selectItem(item: FeedbackModel.Item) {
		notifyDataSetChanged(item)
		// The position found here counts the blank first row.
		val index = orderItems.indexOf(item)
		findViewById<RecyclerView>(R.id.rvFeedback).scrollToPosition(index)
	}
}

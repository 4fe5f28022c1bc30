/*
 * A custom LinearLayout that lists hearing profiles in a RecyclerView, shows a loading spinner or
 * placeholder text around that list, and reports toolbar back taps and row taps as Rx streams.
 * setViewModel must run after inflation and before anything reads the list. It stores the view
 * model, builds the adapter, then subscribes to the view model's reload and change streams. The
 * adapter has no copy of the data: it reads the count and each item straight from the view model,
 * so rows refresh only when profilesChanged fires.
 */
package com.weltevan.streaming.modules.settings.assessment_results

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
import com.weltevan.streaming.bl.api.HearingProfile
import com.weltevan.streaming.modules.common.LoadingPresentable
import com.weltevan.streaming.modules.common.PlaceholderPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.toolbox.util.FormattingService

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.Date

class AssessmentResultsView : LinearLayout, AssessmentResultsInteractor.AssessmentResultsPresenter, LoadingPresentable, PlaceholderPresentable, TrackablePresentable {

    override val placeholderLabel: TextView get() = findViewById(R.id.placeholderTextView)

    // Subjects.
    private val itemSelectedSubject: PublishSubject<HearingProfile> = PublishSubject.create()
    /**
     * Emits Unit on each toolbar navigation tap; as a PublishSubject it drops taps that happen
     * before anyone subscribes.
     */
    private val backButtonPressedSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Created in setupRecyclerView; the profilesChanged handler uses it, so it must exist before
     * the bindings are made.
     */
    private lateinit var viewAdapter: AssessmentResultsAdapter

    /**
     * Set only by setViewModel; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: AssessmentResultsViewModel

    /**
     * Holds the two view model subscriptions made in createUiBindings.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    // Constructors.
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // View lifecycle.
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Toolbar.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { backButtonPressedSubject.onNext(Unit) }
    }

    // Binds loading state, placeholder and list updates to the view model.
    private fun createUiBindings() {
        compositeDisposable.addAll(
            viewModel.isReloading().subscribe {
                // The spinner shows only while reloading an empty list; once rows exist it stays
                // hidden, so a refresh does not cover content already on screen.
                if (viewModel.numberOfItems() == 0) {
                    if (it) {
                        showLoading()
                    } else {
                        hideLoading()
                    }
                } else {
                    hideLoading()
                }
                // The placeholder appears only after loading ends with nothing to show: 0 items
                // while not reloading shows it, and 0 items while reloading shows the spinner
                // instead.
                if (viewModel.numberOfItems() == 0 && !it) {
                    showPlaceholder()
                } else {
                    hidePlaceholder()
                }
            },
            viewModel.profilesChanged().subscribe {
                // Redraws every row, because the change stream says only that the list changed,
                // not which rows did.
                viewAdapter.notifyDataSetChanged()
            }
        )
    }

    private fun setupRecyclerView() {
        viewAdapter = AssessmentResultsAdapter()
        findViewById<RecyclerView>(R.id.contentRecyclerView).adapter = viewAdapter
        findViewById<RecyclerView>(R.id.contentRecyclerView).layoutManager = LinearLayoutManager(context)
    }

    // Presents AssessmentResultsPresenter.
    override fun setViewModel(viewModel: AssessmentResultsViewModel) {
        this.viewModel = viewModel
        // The adapter must be built before createUiBindings, since a reload stream that replays
        // its state (as a BehaviorRelay does) fires during subscribe.
        setupRecyclerView()
        createUiBindings()
    }

    // Outputs AssessmentResultsPresenter.
    override fun backButtonPressed(): Observable<Any> = backButtonPressedSubject

    override fun profileSelected(): Observable<HearingProfile> = itemSelectedSubject

    override val trackingScreenId: String get() = "ms_assessment_results"

    private inner class AssessmentResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ms_settings_assessment_results_cell, parent, false)
            return AssessmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val assessmentViewHolder = holder as AssessmentViewHolder
            // The !! relies on position staying below getItemCount, which reads the same view
            // model count.
            val assessmentResult = viewModel.itemAtIndex(position)!!
            assessmentViewHolder.setData(assessmentResult)
        }

        override fun getItemCount(): Int {
            return viewModel.numberOfItems()
        }

        inner class AssessmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            fun setData(hearingProfile: HearingProfile) {
                // The listener is replaced on every bind, so a recycled row reports the profile it
                // now shows.
                itemView.setOnClickListener {
                    itemSelectedSubject.onNext(hearingProfile)
                }
                itemView.findViewById<TextView>(R.id.nameLabel).text = hearingProfile.name
                // A profile with no date shows the current time.
                itemView.findViewById<TextView>(R.id.dateLabel).text = readableDate(hearingProfile.date ?: Date())
                // A null score shows as 0%; a score of 85 becomes "85%", since %% is a literal
                // percent sign.
                itemView.findViewById<TextView>(R.id.scoreLabel).text = java.lang.String.format("%d%%", hearingProfile.score ?: 0)
            }

            private fun readableDate(timestamp: Date) : String {
                // The pattern gives month/day/year and a 12-hour clock with an AM/PM marker. A new
                // formatter is built on every bind.
                val dateFormatter = FormattingService.dateFormatterWithFormat("MM/dd/yyyy hh:mm:ss a")
                return dateFormatter.format(timestamp)
            }
        }
    }
}

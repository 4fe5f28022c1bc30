/*
 * Shows DSP parameter profiles in a swipeable RecyclerView and turns user gestures into Rx
 * streams. onFinishInflate creates the adapter; setViewModel then stores the view model and
 * subscribes to its reload and change streams. Each emission refreshes the whole list and chooses
 * between spinner, placeholder or neither. Tapping a row emits on profileSelected, tapping its
 * revealed delete control emits on profileDeleted, and clicks on the dimmed background come out of
 * hideProfiles. The adapter reads count and items straight from the view model, so setViewModel
 * must run before the list asks for items.
 */
package com.weltevan.streaming.modules.profile_selector

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.weltevan.processing.dsp.DspParametersSet
import com.weltevan.streaming.R
import com.weltevan.streaming.modules.common.PlaceholderPresentable
import com.weltevan.streaming.modules.common.TrackablePresentable
import com.weltevan.streaming.ui.center_layout_manager.CenterLayoutManager
import com.weltevan.toolbox.widget.SwipeItemLayout

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Locale

class ProfileSelectorView : ConstraintLayout,
        ProfileSelectorInteractor.ProfileSelectorPresenter,
        PlaceholderPresentable, TrackablePresentable {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    override val placeholderLabel: TextView
        get() = findViewById(R.id.tvPlaceholder)

    /**
     * Subjects fed by row taps; as PublishSubject does not replay, subscribers only get profiles
     * tapped after they subscribe.
     */
    private val profileSelectedSubject: PublishSubject<DspParametersSet> =
            PublishSubject.create()
    private val profileDeletedSubject: PublishSubject<DspParametersSet> =
            PublishSubject.create()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Set by setViewModel; reading it before then, for example from getItemCount, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ProfileSelectorViewModel
    private lateinit var viewAdapter: ProfileAdapter

    /**
     * Runs once the XML children exist, so rvProfiles can be found; the adapter is created here
     * while the view model may still be unset.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        viewAdapter = ProfileAdapter()
        findViewById<RecyclerView>(R.id.rvProfiles).apply {
            setHasFixedSize(true)
            layoutManager = CenterLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = viewAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    /**
     * Merges the reloading stream with profile changes mapped to the current isReloading, so both
     * yield a Boolean and each event redraws the list and re-checks the empty state.
     */
    private fun createUiBindings() {
        compositeDisposable.addAll(
            Observable
                .merge(
                    viewModel.isReloadingStream(),
                    viewModel.profilesChanged().map { viewModel.isReloading }
                )
                .subscribe { isReloading ->
                    viewAdapter.notifyDataSetChanged()
                    // (reloading, list is empty)
                    val state = Pair(isReloading, viewModel.count == 0)
                    // Example: reloading with zero profiles shows only the spinner, finished with
                    // zero shows only the placeholder, and any non-empty list hides both, even
                    // while reloading.
                    if (state == Pair(true, true)) {
                        findViewById<ProgressBar>(R.id.indicator).isVisible = true
                        hidePlaceholder()
                    } else if (state == Pair(false, true)) {
                        findViewById<ProgressBar>(R.id.indicator).isVisible = false
                        showPlaceholder()
                    } else {
                        findViewById<ProgressBar>(R.id.indicator).isVisible = false
                        hidePlaceholder()
                    }
                }
        )
    }

    /**
     * The bindings start here rather than in onFinishInflate because they read the view model.
     */
    override fun setViewModel(viewModel: ProfileSelectorViewModel) {
        this.viewModel = viewModel
        createUiBindings()
    }

    override fun profileSelected(): Observable<DspParametersSet> = profileSelectedSubject
    override fun profileDeleted(): Observable<DspParametersSet> = profileDeletedSubject

    /**
     * Emits one item per click on the dimmed background view.
     */
    override fun hideProfiles(): Observable<Any> {
        return RxView.clicks(findViewById<View>(R.id.dimmed_background))
    }

    override val trackingScreenId: String get() = "streaming_profile_selector"

    /**
     * Holds no list of its own: count and items come from the view model on each call, so
     * notifyDataSetChanged after a change is what brings the rows in sync.
     */
    private inner class ProfileAdapter :
        RecyclerView.Adapter<ProfileAdapter.ProfileHolder>() {

        inner class ProfileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindView(profile: DspParametersSet) {
                // Profiles with a null or empty name are titled by their timestamp as abbreviated
                // month, day, year and 12-hour time with AM/PM, in the device locale.
                val profileName =
                        when {
                            TextUtils.isEmpty(profile.name) -> {
                                SimpleDateFormat("MMM dd yyyy, hh:mm a", Locale.getDefault())
                                        .format(profile.timestamp)
                            }
                            else -> {
                                profile.name
                            }
                        }

                itemView.findViewById<TextView>(R.id.tvTitle).text = profileName
                // The checkmark reflects selection at bind time and changes only on the next
                // rebind.
                itemView.findViewById<ImageView>(R.id.ivCheckmark).isVisible =
                        viewModel.profileIsSelected(profile)

                // Alias for this holder, used by the listeners below to reach its itemView.
                val holder = this

                // Listeners are set on every bind because holders are recycled; each replaces the
                // last and captures the current profile. A tap on an open row only closes it, so
                // revealing delete never also selects.
                itemView.findViewById<SwipeItemLayout>(R.id.siRoot).setOnClickListener {
                    when {
                        holder.itemView.findViewById<SwipeItemLayout>(R.id.siRoot).isOpened -> {
                            holder.itemView.findViewById<SwipeItemLayout>(R.id.siRoot)
                                    .closeWithAnim()
                        }
                        else -> {
                            profileSelectedSubject.onNext(profile)
                        }
                    }
                }

                // Closes the row before reporting deletion, so the view is not left open when
                // recycled.
                itemView.findViewById<RelativeLayout>(R.id.rlDeleteProfile).setOnClickListener {
                    holder.itemView.findViewById<SwipeItemLayout>(R.id.siRoot).closeWithAnim()
                    profileDeletedSubject.onNext(profile)
                }

                itemView.findViewById<SwipeItemLayout>(R.id.siRoot).apply {
                    // Only deletable profiles, those neither selected nor initial defaults, can be
                    // swiped to reveal the delete control.
                    isSwipeAble = viewModel.canDeleteProfile(profile)
                    setDelegate(object : SwipeItemLayout.SwipeItemLayoutDelegate {
                        // Opening or starting to open a row first closes and forgets every tracked
                        // row, so after an open only this layout remains in openedSil.
                        override fun onSwipeItemLayoutOpened(swipeItemLayout: SwipeItemLayout) {
                            closeOpenedSwipeItemLayoutWithAnim()
                            openedSil.add(swipeItemLayout)
                        }

                        override fun onSwipeItemLayoutClosed(swipeItemLayout: SwipeItemLayout) {
                            openedSil.remove(swipeItemLayout)
                        }

                        override fun onSwipeItemLayoutStartOpen(swipeItemLayout: SwipeItemLayout) {
                            closeOpenedSwipeItemLayoutWithAnim()
                        }
                    })
                }
            }
        }

        /**
         * Layouts reported open by the swipe delegate, shared by all holders of this adapter.
         */
        private val openedSil = java.util.ArrayList<SwipeItemLayout>()

        override fun getItemCount(): Int {
            return viewModel.count
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ProfileHolder {
            return ProfileHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.streaming_profile_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(
            holder: ProfileHolder,
            position: Int
        ) {
            // Looks the profile up by adapterPosition; the !! throws if the view model returns
            // null for that index.
            holder.bindView(viewModel.profile(holder.adapterPosition)!!)
        }

        /**
         * Closes every tracked row with animation and empties the list; with nothing tracked it
         * does nothing.
         */
        fun closeOpenedSwipeItemLayoutWithAnim() {
            for (sil in openedSil) {
                sil.closeWithAnim()
            }
            openedSil.clear()
        }
    }
}

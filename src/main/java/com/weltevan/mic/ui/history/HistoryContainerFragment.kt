/*
 * Hosts the call history screen, where a segmented control switches between two child list
 * fragments: one for all calls and one for missed calls. Each child is created on its first
 * selection and then reused. The Edit, Clear and Done bar buttons drive edit mode on whichever
 * child the segment field points to. That field is the shared state: it is read from arguments,
 * changed by the segmented listener and by onTabChanged, and chooses the target of every edit,
 * clear and done action. Clearing and marking missed calls read both write the CoreHistoryCall
 * table and announce MissedCallChangedEvent on the bus.
 */
package com.weltevan.mic.ui.history

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.weltevan.mic.R
import com.weltevan.mic.event.MissedCallChangedEvent
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.history.call.HistoryDataFragment
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.widget.BadgeView
import info.hoang8f.android.segmented.SegmentedGroup

class HistoryContainerFragment : BaseFragment(), View.OnClickListener {
    /**
     * Created by the segmented listener on the first selection of its segment and reused
     * afterwards; it is null until then, so getCurrentFragment can return null.
     */
    private var allCallsFragment: HistoryDataFragment? = null
    private var missedCallsFragment: HistoryDataFragment? = null
    /**
     * Defaults to ALL_CALLS when no arguments are given, and is updated before each child fragment
     * swap.
     */
    private var segment: HistorySegment = HistorySegment.ALL_CALLS
    /**
     * Main-thread handler used for the delayed segment check and for the delayed bus post after
     * clearing.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        const val ALL_CALLS_TAG = "all_calls"
        const val MISSED_CALLS_TAG = "missed_calls"
    }

    val currentSegment: HistorySegment
        get() = segment

    /**
     * Throws if the fragment has no view yet, because requireView is used.
     */
    fun setMissedCallBadge(value: Int) {
        requireView().findViewById<BadgeView>(R.id.missedCallBadge).setBadgeValue(value)
    }

    /**
     * Edit shows Clear and Done; Done restores Edit alone; Clear asks for confirmation first. Each
     * action reaches only the current child, and only if that child exists.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.editBarButton) {
            requireView().findViewById<TextView>(R.id.editBarButton) .visibility = View.GONE
            requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.VISIBLE
            this.getCurrentFragment()?.edit()
        } else if (v.id == R.id.clearBarButton) {
            // Only the positive button acts; the dialog is dismissed on either choice.
            ToolApplication.getApp().alert(context, resources.getString(R.string.clear_all_recents), null, null, resources.getString(R.string.ok), resources.getString(R.string.cancel), { dialog, which ->
                dialog.dismiss()

                if (DialogInterface.BUTTON_POSITIVE == which) {
                    // Deletes every CoreHistoryCall row, not only those of the current segment.
                    delete(CoreHistoryCall::class)
                            .execute()
                    // Empties only the current child's list; the other child is not told here.
                    this.getCurrentFragment()?.apply {
                        clear()
                    }
                    requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
                    // Deferred by 200 ms on the main thread, so listeners receive the event after
                    // this click handler has finished.
                    handler.postDelayed({
                        BusProvider.getBus().post(MissedCallChangedEvent())
                    }, 200)
                }
            })
        } else if (v.id == R.id.doneBarButton) {
            requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
            this.getCurrentFragment()?.apply {
                done()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // If arguments are present, they must hold a HistorySegment under SEGMENT, otherwise
            // the cast throws.
            segment = this.getSerializable(HistoryBaseFragment.SEGMENT) as HistorySegment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.history_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TrackingService.sharedInstance.trackScreenAppearance("mic_history_list")
        // Clear and Done start hidden; Edit's visibility is left to checkSegmented and the
        // data-loaded callbacks.
        requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.editBarButton).apply {
            setOnClickListener(this@HistoryContainerFragment)
        }
        requireView().findViewById<TextView>(R.id.doneBarButton).apply {
            setOnClickListener(this@HistoryContainerFragment)
        }
        requireView().findViewById<TextView>(R.id.clearBarButton).apply {
            setOnClickListener(this@HistoryContainerFragment)
        }
        // The check itself is deferred by 100 ms, so the listener set below is already in place
        // when it fires and handles the swap.
        checkSegmented()
        requireView().findViewById<SegmentedGroup>(R.id.segmented).apply {
            setOnCheckedChangeListener { _group, checkedId ->
                if (checkedId == R.id.all) {
                    requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE

                    // Runs before segment is changed, so it sees the segment being left; only a
                    // move from missed to all clears the new flags.
                    markCallAsRead()
                    segment = HistorySegment.ALL_CALLS

                    if (allCallsFragment == null) {
                        allCallsFragment = HistoryDataFragment()
                        // Called when the child reports its data. An empty list hides all three
                        // buttons; otherwise only Edit shows and the current child leaves edit
                        // mode.
                        allCallsFragment!!.onDataLoaded = { isEmpty ->
                            if (isEmpty) {
                                requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
                            } else {
                                requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
                                // getCurrentFragment follows segment, so if the user has already
                                // switched away, done() goes to the other child.
                                this@HistoryContainerFragment.getCurrentFragment()?.done()
                            }
                        }
                        allCallsFragment!!.arguments = Bundle().apply {
                            putSerializable(HistoryBaseFragment.SEGMENT, HistorySegment.ALL_CALLS)
                        }
                    } else if (allCallsFragment!!.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                    }
                    // commitAllowingStateLoss lets the swap go ahead even after state has been
                    // saved, at the cost of this change not being restored.
                    fragmentManager?.beginTransaction()
                            ?.replace(R.id.history_layout, allCallsFragment!!, ALL_CALLS_TAG)
                            ?.commitAllowingStateLoss()
                } else if (checkedId == R.id.missed) {
                    // Unlike the all branch, switching to missed marks nothing as read.
                    requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE

                    segment = HistorySegment.MISSED_CALLS
                    if (missedCallsFragment == null) {
                        missedCallsFragment = HistoryDataFragment()
                        missedCallsFragment!!.onDataLoaded = { isEmpty ->
                            if (isEmpty == true) {
                                requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
                            } else {
                                requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
                                this@HistoryContainerFragment.getCurrentFragment()?.done()
                            }
                        }
                        missedCallsFragment!!.arguments = Bundle().apply {
                            putSerializable(HistoryBaseFragment.SEGMENT, HistorySegment.MISSED_CALLS)
                        }
                    } else {
                        if (missedCallsFragment!!.isEmpty()) {
                            requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.GONE
                        } else {
                            requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                        }
                    }

                    fragmentManager?.beginTransaction()
                            ?.replace(R.id.history_layout, missedCallsFragment!!, MISSED_CALLS_TAG)
                            ?.commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Refreshes the badge each time the screen returns, using the count held by the host activity;
     * the host must be a MICTabBarActivity or the cast throws.
     */
    override fun onResume() {
        super.onResume()
        setMissedCallBadge((activity as MICTabBarActivity).newMissedCallsCount)
    }

    /**
     * Example: leaving the missed segment with three new missed calls sets isNew to false on every
     * row where it was true and posts the changed event. With zero new calls, or from the all
     * segment, it does nothing.
     */
    private fun markCallAsRead() {
        val missedCallCount = (activity as MICTabBarActivity).newMissedCallsCount
        if (segment == HistorySegment.MISSED_CALLS && missedCallCount > 0) {
            SQLite.update(CoreHistoryCall::class.java)
                    .set(CoreHistoryCall_Table.isNew.`is`(false))
                    .where(CoreHistoryCall_Table.isNew.`is`(true))
                    .execute()

            BusProvider.getBus().post(MissedCallChangedEvent())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Checking the all button fires the listener set in onViewCreated, which creates
        // allCallsFragment; the replace below depends on that having happened.
        requireView().findViewById<SegmentedGroup>(R.id.segmented).apply {
            findViewById<RadioButton>(R.id.all).apply { isChecked = true }
        }
        // Shows the all-calls list first; a different starting segment takes over when
        // checkSegmented's delayed check runs.
        fragmentManager!!.beginTransaction().replace(R.id.history_layout, allCallsFragment!!, ALL_CALLS_TAG).commitAllowingStateLoss()
    }

    /**
     * Resets the bar to no buttons, then lets checkSegmented re-show Edit if the chosen child has
     * data, and takes that child out of edit mode.
     */
    fun onTabChanged(segment: HistorySegment) {
        requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.clearBarButton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.doneBarButton).visibility = View.GONE
        this.segment = segment
        checkSegmented()

        this.getCurrentFragment()?.apply {
            done()
        }
    }

    /**
     * Maps segment to its radio button id and shows Edit when that child exists and has rows. It
     * selects the button after a delay, which triggers the segmented listener and the child swap.
     */
    private fun checkSegmented() {
        val id: Int = when (segment) {
            HistorySegment.ALL_CALLS -> {
                if (allCallsFragment != null && !allCallsFragment!!.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                }
                R.id.all
            }
            HistorySegment.MISSED_CALLS -> {
                if (missedCallsFragment != null && !missedCallsFragment!!.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.editBarButton).visibility = View.VISIBLE
                }
                R.id.missed
            }
        }
        handler.postDelayed({
            // Runs 100 ms later and does nothing if the view no longer exists by then.
            view?.findViewById<SegmentedGroup>(R.id.segmented)?.check(id)
        }, 100)
    }

    fun onBackPressed() {
        (activity as MICTabBarActivity).superOnBackPressed()
    }

    /**
     * Returns null while the child for the current segment has not been created.
     */
    internal fun getCurrentFragment(): HistoryBaseFragment? {
        return when (segment) {
            HistorySegment.ALL_CALLS -> {
                allCallsFragment
            }
            HistorySegment.MISSED_CALLS -> {
                missedCallsFragment
            }
        }
    }
}

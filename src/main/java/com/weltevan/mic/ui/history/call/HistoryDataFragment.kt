/*
 * Shows one call-history segment, either all calls or missed calls, in a list with sticky headers,
 * swipe rows and an empty-state message. onCreate reads the segment from the arguments,
 * onViewCreated builds the adapter and list, and onActivityCreated injects the presenter and
 * attaches itself before the first load. Loads run again on every onResume, and results come back
 * through onHistoryLoaded into the adapter. Each change to the list ends in updateEmptyView, which
 * toggles the empty text and reports emptiness through onDataLoaded. Deleting a row removes it
 * from the database and the adapter, and posts an event on the shared bus.
 */
package com.weltevan.mic.ui.history.call

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raizlabs.android.dbflow.kotlinextensions.delete
import com.weltevan.mic.R
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.event.MissedCallChangedEvent
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.history.HistoryBaseFragment
import com.weltevan.mic.ui.history.HistoryContactInfoActivity
import com.weltevan.mic.ui.history.HistorySegment
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersAdapter
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersDecoration
import javax.inject.Inject

class HistoryDataFragment : HistoryBaseFragment(), HistoryView {

    private var emptyView: TextView? = null

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: HistoryAdapter? = null
    /**
     * Stays ALL_CALLS when the fragment has no arguments; initAdapter uses it to pick the cell
     * mode and updateEmptyView uses it to pick the empty text.
     */
    private var segment: HistorySegment = HistorySegment.ALL_CALLS

    @Inject
    lateinit var presenter: HistoryPresenter

    /**
     * Called at the end of every updateEmptyView with true when the list is empty, and with false
     * when the adapter does not exist yet.
     */
    var onDataLoaded: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The arguments must hold a HistorySegment under SEGMENT; a missing key yields null,
            // and the cast to a non-null type then throws.
            segment = it.getSerializable(HistoryBaseFragment.SEGMENT) as HistorySegment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.history_data_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.empty_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.history_data_list)
        // Requires the fragment to be attached, because activity!! throws otherwise.
        layoutManager = LinearLayoutManager(this@HistoryDataFragment.activity!!)
        recyclerView.layoutManager = layoutManager
        initAdapter()
        recyclerView.adapter = adapter
        // The cast only succeeds because HistoryAdapter implements StickyRecyclerHeadersAdapter;
        // the decoration draws the section headers from it.
        val stickyAdapter = adapter as StickyRecyclerHeadersAdapter<*>

        recyclerView.addItemDecoration(StickyRecyclerHeadersDecoration(stickyAdapter))
        // dragging the list closes any opened swipe item.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    adapter!!.closeOpenedSwipeItemLayoutWithAnim()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as MICTabBarActivity).component.inject(this)
        // The presenter must receive this view before reloadData, since loadData calls back into
        // the view straight away.
        presenter.setHistoryView(this)
        reloadData()
    }

    override fun onResume() {
        super.onResume()
        reloadData()
    }

    override fun startLoadHistory() {
        Logger.d(TAG, "Start load history")
    }

    override fun onHistoryLoaded(calls: List<CoreHistoryCall>) {
        // Hands the loaded calls to the adapter's addAll, then refreshes the empty state.
        adapter?.addAll(calls)
        updateEmptyView()
    }

    private fun initAdapter() {
        adapter = HistoryAdapter(context!!)
        adapter?.setOnItemClickListener(object : HistoryAdapter.OnItemClickListener {

            // Returns early when detached; otherwise it deletes the row by id in the database
            // first, then updates the list and the empty view.
            override fun onDelete(callHistory: CoreHistoryCall) {
                activity ?: return
                delete(CoreHistoryCall::class)
                        .where(CoreHistoryCall_Table.id.eq(callHistory!!.id))
                        .execute()

                BusProvider.bus.post(MissedCallChangedEvent())

                adapter?.remove(callHistory)
                adapter?.closeOpenedSwipeItemLayoutWithAnim()
                updateEmptyView()
            }

            // Dials through the contact field whose formattedData equals the call's
            // formattedNumber. If the call has no contact, or none of its fields match, it dials
            // the bare formattedNumber instead. For example, a call from a number that is not
            // stored on the contact dials the raw number.
            override fun onContactClick(coreHistoryCall: CoreHistoryCall) {
                activity?.let { activity ->
                    if (coreHistoryCall.contact != null) {
                        val coreContactField = coreHistoryCall.contact
                                ?.fields
                                ?.find { contactField ->
                                    coreHistoryCall.formattedNumber == contactField.formattedData
                                }

                        if (coreContactField != null) {
                            MICCallEndpoint.createOutgoingCall(coreContactField, activity)
                        } else {
                            MICCallEndpoint.createOutgoingCall(
                                    coreHistoryCall.formattedNumber, activity)
                        }
                    } else {
                        MICCallEndpoint.createOutgoingCall(
                                coreHistoryCall.formattedNumber, activity)
                    }
                }
            }

            // Opens the contact info screen for the call, but only while the fragment is attached
            // to an activity.
            override fun onItemClick(callHistory: CoreHistoryCall) {
                if (callHistory == null) {
                    return
                }
                activity?.let {
                    HistoryContactInfoActivity.startActivity(it, callHistory)
                }
            }
        })

        // Any segment other than these two keeps the adapter's default mode and is only logged.
        when (segment) {
            HistorySegment.ALL_CALLS -> adapter?.mode = HistoryAdapter.CellMode.REGULAR
            HistorySegment.MISSED_CALLS -> adapter?.mode = HistoryAdapter.CellMode.MISSED
            else -> Logger.d(TAG, "Ignore history tab $segment")
        }
    }

    override fun reloadData() {
        presenter.loadData(segment)
    }

    override fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Counts as empty before onViewCreated has created the adapter.
     */
    fun isEmpty(): Boolean = adapter?.isEmpty ?: true

    /**
     * Any open swipe row is closed before the adapter changes editable, and the same holds in
     * done.
     */
    override fun edit() {
        adapter?.closeOpenedSwipeItemLayoutWithAnim()
        adapter?.editable = true
    }

    override fun done() {
        adapter?.closeOpenedSwipeItemLayoutWithAnim()
        adapter?.editable = false
    }

    /**
     * Clearing also leaves edit mode, so the next items do not appear editable.
     */
    override fun clear() {
        adapter?.clear()
        adapter?.editable = false
        updateEmptyView()
    }

    /**
     * Segments other than all and missed calls keep whatever text the empty view already had.
     */
    override fun updateEmptyView() {
        if (adapter?.isEmpty == true) {
            emptyView?.visibility = View.VISIBLE
            when (segment) {
                HistorySegment.ALL_CALLS -> emptyView?.setText(R.string.no_recent_calls)
                HistorySegment.MISSED_CALLS -> emptyView?.setText(R.string.no_missed_calls)
                else -> Unit
            }
        } else {
            emptyView?.visibility = View.GONE
        }
        onDataLoaded?.invoke((adapter?.isEmpty == true))
    }

    companion object {
        const val TAG = "HistoryDataFragment"
    }
}

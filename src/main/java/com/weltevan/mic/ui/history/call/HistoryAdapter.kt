/*
 * Turns call-history entries into RecyclerView rows, each with a swipe-to-delete action and a
 * sticky header for its day. Entries come from getItem in the base adapter.
 * HistoryViewHolder.bindBean sets each row's labels, colours and visibility from the entry's
 * direction and failure state and from the adapter's mode and editable values. getHeaderId gives
 * every entry on the same local calendar day the same id, and onBindHeaderViewHolder labels that
 * day as today, yesterday or a formatted date. Swipe rows that are open are tracked in openedSil
 * so that opening one row closes the others, and taps go to the listener set by
 * setOnItemClickListener.
 */
package com.weltevan.mic.ui.history.call

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.weltevan.mic.R
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.widget.SwipeItemLayout
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HistoryAdapter(private val context: Context) :
    HistoryBaseAdapter<HistoryAdapter.HistoryViewHolder>(),
    StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until setOnItemClickListener is called, so taps made before then are dropped by
     * the safe calls in bindBean.
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Read on each bind, so setting it alone leaves rows already on screen unchanged until they
     * are bound again.
     */
    var mode: CellMode = CellMode.REGULAR

    /**
     * Swipe layouts that are open now, shared by all rows; the swipe delegate adds to it and
     * closeOpenedSwipeItemLayoutWithAnim empties it.
     */
    val openedSil: ArrayList<SwipeItemLayout> = ArrayList()
    /**
     * Rows show the delete area only when this is exactly true, so null works like false, and the
     * setter rebinds every row so the change shows at once.
     */
    internal var editable: Boolean? = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    enum class CellMode {
        REGULAR, MISSED
    }

    interface OnItemClickListener {
        fun onItemClick(callHistory: CoreHistoryCall)
        fun onDelete(callHistory: CoreHistoryCall)
        fun onContactClick(callHistory: CoreHistoryCall)
    }

    init {
        // Stable ids come from getItemId, so each entry needs its own id for rows to be reused
        // correctly.
        setHasStableIds(true)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    /**
     * Creates a new views for a list item to be displayed
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false)

        return HistoryViewHolder(view)
    }

    /**
     * Replaces the content in the views that are displayed
     *
     *
     * That ViewHolder will be used after by the adapter once this
     * callback is called
     */
    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val bean = getItem(position)
        holder.bindBean(bean)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    override fun getHeaderId(position: Int): Long {
        // Entries without a date all return -1 and so share one header, which
        // onBindHeaderViewHolder leaves without new text.
        val date = getItem(position).date ?: return -1L

        // Uses the default calendar and time zone, so the grouping follows the device's local day.
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Entries with the same year and day-of-year value (1 to 366) share an id and so fall
        // under one sticky header.
        return calendar[Calendar.YEAR].toLong() * 1000L + calendar[Calendar.DAY_OF_YEAR].toLong()
    }

    /**
     * ViewHolder to display a call history entry
     */
    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // contact name or number of call
        private val contactLabel: TextView = itemView.findViewById(R.id.call_number)
        private val timeLabel: TextView = itemView.findViewById(R.id.call_time)

        // call type name
        // and call type icon
        private val callDirectionIcon: ImageView = itemView.findViewById(R.id.call_direction_icon)
        private val callDirectionLabel: TextView = itemView.findViewById(R.id.call_direction_label)
        private val callDirectionView: LinearLayout = itemView.findViewById(R.id.call_direction)

        private val unseenCallIndicator: ImageView = itemView.findViewById(R.id.unseen)

        private val infoButton: ImageView = itemView.findViewById(R.id.info_icon)

        private val swipeRoot: SwipeItemLayout =
            itemView.findViewById(R.id.item_swipe_root)

        private val delete: ImageView = itemView.findViewById(R.id.delete_history)

        private val deleteLayout: RelativeLayout = itemView.findViewById(R.id.delete_layout)


        fun bindBean(historyCall: CoreHistoryCall?) {
            // A null entry leaves the recycled row showing whatever it showed before.
            historyCall ?: return
            historyCall.contact?.let {
                contactLabel.text = it.fullName
            } ?: historyCall.formattedNumber.let {
                contactLabel.text = it
            }
            // REGULAR shows the direction and hides the unseen marker while keeping its space;
            // MISSED hides the direction and makes the marker fully opaque only for entries not
            // seen before.
            when (mode) {
                CellMode.REGULAR -> {
                    callDirectionView.visibility = View.VISIBLE
                    unseenCallIndicator.visibility = View.INVISIBLE
                }
                CellMode.MISSED -> {
                    callDirectionView.visibility = View.GONE
                    unseenCallIndicator.visibility = View.VISIBLE
                    unseenCallIndicator.alpha = if (historyCall.isNotSeenBefore) 1f else 0f
                }
            }

            // The failure state decides the incoming label (missed or incoming) and the orange
            // tint, so a failed outgoing call keeps the outgoing label but turns orange.
            val isCallFailed = CoreHistoryCall.CoreHistoryCallState.FAILED.value == historyCall.state
            // Needs incoming to be set on every entry that is bound.
            if (historyCall.incoming!!) {
                callDirectionLabel.setText(
                    if (isCallFailed) R.string.missed else R.string.incoming
                )
                callDirectionIcon.setImageResource(R.drawable.icon_incoming_call)
            } else {
                callDirectionLabel.setText(R.string.outgoing)
                callDirectionIcon.setImageResource(R.drawable.icon_outgoing_call)
            }

            val tintColor = ContextCompat.getColor(context,
                if (isCallFailed) R.color.orange else R.color.sky_blue)

            val date = historyCall.date
            // Formats the time on a 12-hour clock with an AM/PM marker; a missing date clears the
            // time label.
            val dateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
            timeLabel.text = date?.let { dateFormat.format(it) }
            timeLabel.setTextColor(tintColor)
            callDirectionLabel.setTextColor(tintColor)
            callDirectionIcon.setColorFilter(tintColor)
            infoButton.setColorFilter(tintColor)
            if (isCallFailed) {
                contactLabel.setBackgroundResource(R.drawable.common_orange_button)
            } else {
                contactLabel.setBackgroundResource(R.drawable.common_light_blue_button)
            }

            deleteLayout.visibility = if (editable == true) View.VISIBLE else View.GONE

            // Listeners are set again on every bind so that they hold this row's current entry
            // rather than the one bound before recycling.
            infoButton.setOnClickListener { onItemClickListener?.onItemClick(historyCall) }
            delete.setOnClickListener { onItemClickListener?.onDelete(historyCall) }
            deleteLayout.setOnClickListener { swipeRoot.openWithAnim() }
            // While the row is swiped open, tapping the name closes it instead of opening the
            // contact.
            contactLabel.setOnClickListener {
                if (swipeRoot.isOpened) swipeRoot.closeWithAnim()
                else onItemClickListener?.onContactClick(historyCall)
            }
            // The delegate closes every open row when a swipe starts and again once it has opened,
            // then records the new one, so only the latest row stays open.
            swipeRoot.setDelegate(object :
                SwipeItemLayout.SwipeItemLayoutDelegate {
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

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The layout's root must be a TextView, because onBindHeaderViewHolder casts the header
        // view to one.
        return object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_header, parent, false)
        ) {}
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textView = holder.itemView as TextView
        val date = getItem(position).date
        // An undated entry keeps whatever text the recycled header last had.
        date?.let {
            val isToday: Boolean = FormattingService.isToday(it)
            val isYesterday: Boolean = FormattingService.isYesterday(it)
            if (isToday) textView.setText(R.string.today)
            else if (isYesterday) textView.setText(R.string.yesterday)
            else textView.text = FormattingService.dateFormatter(it.time)
        }
    }

    fun closeOpenedSwipeItemLayoutWithAnim() {
        // Closes each tracked layout with its animation, then empties the list so stale layouts
        // are not closed again.
        for (sil in openedSil) {
            sil.closeWithAnim()
        }
        openedSil.clear()
    }
}

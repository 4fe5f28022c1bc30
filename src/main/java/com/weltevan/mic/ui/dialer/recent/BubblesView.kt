/*
 * Shows a horizontal strip of round contact bubbles in a circular recycler and starts a call or
 * flow when one is tapped. In recents mode the strip holds three fixed bubbles (experts, test
 * call, streaming), followed by recent contacts padded with empty bubbles. In suggestions mode it
 * holds exactly five cells, filled from the dialing helper's callee candidates.
 * notifyDataSetChanged feeds recents and updateSuggestions picks candidates and switches mode;
 * both make the adapter rebind, and each rebind picks its populate method by the current mode.
 */
package com.weltevan.mic.ui.dialer.recent

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.weltevan.mic.R
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.dialing.RecentBubbleTracking
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContactField
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager
import com.weltevan.mic.ui.dialer.BottomDialogView
import com.weltevan.mic.util.AvatarUtils
import com.weltevan.streaming.MobileStreamingInitializer
import com.weltevan.toolbox.util.DpUtils

import kotlinx.android.synthetic.main.bubbles_layout.view.*

class BubblesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // Holds the views of one item_recent cell; flBg is the frame that hosts the shared streaming
    // animation and is hidden in every other cell.
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.item_text)
        var icon: ImageView = itemView.findViewById(R.id.item_img)
        var iconFront: ImageView = itemView.findViewById(R.id.item_img_front)
        var item: ViewGroup = itemView.findViewById(R.id.item)
        var flBg: FrameLayout = itemView.findViewById(R.id.flBg)
    }

    private val adapter = BubblesAdapter()
    private var recents: ArrayList<CoreContact?> = arrayListOf()
    private var suggestions: ArrayList<CoreContact?> = arrayListOf()
    // Adapter positions 0 to 2 are the fixed bubbles, so recent n sits at adapter position n + 3.
    private val reservedBubblesCount = 3
    // Lower bound on cells in recents mode, and both the cap on suggestions and the fixed cell
    // count in suggestions mode.
    private val minimumNumberOfBubbles = 5
    // Maps a suggestion-mode adapter position to an index in suggestions: position 2 shows
    // suggestion 0, positions 1 and 3 show suggestions 1 and 2, and the outer positions 0 and 4
    // show suggestions 3 and 4, so the first candidate sits in the middle.
    private val suggestionCellsOrder = arrayListOf(3, 1, 0, 2, 4)

    enum class Mode {
        RECENTS,
        SUGGESTIONS,
    }
    // Every assignment, even of the same value, asks the adapter to rebind all cells, since
    // binding and item count both depend on the mode.
    private var mode = Mode.RECENTS
        set(value: Mode) {
            adapter.notifyDataSetChanged()
            field = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.bubbles_layout, this)
        val circularMode: ItemViewMode = CircularHorizontalMode()
        val layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        circleRecyclerView.layoutManager = layoutManager
        circleRecyclerView.setViewMode(circularMode)
        circleRecyclerView.isNeedCenterForce = true
        circleRecyclerView.isNeedLoop = false
        // Three empty recents make the strip six cells long until real recents arrive.
        recents = arrayListOf(null, null, null)
        circleRecyclerView.adapter = adapter
    }

    // Replaces the recents and pads them so that, with the three fixed bubbles, there are at least
    // five cells. Example: one recent gets one null pad and five cells; four recents get no
    // padding and seven cells.
    fun notifyDataSetChanged(recents: List<CoreContact>) {
        this.recents.clear()
        this.recents.addAll(recents)
        // Pad with empty bubbles up to the minimum number of bubbles
        if (recents.size < minimumNumberOfBubbles - reservedBubblesCount) {
            // Only zero or one recents reach here, so this is 2 or 1.
            val numberOfEmptyCells: Int =
                minimumNumberOfBubbles - reservedBubblesCount - recents.size
            if (numberOfEmptyCells > 0) {
                var i = 0
                // Adds one null per pass; the check after adding stops once i reaches the pad
                // count.
                while (true) {
                    i++
                    this.recents.add(null)
                    if (i >= numberOfEmptyCells) {
                        break
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    // Picks suggestions by priority: the contact of the chosen callee field, then the chosen
    // callee contact, then up to five possible contacts, then the contacts of up to five possible
    // fields; otherwise it clears them. The mode then follows whether the list is empty.
    fun updateSuggestions() {
        val calleeContactField: CoreContactField? = DialingHelper.calleeContactField

        when {
            calleeContactField?.contact != null -> {
                this.suggestions = arrayListOf(calleeContactField.contact)
            }
            DialingHelper.calleeContact != null -> {
                this.suggestions = arrayListOf(DialingHelper.calleeContact!!)
            }
            DialingHelper.possibleCalleeContacts.isNotEmpty() -> {
                val possibleCalleeContacts = DialingHelper.possibleCalleeContacts
                val numberOfCells = if (possibleCalleeContacts.size < minimumNumberOfBubbles)
                    possibleCalleeContacts.size else minimumNumberOfBubbles
                // The sublist is copied into a new ArrayList; for example, seven candidates keep
                // the first five.
                this.suggestions = ArrayList(possibleCalleeContacts.subList(0, numberOfCells))
            }
            DialingHelper.possibleCalleeContactFields.isNotEmpty() -> {
                val possibleCalleeContacts = DialingHelper.possibleCalleeContactFields
                    .map { it?.contact }
                val numberOfCells = if (possibleCalleeContacts.size < minimumNumberOfBubbles)
                    possibleCalleeContacts.size else minimumNumberOfBubbles
                this.suggestions = ArrayList(possibleCalleeContacts.subList(0, numberOfCells))
            }
            else -> {
                this.suggestions.clear()
            }
        }

        mode = if (suggestions.isEmpty()) Mode.RECENTS else Mode.SUGGESTIONS
    }

    inner class BubblesAdapter : RecyclerView.Adapter<VH>() {
        /**
         * One Lottie view is created per adapter and reused for the streaming bubble; it loops the
         * streaming_bubble.json asset once played.
         */
        var revolvingAnimationView: LottieAnimationView = LottieAnimationView(context, null)
        init {
            revolvingAnimationView.setAnimation("streaming_bubble.json")
            revolvingAnimationView.loop(true)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(LayoutInflater.from(context).inflate(R.layout.item_recent, parent, false))
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            when (mode) {
                Mode.RECENTS -> {
                    populateRecentCell(holder, position)
                }
                Mode.SUGGESTIONS -> {
                    populateSuggestionCell(holder, position)
                }
            }
        }

        private fun populateSuggestionCell(holder: VH, position: Int) {
            // Indexing with position relies on there being five cells, which getItemCount gives in
            // this mode. Indices past the end of suggestions, such as index 3 with two
            // suggestions, show an empty placeholder.
            val dataIntPos = suggestionCellsOrder[position]
            holder.flBg.visibility = View.INVISIBLE
            if (dataIntPos in suggestions.indices) {
                populateCell(suggestions[dataIntPos], holder)
            } else {
                holder.icon.setImageResource(R.drawable.contact_icon_container)
                holder.icon.setPadding(0, 0, 0, 0)
                holder.icon.background = null
                holder.name.text = ""
                // Unlike populateCell, this branch leaves the item tag and the frame's children as
                // they were; only the frame is hidden.
                holder.iconFront.background = null
            }

            // The listener reads the holder's adapter position at tap time, not the position it
            // was bound at.
            holder.icon.setOnClickListener {
                actionForSuggestion(holder)
            }
        }

        private fun actionForSuggestion(holder: VH) {
            // getOrNull also covers the no-position value of -1 from a holder without a current
            // position, ending the tap with nothing done.
            val dataIntPos = suggestionCellsOrder.getOrNull(holder.adapterPosition) ?: return
            if (dataIntPos in suggestions.indices) {
                RecentBubbleTracking(RecentBubbleTracking.Event.TAPPED_SUGGESTION_BUBBLE).track()
                // A null suggestion, from a field without a contact, is tracked as a tap but
                // places no call.
                suggestions[dataIntPos]?.let { DialingHelper.callContact(it, context) }
            }
        }

        private fun populateRecentCell(holder: VH, position: Int) {
            when (position) {
                0 -> {
                    AvatarUtils.setAvatar(R.drawable.avatar_expert, holder.icon, context)
                    // The 2 dp padding insets the avatar inside the container background, as
                    // populateCell does for contacts with a photo key.
                    holder.icon.setPadding(DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2))
                    holder.icon.background = context.resources.getDrawable(R.drawable.contact_icon_container)
                    holder.iconFront.background = null
                    holder.name.text = context.getString(R.string.experts)
                    holder.flBg.visibility = View.INVISIBLE
                }
                1 -> {
                    AvatarUtils.setAvatar(R.drawable.avatar_bull, holder.icon, context)
                    holder.icon.setPadding(DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2))
                    holder.icon.background = context.resources.getDrawable(R.drawable.contact_icon_container)
                    holder.iconFront.background = null
                    holder.name.text = context.getString(R.string.test_call)
                    holder.flBg.visibility = View.INVISIBLE
                }
                2 -> {
                    // SC Streaming
                    holder.icon.setPadding(DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2))
                    holder.icon.background = context.resources.getDrawable(R.drawable.contact_icon_container)
                    holder.iconFront.background = context.resources.getDrawable(R.drawable.recent_cell_glare)
                    holder.name.text = context.getString(R.string.sc_streaming)
                    // The streaming bubble shows no image; its look comes from the glare overlay
                    // and the animation in flBg.
                    holder.icon.setImageDrawable(null)
                    holder.flBg.visibility = View.VISIBLE
                    // One animation view is shared by all holders, and a view can have only one
                    // parent, so it is moved here from the holder that showed it before (a holder
                    // rebound to another fixed bubble keeps it hidden in its flBg).
                    if (revolvingAnimationView.parent != holder.flBg) {
                        (revolvingAnimationView.parent as? ViewGroup)?.removeView(revolvingAnimationView)
                        holder.flBg.addView(revolvingAnimationView)
                        // Playback starts only when the view changes holder; rebinding the same
                        // holder leaves the animation running.
                        revolvingAnimationView.playAnimation()
                    }
                }
                else -> {
                    holder.flBg.visibility = View.INVISIBLE
                    // Position 3 reads recents[0]; populateCell also empties flBg, which takes the
                    // animation view out of a holder recycled from position 2.
                    populateCell(recents[position - reservedBubblesCount], holder)
                }
            }

            holder.icon.setOnClickListener {
                actionForRecent(holder)
            }

        }

        private fun actionForRecent(holder: VH) {
            // Decides by the position at tap time: the three fixed bubbles open their own flows,
            // and other cells use the contact that populateCell stored in the tag.
            when (holder.adapterPosition) {
                0 -> {
                    RecentBubbleTracking(RecentBubbleTracking.Event.TAPPED_EXPERTS_BUBBLE).track()
                    DialingHelper.callExperts(context)
                }
                1 -> {
                    RecentBubbleTracking(RecentBubbleTracking.Event.TAPPED_TEST_PHRASES_TAPPED).track()
                    DialingHelper.callTestPhrases(context)
                }
                2 -> {
                    // Unlike the other taps, opening streaming records no tracking event.
                    MobileStreamingInitializer.openMobileStreaming(context, null)
                }
                else -> {
                    // A null tag marks a padding bubble, so the user gets a hint instead of a
                    // call.
                    if (holder.item.tag == null) {
                        RecentBubbleTracking(RecentBubbleTracking.Event.TAPPED_EMPTY_BUBBLE).track()
                        showEmptyBubbleHint()
                    } else {
                        RecentBubbleTracking(RecentBubbleTracking.Event.TAPPED_RECENT_BUBBLE).track()
                        DialingHelper.callContact(holder.item.tag as CoreContact, context)
                    }
                }
            }
        }

        /**
         * Shows the empty-bubble hint in a bottom dialog whose got-it button dismisses it; each
         * tap builds a new dialog.
         */
        private fun showEmptyBubbleHint() {
            val popupView = View.inflate(context, R.layout.empty_bubble_alert, null)
            val dialog = BottomDialogView(context, popupView, true, false)
            dialog.show()
            popupView.findViewById<Button>(R.id.gotItButton).setOnClickListener {
                dialog.dismiss()
            }
        }

        override fun getItemCount(): Int {
            // In recents mode the count is three plus the recents list, at least five; for
            // example, four recents give seven. Suggestions mode always has five cells, filled or
            // empty.
            return if (mode == Mode.RECENTS)
                    (reservedBubblesCount + recents.size).coerceAtLeast(minimumNumberOfBubbles)
                else
                    minimumNumberOfBubbles
        }

        private fun populateCell(contact: CoreContact?, holder: VH) {
            // actionForRecent reads this tag; storing null marks the cell as empty.
            holder.item.tag = contact

            holder.iconFront.background = null

            if (contact != null) {
                AvatarUtils.setAvatar(contact, holder.icon, ContactPhotoManager.getInstance(context), context)
                // Contacts with a photo or thumbnail key get the inset container background;
                // others fill the icon with no padding or background.
                if (!TextUtils.isEmpty(contact.photoKey) || !TextUtils.isEmpty(contact.thumbnailKey)) {
                    holder.icon.setPadding(DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2), DpUtils.dp2px(context.resources, 2))
                    holder.icon.background = context.resources.getDrawable(R.drawable.contact_icon_container)
                } else {
                    holder.icon.setPadding(0, 0, 0, 0)
                    holder.icon.background = null
                }

                // Shows the first name when present, else the full name.
                if (!TextUtils.isEmpty(contact.firstName)) {
                    holder.name.text = contact.firstName
                } else {
                    holder.name.text = contact.fullName
                }
            } else {
                holder.icon.setImageResource(R.drawable.contact_icon_container)
                holder.icon.setPadding(0, 0, 0, 0)
                holder.icon.background = null
                holder.name.text = ""
            }

            // Clearing flBg drops the shared animation view if this holder last showed the
            // streaming bubble, so the next streaming bind adds it again and restarts playback.
            holder.flBg.removeAllViews()
            holder.flBg.visibility = View.INVISIBLE
        }
    }
}

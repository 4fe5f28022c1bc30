/*
 * Shows voicemail messages in a RecyclerView list with a sticky day header above each group. Rows
 * can swipe open to show a delete action, and at most one row at a time is expanded to show
 * playback and action controls. Which row is expanded is stored as a stable item id, so each
 * rebind works out its layout again by comparing the message id with that id. Playback goes
 * through the shared VoicemailService listener, and its callbacks are posted to the main thread
 * before they touch the row. The playing flag and the list of open swipe layouts belong to the
 * adapter, so every row shares them.
 */
package com.weltevan.mic.ui.history.voicemail

import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.weltevan.mic.R
import com.weltevan.mic.bl.permissions.PermissionManager
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking
import com.weltevan.toolbox.util.FormattingService
import com.weltevan.toolbox.util.PermissionUtil
import com.weltevan.toolbox.widget.SwipeItemLayout
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Voicemail Adapter
 * Backs the voicemail screen
 */
class VoicemailAdapter(
        val context: Context,
        private val recyclerView: RecyclerView
) : VoicemailBaseAdapter<VoicemailAdapter.VoicemailViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * When this is true, each row shows its delete handle (deleteLayout). The setter rebinds every
     * row so that visible rows pick up the change at once.
     */
    var editable: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * The listener must be set before any callback, delete or delete-handle button is tapped,
     * because those click handlers dereference it with !!.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(voicemail: CoreVoicemailMessage)
        fun onCallBack(voicemail: CoreVoicemailMessage)
        fun onDelete(voicemail: CoreVoicemailMessage)
    }

    /**
     * Swipe layouts that are open at the moment. The delegate in bindBean closes every entry
     * before it adds a newly opened layout, so the list normally holds at most one entry.
     */
    val openedSil = ArrayList<SwipeItemLayout>()
    private var currentExpandRoot: SwipeItemLayout? = null
    /**
     * Id of the one expanded message, or null when every row is collapsed. It outlives view
     * recycling because bindBean checks it again each time a row is bound.
     */
    private var expandedId: Long? = null
    /**
     * One playback flag for the whole adapter, not one per row. togglePlayback reads it with !!,
     * so it must never be set to null.
     */
    var isPlaying: Boolean? = false
    /**
     * Playback callbacks may arrive off the main thread, so they are posted through this handler
     * before they touch any view.
     */
    val handler = Handler(Looper.getMainLooper())

    init {
        // Stable ids are needed because expandCell stores itemId and bindBean compares it with
        // voicemail.id. getItemId returns the message id to keep the two equal.
        setHasStableIds(true)
    }

    inner class VoicemailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val contactLabel: TextView = (itemView.findViewById(R.id.call_number) as TextView)
        private val timeLabel: TextView = (itemView.findViewById(R.id.call_time) as TextView)
        private val dateLabel: TextView = (itemView.findViewById(R.id.date) as TextView)
        internal val unseenCallIndicator: ImageView = (itemView.findViewById(R.id.unseen) as ImageView)
        private val swipeRoot: SwipeItemLayout = itemView.findViewById(R.id.item_swipe_root) as SwipeItemLayout
        private val delete: ImageView = itemView.findViewById(R.id.delete_history) as ImageView
        private val deleteLayout: RelativeLayout = itemView.findViewById(R.id.delete_layout) as RelativeLayout
        private val progressContainer: RelativeLayout = itemView.findViewById(R.id.progress_container) as RelativeLayout
        private val actionContainer: RelativeLayout = itemView.findViewById(R.id.action_container) as RelativeLayout
        private val callbackLabel: TextView  = itemView.findViewById(R.id.callback) as TextView
        private val deleteLabel: TextView = itemView.findViewById(R.id.delete) as TextView
        internal val currentDurationLabel: TextView = itemView.findViewById(R.id.duration) as TextView
        private val overallDurationLabel: TextView = itemView.findViewById(R.id.overall_duration) as TextView
        private val playBtn: ImageView = itemView.findViewById(R.id.play_btn) as ImageView
        private val progressView: ProgressBar = itemView.findViewById(R.id.progress_view) as ProgressBar
        internal val indicator: ProgressBar = itemView.findViewById(R.id.indicator) as ProgressBar
        private val infoIcon: ImageView = itemView.findViewById(R.id.info_icon) as ImageView
        private val info: ViewGroup = itemView.findViewById(R.id.info) as ViewGroup
        internal val speaker: TextView = itemView.findViewById(R.id.speaker) as TextView

        private var animator: ValueAnimator? = null

        /**
         * A null message leaves the recycled views exactly as they were. Otherwise every view is
         * reset here, because a recycled holder may still show another message's playback or
         * expansion state.
         */
        fun bindBean(voicemail: CoreVoicemailMessage?) {
            voicemail ?: return

            /* Determine the display name for the caller */
            val field = voicemail.contactField
            // The display name is the first value present, in this order: the linked contact's
            // full name, the contact field's formatted data, the caller name, then the caller
            // number.
            if (field != null) {
                val contact = field.contact
                if (contact != null) {
                    contactLabel.text = contact.fullName
                } else {
                    contactLabel.text = field.formattedData
                }
            } else if (voicemail.callerName != null) {
                contactLabel.text = voicemail.callerName
            } else {
                contactLabel.text = voicemail.callerNumber
            }

            unseenCallIndicator.visibility = if (voicemail.isNew == true) View.VISIBLE else View.INVISIBLE
            timeLabel.text = voicemail.timestamp?.let { SimpleDateFormat("hh:mm a", Locale.getDefault()).format(it) }
            dateLabel.text = voicemail.timestamp?.let { SimpleDateFormat("dd MMMM yyyy hh:mm a", Locale.getDefault()).format(it) }
            deleteLayout.visibility = if (editable) View.VISIBLE else View.GONE
            currentDurationLabel.text = context.getString(R.string._0_00)
            // Any progress animation left over from the row's earlier message is stopped, and
            // progress goes back to zero.
            animator?.cancel()
            progressView.progress = 0
            playBtn.setImageResource(R.drawable.play_icon)
            overallDurationLabel.text = FormattingService.callDurationFormatter(voicemail.duration)
            speaker.alpha = 0.3f
            speaker.isClickable = false
            speaker.isSelected = false
            // The selected state is set to the new value before the result comes back. If
            // toggleSpeaker reports failure, the button goes back to the speakerphone state read
            // before the toggle.
            speaker.setOnClickListener {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val isSpeakerphoneOn = audioManager.isSpeakerphoneOn
                val targetState = !isSpeakerphoneOn
                speaker.isSelected = targetState
                VoicemailService.sharedInstance.voicemailListener?.toggleSpeaker { result ->
                    if (!result) {
                        speaker.isSelected = isSpeakerphoneOn
                    }
                }
            }

            delete.setOnClickListener { onItemClickListener!!.onDelete(voicemail) }
            deleteLayout.setOnClickListener { swipeRoot.openWithAnim() }

            // A tap on the row body first closes an open swipe. Only when the swipe is already
            // closed does the tap expand a collapsed row or collapse the expanded one.
            swipeRoot.setOnClickListener {
                if (swipeRoot.isOpened) {
                    swipeRoot.closeWithAnim()
                } else if (swipeRoot.isSwipeAble == true) {
                    expandCell()
                } else {
                    minimizeCell()
                }
            }
            // Unlike the row body, the info view closes an open swipe and then also expands or
            // collapses the row in the same tap.
            info.setOnClickListener {
                if (swipeRoot.isOpened) {
                    swipeRoot.closeWithAnim()
                }
                if (swipeRoot.isSwipeAble == true) {
                    expandCell()
                } else {
                    minimizeCell()
                }
            }

            callbackLabel.setOnClickListener { onItemClickListener!!.onCallBack(voicemail) }
            deleteLabel.setOnClickListener { onItemClickListener!!.onDelete(voicemail) }
            playBtn.setOnClickListener { togglePlayback(voicemail) }

            // Opening one row's swipe closes the others, both when the swipe starts and when it
            // finishes. The opened layout is then recorded so the next swipe can close it.
            swipeRoot.setDelegate(object : SwipeItemLayout.SwipeItemLayoutDelegate {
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

            // This holds for every row except the expanded one. For example, with expandedId 7,
            // only the message with id 7 is bound as expanded and cannot be swiped.
            swipeRoot.isSwipeAble = voicemail.id != expandedId
            // A swipeable cell is a collapsed one
            if (swipeRoot.isSwipeAble == true) {
                // This cell is not expanded
                swipeRoot.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
                progressContainer.visibility = View.GONE
                actionContainer.visibility = View.GONE
                dateLabel.visibility = View.GONE
                infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.light_blue_1))
                unseenCallIndicator.background = ContextCompat.getDrawable(context, R.drawable.unseen_voicemail_minimize)
            } else {
                // This cell is expanded
                swipeRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.light_blue_1))
                progressContainer.visibility = View.VISIBLE
                actionContainer.visibility = View.VISIBLE
                dateLabel.visibility = View.VISIBLE
                infoIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
                unseenCallIndicator.background = ContextCompat.getDrawable(context, R.drawable.unseen_voicemail_expand)
            }
        }

        /**
         * The previously expanded layout is made swipeable again. The delayed transition is
         * started before notifyDataSetChanged, so the rebind that swaps both rows' layouts is
         * animated.
         */
        fun expandCell() {
            // Collapse the previously expanded cell, if any
            if (currentExpandRoot != null) {
                currentExpandRoot!!.isSwipeAble = true
            }

            currentExpandRoot = swipeRoot
            expandedId = itemId
            swipeRoot.isSwipeAble = false

            TransitionManager.beginDelayedTransition(recyclerView as ViewGroup)
            notifyDataSetChanged()
        }

        /**
         * This clears the expansion, rebinds all rows so they bind collapsed, and stops any
         * playback that may be running.
         */
        private fun minimizeCell() {
            currentExpandRoot = null
            expandedId = null
            swipeRoot.isSwipeAble = true

            // End the playing
            notifyDataSetChanged()
            VoicemailService.sharedInstance.voicemailListener?.stop()
        }

        fun togglePlayback(voicemail: CoreVoicemailMessage?) {
            voicemail ?: return

            // Without microphone permission, tapping play only asks for it. The user must tap play
            // again after granting it. The context has to be a BaseActivity here, or the cast
            // fails.
            if (!PermissionManager.microphonePermissionGranted) {
                PermissionUtil.requestAudioPermission(context as BaseActivity)
                return
            }

            // Because the flag is shared by the whole adapter, tapping play on any row while a
            // message is playing stops playback instead of starting a new one.
            if (isPlaying!!) {
                /* There's already a voicemail playing */
                showPlaybackUI(voicemail, false)
                VoicemailService.sharedInstance.voicemailListener?.stop()
                isPlaying = false
            } else {
                // Start playing the voicemail
                indicator.visibility = View.VISIBLE
                playBtn.visibility = View.GONE
                VoicemailTracking(VoicemailTracking.Event.PLAYBACK).track()
                VoicemailService.sharedInstance.voicemailListener?.listen(
                    voicemail,
                    context,
                    startHandler = { error ->
                        if (error == null) {
                        // onPrepared
                        handler.post {
                            indicator.visibility = View.GONE
                            showPlaybackUI(voicemail, true)
                            isPlaying = true
                        }
                        } else {
                        // onError
                        handler.post {
                            // On an error the row returns to its idle look, and isPlaying stays
                            // false, so the next tap tries to play again.
                            showPlaybackUI(voicemail, false)
                        }
                        }
                    },
                    finishHandler = {
                        // onComplete
                        handler.post { showPlaybackUI(voicemail, false); isPlaying = false }
                    }
                )
            }
        }

        internal fun showPlaybackUI(voicemail: CoreVoicemailMessage?, isPlaying: Boolean) {
            voicemail ?: return

            playBtn.visibility = View.VISIBLE
            if (isPlaying) {
                playBtn.setImageResource(R.drawable.stop_icon)
                // The animator counts from 0 to 100 over the message duration, treated as
                // milliseconds, and each frame becomes an integer progress value. For example,
                // with a duration of 30000, progress reaches 50 after 15 seconds.
                animator = ValueAnimator.ofFloat(0f, 100f).setDuration(voicemail.duration)
                animator?.addUpdateListener { animation -> progressView.progress = (animation.animatedValue as Float).toInt() }
                animator?.start()
                // The speaker button can only be used while playback runs. In the idle branch it
                // is dimmed, disabled and deselected again.
                speaker.alpha = 1f
                speaker.isClickable = true
            } else {
                playBtn.setImageResource(R.drawable.play_icon)
                animator?.cancel()
                progressView.progress = 0
                currentDurationLabel.text = context.getString(R.string._00_00)
                speaker.alpha = 0.3f
                speaker.isClickable = false
                speaker.isSelected = false
            }
        }

    }

    /**
     * RecyclerView Methods
     */

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VoicemailViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.voicemail_item, viewGroup, false)
        return VoicemailViewHolder(view)
    }

    /**
     * getItem may return null, and bindBean then skips binding.
     */
    override fun onBindViewHolder(holder: VoicemailViewHolder, position: Int) = holder.bindBean(getItem(position))

    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    /**
     * Sticky RecyclerView Header Methods
     */

    override fun getHeaderId(position: Int): Long {
        // Adjacent rows with the same year and day of year share one sticky header. Every message
        // without a timestamp maps to -1, so those share a header too.
        val timestamp = getItem(position).timestamp
        return if (timestamp != null) {
            val calendar = Calendar.getInstance()
            calendar.time = timestamp
            // Day of year is at most 366, which is below 1000, so two days never share an id. For
            // example, day 45 of year Y gives Y*1000+45.
            calendar.get(Calendar.YEAR).toLong() * 1000L + calendar.get(Calendar.DAY_OF_YEAR).toLong()
        } else {
            (-1).toLong()
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The inflated header layout is used as is, and onBindHeaderViewHolder casts its root view
        // to a TextView.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)) {}
    }

    override fun onBindHeaderViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
        val headerText = (viewholder.itemView as TextView)
        val timestamp = getItem(position).timestamp
        // A message without a timestamp leaves the header text as it was. Otherwise the header
        // reads today, yesterday, or a formatted date, checked in that order.
        timestamp?.let{
            val today = FormattingService.isToday(timestamp)
            val yesterday = FormattingService.isYesterday(timestamp)

            if (today) {
                headerText.setText(R.string.today)
            } else if (yesterday) {
                headerText.setText(R.string.yesterday)
            } else {
                val listDate = FormattingService.dateFormatter(timestamp.time)
                headerText.text = listDate
            }
        }
    }

    /**
     * Public Methods
     */

    fun closeOpenedSwipeItemLayoutWithAnim() {
        // Every recorded open layout is closed with animation, and then the list is emptied, so no
        // layout is closed twice by the next call.
        for (sil in openedSil) {
            sil.closeWithAnim()
        }
        openedSil.clear()
    }

}

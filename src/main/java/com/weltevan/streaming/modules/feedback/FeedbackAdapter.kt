/*
 * Shows a list of FeedbackModel items in a RecyclerView, choosing a holder and layout for each
 * item subtype and reporting what the user does through two PublishSubjects. Tapping a root row or
 * an expandable picker row emits that item on datasetChanged, and the subscriber decides how the
 * list changes. Endpoint, text, audiobook, radio and rating rows instead build a Feedback from the
 * item's feedbackGenerator and pass it to modelDidGenerateFeedback. That method emits the Feedback
 * on feedbackGenerated and then shows a confirmation dialog. Every bound row is coloured by
 * updateBg from its level and expanded state, and the adapter itself never adds to or removes from
 * items.
 */
package com.weltevan.streaming.modules.feedback

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.feedback.Feedback
import com.weltevan.streaming.bl.feedback.Rating
import com.weltevan.toolbox.util.Logger

import io.reactivex.subjects.PublishSubject

/**
 * Holds the list and the Context used for colours, theme lookups and dialogs; the context must be
 * able to host dialogs because confirmation and bottom-sheet windows are created from it.
 */
class FeedbackAdapter(
    private val items : ArrayList<FeedbackModel.Item>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Emits each Feedback built from a row, just before the confirmation dialog is shown.
     */
    val feedbackGenerated = PublishSubject.create<Feedback>()
    /**
     * Emits the tapped root or expandable picker item; the adapter neither changes items nor calls
     * any notify method here, so the subscriber must update the list and refresh it.
     */
    val datasetChanged = PublishSubject.create<FeedbackModel.Item>()
    /**
     * The value of each entry is the raw Int view type passed between getItemViewType and
     * onCreateViewHolder; any value not listed in onCreateViewHolder, including HEADER's 100, is
     * given a header holder.
     */
    enum class ItemViewType(val value : Int) {
        HEADER(100),
        ROOT_ITEM(99),
        TABLE_PICKER_ITEM_EXPANDABLE(98),
        TABLE_PICKER_ITEM_ENDPOINT(97),
        TEXT_ENTRY_ITEM(96),
        AUDIO_BOOK_DETAILS_ITEM(95),
        RADIO_DETAILS_ITEM(94),
        RATING_ITEM(93),
    }
    /**
     * Has no fields or bind method, so the header layout is shown exactly as inflated;
     * onBindViewHolder has no branch for it.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class RootItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvSubLabel : TextView = itemView.findViewById(R.id.tvSubLabel)
        private var tvLabel : TextView = itemView.findViewById(R.id.tvLabel)
        private var ivIcon : ImageView = itemView.findViewById(R.id.ivIcon)

        fun bindView(item : FeedbackModel.RootItem) {
            // An expanded root shows a checkmark and its subtitle; a collapsed one shows its own
            // image, and the subtitle is GONE so the row shrinks to the title.
            if (item.isExpanded) {
                ivIcon.setImageResource(R.drawable.icon_checkmark_feedback)
                tvSubLabel.text = item.subtitle
                tvSubLabel.visibility = View.VISIBLE
            } else {
                ivIcon.setImageResource(item.image)
                tvSubLabel.visibility = View.GONE
            }
            this@FeedbackAdapter.updateBg(itemView, item)
            tvLabel.text = item.title
            // The listener is set again on every bind, so a recycled view always reports the item
            // it currently shows.
            itemView.setOnClickListener {
                this@FeedbackAdapter.datasetChanged.onNext(item)
            }
        }
    }

    inner class PickerItemExpandableHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvLabel : TextView = itemView.findViewById(R.id.tvLabel)
        private var ivIcon : ImageView = itemView.findViewById(R.id.ivIcon)

        fun bindView(item: FeedbackModel.TablePickerItemExpandable) {
            // INVISIBLE rather than GONE keeps the icon's space, so the label does not move when
            // the row toggles.
            if (item.isExpanded) ivIcon.visibility = View.VISIBLE
            else ivIcon.visibility = View.INVISIBLE

            this@FeedbackAdapter.updateBg(itemView, item)
            tvLabel.text = item.title
            itemView.setOnClickListener {
                this@FeedbackAdapter.datasetChanged.onNext(item)
            }
        }
    }

    inner class PickerItemEndpointHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var tvLabel : TextView = itemView.findViewById(R.id.tvLabel)
        fun bindView(item: FeedbackModel.TablePickerItemEndpoint) {
            tvLabel.text = item.title
            this@FeedbackAdapter.updateBg(itemView, item)
            // The generator runs at tap time, so the Feedback reflects the moment of the click
            // rather than the moment of binding.
            itemView.setOnClickListener {
                val feedback = item.feedbackGenerator.invoke()
                this@FeedbackAdapter.modelDidGenerateFeedback(feedback)
            }
        }
    }

    /**
     * Acts as its own TextWatcher so it can enable Send only while the suggestion field has text.
     */
    inner class TextEntryHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TextWatcher {
        private val etSuggestion : EditText = itemView.findViewById(R.id.etSuggestion)
        private val llSend : LinearLayout = itemView.findViewById(R.id.llSend)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Reads the field rather than s. For example, typing "a" enables Send at full alpha, and
         * clearing it again disables Send at alpha 0.5.
         */
        override fun afterTextChanged(s: Editable?) {
            if (etSuggestion.text.toString().isNotEmpty()) {
                llSend.isEnabled = true
                llSend.alpha = 1.0f
            } else {
                llSend.isEnabled = false
                llSend.alpha = 0.5f
            }
        }

        fun bindView(item : FeedbackModel.TextEntryItem) {
            etSuggestion.hint = item.placeholder
            // The watcher is registered before the field is cleared, so the clear runs
            // afterTextChanged on an empty field and leaves Send disabled.
            etSuggestion.addTextChangedListener(this)
            etSuggestion.setText("")
            this@FeedbackAdapter.updateBg(itemView, item)
            llSend.isEnabled = false
            llSend.alpha = 0.5f
            llSend.setOnClickListener {
                // The text is read when Send is tapped, so the Feedback carries whatever the user
                // typed last.
                this@FeedbackAdapter.modelDidGenerateFeedback(item.feedbackGenerator.invoke(etSuggestion.text.toString()))
            }
        }
    }

    /**
     * One watcher is shared by both fields, so every edit in either one re-checks both of them.
     */
    inner class AudiobookDetailsItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TextWatcher {
        private val etService : EditText = itemView.findViewById(R.id.etService)
        private val etBookTitle : EditText = itemView.findViewById(R.id.etBookTitle)
        private val llSend : LinearLayout = itemView.findViewById(R.id.llSend)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Both fields must be non-empty. For example, service "x" with an empty title keeps
            // Send disabled until a title is typed.
            if (etService.text.toString().isNotEmpty() && etBookTitle.text.toString().isNotEmpty()) {
                llSend.isEnabled = true
                llSend.alpha = 1.0f
            } else {
                llSend.isEnabled = false
                llSend.alpha = 0.5f
            }
        }

        fun bindView(item: FeedbackModel.AudiobookDetailsItem) {
            llSend.isEnabled = false
            llSend.alpha = 0.5f

            // The listener reads both fields at tap time and passes them to the generator in
            // service, title order.
            llSend.setOnClickListener {
                this@FeedbackAdapter.modelDidGenerateFeedback(item.feedbackGenerator.invoke(
                    etService.text.toString(),
                    etBookTitle.text.toString()))
            }
            this@FeedbackAdapter.updateBg(itemView, item)
            etService.addTextChangedListener(this)
            etBookTitle.addTextChangedListener(this)
            // Clearing both fields after the watcher is attached resets any text left from the
            // view's previous item.
            etService.setText("")
            etBookTitle.setText("")

        }
    }

    /**
     * Needs a name, a national/local choice and a genre before Send is enabled.
     */
    inner class RadioDetailsItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TextWatcher {
        private val etName : EditText = itemView.findViewById(R.id.etName)
        private val etNational : EditText = itemView.findViewById(R.id.etNational)
        private val etGenre : EditText = itemView.findViewById(R.id.etGenre)
        private val llSend : LinearLayout = itemView.findViewById(R.id.llSend)

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            if (etName.text.toString().isNotEmpty() && etNational.text.toString().isNotEmpty() && etGenre.text.toString().isNotEmpty()) {
                llSend.isEnabled = true
                llSend.alpha = 1.0f
            } else {
                llSend.isEnabled = false
                llSend.alpha = 0.5f
            }
        }

        fun bindView(item: FeedbackModel.RadioDetailsItem) {
            // With focus turned off the field cannot take typed input, so its text comes only from
            // the choices set up below.
            etNational.isClickable = false
            etNational.isFocusable = false
            etName.addTextChangedListener(this)
            etNational.addTextChangedListener(this)
            etGenre.addTextChangedListener(this)
            etName.setText("")
            etNational.setText("")
            etGenre.setText("")
            // National/local is chosen from a bottom sheet instead of typed in
            etNational.setOnClickListener {
                // A new sheet and layout are created on each tap, so nothing is kept between
                // openings.
                val bottomSheetDialog = BottomSheetDialog(context)
                val parentView = View.inflate(context, R.layout.feedback_nation_select_layout, null)
                bottomSheetDialog.setContentView(parentView)

                parentView.findViewById<View>(R.id.btn_national_select).setOnClickListener {
                    // Writing the localized word into the field fires afterTextChanged, so making
                    // a choice can enable Send once the other two fields are filled.
                    etNational.setText(context.resources.getString(R.string.national_lowercase))
                    bottomSheetDialog.dismiss()
                }

                parentView.findViewById<View>(R.id.btn_local_select).setOnClickListener {
                    etNational.setText(context.resources.getString(R.string.local_lowercase))
                    bottomSheetDialog.dismiss()
                }
                (parentView.parent as View).setBackgroundColor(Color.TRANSPARENT)

                bottomSheetDialog.show()

            }
            this@FeedbackAdapter.updateBg(itemView, item)
            llSend.isEnabled = false
            llSend.alpha = 0.5f

            llSend.setOnClickListener {
                // The national flag comes from comparing the field to the national string: picking
                // national gives true, while picking local or leaving the field empty gives false.
                this@FeedbackAdapter.modelDidGenerateFeedback(item.feedbackGenerator.invoke(
                    etName.text.toString(),
                    etNational.text.toString() == context.resources.getString(R.string.national_lowercase),
                    etGenre.text.toString()
                ))
            }
        }
    }

    /**
     * Each icon maps to one Rating, and there is no enabled state, so a single tap sends the
     * feedback immediately.
     */
    inner class RatingItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ratingNegative : ImageView = itemView.findViewById(R.id.ratingNegative)
        private val ratingNeutral: ImageView = itemView.findViewById(R.id.ratingNeutral)
        private val ratingPositive: ImageView = itemView.findViewById(R.id.ratingPositive)

        fun bindView(item: FeedbackModel.RatingItem) {
            ratingNegative.setOnClickListener {
                this@FeedbackAdapter.modelDidGenerateFeedback(item.feedbackGenerator.invoke(Rating.Bad))
            }
            ratingNeutral.setOnClickListener {
                this@FeedbackAdapter.modelDidGenerateFeedback(item.feedbackGenerator.invoke(Rating.Neutral))
            }
            ratingPositive.setOnClickListener {
                this@FeedbackAdapter.modelDidGenerateFeedback(item.feedbackGenerator.invoke(Rating.Good))
            }
            this@FeedbackAdapter.updateBg(itemView, item)
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the views itself; any
     * unmatched view type falls through to the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            ItemViewType.ROOT_ITEM.value -> RootItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_root_item, parent, false))
            ItemViewType.TABLE_PICKER_ITEM_EXPANDABLE.value -> PickerItemExpandableHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_picker_item_expandable, parent, false))
            ItemViewType.TABLE_PICKER_ITEM_ENDPOINT.value -> PickerItemEndpointHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_picker_item_endpoint, parent, false))
            ItemViewType.TEXT_ENTRY_ITEM.value -> TextEntryHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_text_entry_item, parent, false))
            ItemViewType.AUDIO_BOOK_DETAILS_ITEM.value -> AudiobookDetailsItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_audiobook_detail_item, parent, false))
            ItemViewType.RADIO_DETAILS_ITEM.value -> RadioDetailsItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_radio_detail_item, parent, false))
            ItemViewType.RATING_ITEM.value -> RatingItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_rating_item, parent, false))
            else -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feedback_header, parent, false))
        }
    }

    /**
     * The count is the full list size, and position 0 of items is the slot that getItemViewType
     * turns into the header.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The first row is always the header
        if (position == 0)  return ItemViewType.HEADER.value
        // Maps each item's runtime subtype to its view type, and anything else falls back to the
        // header type.
        return when(items[position]) {
            is FeedbackModel.RootItem -> ItemViewType.ROOT_ITEM.value
            is FeedbackModel.TextEntryItem -> ItemViewType.TEXT_ENTRY_ITEM.value
            is FeedbackModel.TablePickerItemEndpoint -> ItemViewType.TABLE_PICKER_ITEM_ENDPOINT.value
            is FeedbackModel.AudiobookDetailsItem -> ItemViewType.AUDIO_BOOK_DETAILS_ITEM.value
            is FeedbackModel.RadioDetailsItem -> ItemViewType.RADIO_DETAILS_ITEM.value
            is FeedbackModel.TablePickerItemExpandable -> ItemViewType.TABLE_PICKER_ITEM_EXPANDABLE.value
            is FeedbackModel.RatingItem -> ItemViewType.RATING_ITEM.value
            else -> ItemViewType.HEADER.value
        }
    }

    /**
     * Each cast depends on getItemViewType and onCreateViewHolder agreeing on the item at the
     * position; a header holder matches no branch and is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RootItemViewHolder -> holder.bindView(items[position] as FeedbackModel.RootItem)
            is PickerItemExpandableHolder -> holder.bindView(items[position] as FeedbackModel.TablePickerItemExpandable)
            is PickerItemEndpointHolder -> holder.bindView(items[position] as FeedbackModel.TablePickerItemEndpoint)
            is TextEntryHolder -> holder.bindView(items[position] as FeedbackModel.TextEntryItem)
            is AudiobookDetailsItemHolder -> holder.bindView(items[position] as FeedbackModel.AudiobookDetailsItem)
            is RadioDetailsItemHolder -> holder.bindView(items[position] as FeedbackModel.RadioDetailsItem)
            is RatingItemHolder -> holder.bindView(items[position] as FeedbackModel.RatingItem)
        }
    }

    /**
     * Subscribers receive the feedback first, and the dialog opens afterwards regardless of what
     * they do with it.
     */
    private fun modelDidGenerateFeedback(feedback : Feedback) {
        Logger.d(TAG, "Handling model did generate feedback: $feedback")

        feedbackGenerated.onNext(feedback)
        showFeedbackSentAlert()
    }

    /**
     * An expanded row takes the colour its children use one level deeper. For example, an expanded
     * level-TWO picker gets feedback_bg_two, which is the colour that collapsed level-THREE rows
     * use.
     */
    private fun updateBg(itemView: View, item : FeedbackModel.Item) {
        when(item.level) {
            FeedbackModel.Level.ONE -> {
                if (item is FeedbackModel.RootItem && item.isExpanded)  itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.feedback_bg_one)) else {
                    val outValue = TypedValue()
                    // Passing true resolves the attribute reference, so resourceId names the
                    // theme's selectable background drawable and collapsed top-level rows get the
                    // standard touch feedback.
                    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                    itemView.setBackgroundResource(outValue.resourceId)
                }
            }
            FeedbackModel.Level.TWO -> {
                if (item is FeedbackModel.TablePickerItemExpandable && item.isExpanded) itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.feedback_bg_two)) else itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.feedback_bg_one))
            }
            FeedbackModel.Level.THREE -> {
                if (item is FeedbackModel.TablePickerItemExpandable && item.isExpanded) itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.feedback_bg_three)) else itemView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.feedback_bg_two)
                )
            }
            FeedbackModel.Level.FOUR -> {
                // Level FOUR rows always use the deepest colour, whatever their type or state.
                itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.feedback_bg_three))
            }
        }

    }

    /**
     * Builds the confirmation dialog from a custom layout whose cancel_action view closes it.
     */
    private fun showFeedbackSentAlert() {
        val parent = View.inflate(context, R.layout.feedback_save_success_layout, null)
        val alert = AlertDialog.Builder(context)
            .setView(parent)
            .create()
        parent.findViewById<View>(R.id.cancel_action).setOnClickListener {
            alert.dismiss()
        }
        // The transparent window background hides the default dialog frame, so only the custom
        // layout's own shape is drawn.
        alert.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alert.show()
    }

    companion object {
        /**
         * Tag passed to Logger for this adapter's log lines.
         */
        const val TAG = "FeedbackAdapter"
    }
}

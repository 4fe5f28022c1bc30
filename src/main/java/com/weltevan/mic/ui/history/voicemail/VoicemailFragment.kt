/*
 * Shows the voicemail list in a RecyclerView with sticky headers and swipeable rows, and passes
 * loading, deleting and call-back to an injected presenter that reports back through the
 * VoicemailView methods. Data is reloaded when the activity is created, on resume and on tab
 * change. The results land in onVoicemailLoaded, which fills the adapter and may then auto-play a
 * message handed over in the host activity's intent. A bus listener, registered in onCreate and
 * unregistered in onDestroy, keeps the adapter in step with add and delete events. List changes
 * made here end in updateEmptyView, which toggles the empty text and passes emptiness to
 * onDataLoaded if it is set.
 */
package com.weltevan.mic.ui.history.voicemail

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.mic.R
import com.weltevan.mic.bl.voicemail.VoicemailLocalNotificationManager
import com.weltevan.mic.bl.voicemail.VoicemailPersistingHelperError
import com.weltevan.mic.bl.voicemail.VoicemailService
import com.weltevan.mic.event.VoicemailEvent
import com.weltevan.mic.event.VoicemailOperateEvent
import com.weltevan.mic.model.CoreVoicemailMessage
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.history.HistoryBaseFragment
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.tracking.voicemail.VoicemailTracking
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersDecoration
import com.squareup.otto.Subscribe
import javax.inject.Inject

class VoicemailFragment : HistoryBaseFragment(), VoicemailView, View.OnClickListener {

    @Inject
    lateinit var presenter: VoicemailPresenter

    private var adapter: VoicemailAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var onDataLoaded: ((Boolean) -> Unit)? = null

    companion object {
        const val TAG = "VoicemailFragment"
    }

    /**
     * The edit and done buttons are shown one at a time, so tapping either one hides it and
     * reveals the other before switching the adapter's editable mode.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.editBarButton -> {
                this.view?.findViewById<TextView>(R.id.editBarButton)!!.visibility = View.GONE
                this.view?.findViewById<TextView>(R.id.doneBarButton)!!.visibility = View.VISIBLE
                edit()
            }
            R.id.doneBarButton -> {
                this.view?.findViewById<TextView>(R.id.editBarButton)!!.visibility = View.VISIBLE
                this.view?.findViewById<TextView>(R.id.doneBarButton)!!.visibility = View.GONE
                done()
            }
            R.id.greetingBarButton -> {
                if (this.activity != null) {
                    VoicemailGreetingActivity.startActivity(activity!!)
                }
            }
        }
    }

    //region Implementation of Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before any view or adapter exists, so early events reach a listener
        // that returns when adapter is null.
        BusProvider.bus.register(notificationListener)
    }

    fun onTabChanged() {
        reloadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.voicemail_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hiding done here means the screen opens showing only the edit button, so onClick's swap
        // starts from the non-edit state.
        this.view?.findViewById<TextView>(R.id.doneBarButton)!!.visibility = View.GONE
        this.view?.findViewById<TextView>(R.id.editBarButton)!!.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.doneBarButton)!!.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.greetingBarButton)!!.setOnClickListener(this)

        layoutManager = LinearLayoutManager(activity)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = layoutManager
        // initAdapter must run after the view exists, because the adapter is built with the
        // RecyclerView, and before the decoration, which dereferences adapter with !!; with no
        // context at this point the adapter stays null.
        initAdapter()
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        val headersDecor = StickyRecyclerHeadersDecoration(adapter!!)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(headersDecor)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a user drag closes a swiped-open row; scrolls that are settling or driven
                // by code leave it open.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    adapter?.closeOpenedSwipeItemLayoutWithAnim()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as MICTabBarActivity).component.inject(this)
        presenter.setVoicemailView(this)

        reloadData()
    }

    override fun onResume() {
        super.onResume()

        // The greeting button turns orange only while a greeting helper exists, is not reloading
        // and reports the default greeting; otherwise it uses the normal text selector.
        if (context != null) {
            this.view?.findViewById<TextView>(R.id.greetingBarButton)!!.setTextColor(
                if (shouldHiglightGreetingsButton) ContextCompat.getColor(context!!, R.color.orange)
                else ContextCompat.getColor(context!!, R.color.common_text_selector)
            )
        }

        reloadData()
    }

    override fun onDestroy() {
        // Unregistering balances the registration in onCreate, so the bus stops delivering to this
        // fragment's adapter.
        BusProvider.bus.unregister(notificationListener)
        super.onDestroy()
    }

    //endregion

    //region init help
    private fun initAdapter() {
        // Without a context no adapter is created, and every later adapter?. call does nothing.
        context ?: return
        adapter = VoicemailAdapter(context!!, this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!)
        adapter?.setOnItemClickListener(object : VoicemailAdapter.OnItemClickListener {
            override fun onCallBack(voicemail: CoreVoicemailMessage) {
                if (activity == null || voicemail == null) {
                    return
                }

                presenter.callBack(voicemail, activity as BaseActivity)
            }

            override fun onItemClick(voicemail: CoreVoicemailMessage) {
                if (activity == null) {
                    return
                }
            }

            override fun onDelete(voicemail: CoreVoicemailMessage) {
                if (activity == null) {
                    return
                }

                // Nothing is deleted until the user confirms; only the Delete button reaches the
                // presenter.
                val builder = AlertDialog.Builder(activity!!)
                builder.setMessage("Are you sure you want to delete this Voicemail?")
                builder.setPositiveButton("Delete") { _, _ ->
                    if (voicemail != null) {
                        presenter.deleteVoicemail(voicemail)
                    }
                }
                builder.setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
                builder.show()
            }
        })
    }
    //endregion

    //region implementation of VoicemailView
    override fun startDeleteVoicemail() {
        // The wait indicator started here is ended by endWait in both the success and the failure
        // callback.
        ToolApplication.app.startWait(activity)
    }

    override fun deleteVociemailSuccessed(voicemail: CoreVoicemailMessage) {
        if (activity == null) {
            return
        }
        ToolApplication.app.endWait()

        VoicemailTracking(VoicemailTracking.Event.DELETE, false).track()

        // The row is removed locally instead of reloading the whole list.
        adapter?.remove(voicemail)
        adapter?.closeOpenedSwipeItemLayoutWithAnim()
        updateEmptyView()
    }

    override fun deleteVociemailFailed(error: VoicemailPersistingHelperError) {
        if (activity == null) {
            return
        }
        ToolApplication.app.endWait()

        // The failure is tracked with the error reason and also shown in an alert when the
        // application is a ToolApplication.
        VoicemailTracking(VoicemailTracking.Event.DELETE_FAILED, false, error.reason).track()

        (activity?.application as? ToolApplication)?.alert(activity, "Deletion Error", error.reason)
    }

    override fun startLoadVoicemail() {
        Logger.d(TAG, "Start reload voicemail data")
    }

    override fun onVoicemailLoaded(messages: List<CoreVoicemailMessage>) {
        // The messages go into the adapter before the intent check, so playVoicemailMessage can
        // find the target row among the items.
        adapter?.addAll(messages)
        updateEmptyView()
        // When the intent carries a voicemail extra, that message's playback ID picks the row to
        // open; with no extra, the method stops here.
        val voicemail = activity?.intent?.getSerializableExtra(VoicemailLocalNotificationManager.VOICEMAIL_MESSAGE)
                ?: return
        val playbackId = (voicemail as CoreVoicemailMessage).playbackID
        if (playbackId != null) {
            playVoicemailMessage(playbackId)
        }

        // Clearing the intent makes the auto-play happen once, not on every later reload; it is
        // cleared even when the playback ID was null.
        activity?.intent = null
    }

    override fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    override fun clear() {

    }

    override fun edit() {
        adapter?.closeOpenedSwipeItemLayoutWithAnim()
        adapter?.editable = true
    }

    override fun done() {
        adapter?.closeOpenedSwipeItemLayoutWithAnim()
        adapter?.editable = false
    }

    override fun reloadData() {
        presenter.loadVoicemailList()
    }

    override fun updateEmptyView() {
        // A null adapter counts as not empty, so the empty text is hidden and onDataLoaded
        // receives false.
        if (adapter?.isEmpty() == true) {
            this.view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            this.view?.findViewById<TextView>(R.id.emptyView)?.setText(R.string.no_voicemail)
        } else {
            this.view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
        }

        onDataLoaded?.invoke(isEmpty())
    }
    //endregion

    private fun playVoicemailMessage(playbackId: String) {
        Logger.d(TAG, "Start play voice mail $playbackId")
        if (adapter == null) {
            return
        }

        // Waits 1000 ms before searching for the row; first throws when no item matches, and the
        // outer catch turns that into a log entry.
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.postDelayed({
            try {
                val target = adapter?.items?.first { it.playbackID == playbackId } ?: return@postDelayed
                val index = adapter?.items?.indexOf(target) ?: -1
                if (index < 0) {
                    return@postDelayed
                }

                val recyclerView = this.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return@postDelayed

                // A view holder exists only after the layout that follows the scroll, so the
                // lookup is posted; for a target at index 12, the list scrolls to 12, and then the
                // holder at 12 is expanded and playback is toggled, unless no holder is bound yet.
                layoutManager?.scrollToPosition(index)
                recyclerView.post {
                    try {
                        val holder = recyclerView.findViewHolderForAdapterPosition(index) as? VoicemailAdapter.VoicemailViewHolder
                                ?: return@post
                        holder.expandCell()
                        holder.togglePlayback(target)
                    } catch (e: Exception) {
                        Logger.e(TAG, "Expand voicemail and play failed...", e)
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Expand voicemail and play failed...", e)
            }
        }, 1000)
    }

    /**
     * An ADD inserts at the top only when no item has the same id; a DELETE removes the first item
     * with a matching id; any other operation is logged and ignored. For example, an ADD whose id
     * is already shown inserts nothing, but the empty view is still refreshed.
     */
    private val notificationListener = object {
        @Subscribe
        fun receiveSubscribeEvent(event: VoicemailEvent) {
            val voicemail = event.message ?: return
            if (adapter == null) {
                return
            }

            when (event.operate) {
                VoicemailOperateEvent.ADD -> {
                    if (adapter?.items?.all { it.id != voicemail.id } == true) {
                        adapter?.add(0, voicemail)
                    }
                }
                VoicemailOperateEvent.DELETE -> {
                    adapter?.items?.firstOrNull { it.id == voicemail.id }?.let { adapter?.remove(it) }
                }
                else -> Logger.e(TAG, "Ignore event: ${event.operate}")
            }
            updateEmptyView()
        }
    }

    fun isEmpty(): Boolean {
        // With no adapter this reports false, not true.
        return adapter?.isEmpty() ?: false
    }

    /**
     * The host must be a MICTabBarActivity, because the cast throws for any other activity.
     */
    fun onBackPressed() {
        (activity as MICTabBarActivity).superOnBackPressed()
    }

    private val shouldHiglightGreetingsButton: Boolean
        get() {
            // This is evaluated on every read, so each onResume sees the helper's current state;
            // it is false when there is no greeting helper.
            return VoicemailService.sharedInstance.greetingHelper?.let {
                !it.isReloadingGreeting && it.isDefaultGreeting
            } ?: false
        }
}

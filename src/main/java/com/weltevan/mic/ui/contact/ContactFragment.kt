/*
 * Shows the contact list in a RecyclerView with sticky section headers, a sidebar index and a
 * search overlay, and works in one of two modes. When inputData is non-null it acts as a picker:
 * it shows a cancel button and passes the chosen contact to onItemClicked. Otherwise it shows an
 * add button and opens contact details. The injected presenter loads contacts and reports back
 * through startLoadData and onDataLoaded. Two bus listeners keep the list current:
 * busEventListener is registered from onCreate to onDestroy, and contactSyncListener only from
 * onResume to onPause.
 */
package com.weltevan.mic.ui.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.mic.R
import com.weltevan.mic.bl.contacts.ContactSyncEvent
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.event.ContactEvent
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.ui.MICTabBarActivity
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersAdapter
import com.weltevan.toolbox.widget.sticky.StickyRecyclerHeadersDecoration
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.contact_layout.*
import javax.inject.Inject

/**
 * Main interface for contact list display.
 */
class ContactFragment : BaseFragment(), View.OnClickListener, ContactView {

    private val TAG = "ContactFragment"

    /**
     * Injected in onActivityCreated, which runs after onViewCreated, so only later callbacks and
     * the bus handlers use it.
     */
    @Inject
    lateinit var presenter: ContactPresenter

    /**
     * Created in initAdapter during onViewCreated; the search, the bus handler and the empty-view
     * logic all read it.
     */
    private lateinit var adapter: ContactsAdapter
    private var layoutManager: LinearLayoutManager? = null

    private var photoManager: ContactPhotoManager? = null

    /**
     * Non-null selects picker mode, which changes both the visible buttons and what a click on a
     * contact does.
     */
    private var inputData: String? = null

    /**
     * Only invoked in picker mode, with a non-null contact.
     */
    private var onItemClicked: ((CoreContact) -> Unit)? = null

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy.
     */
    private var busEventListener: Any? = null


    fun setOnItemClicked(onItemClicked: ((CoreContact) -> Unit)?) {
        this.onItemClicked = onItemClicked
    }

    /**
     * The add button opens the editor in NEW mode; cancel closes the hosting activity with a
     * slide-out animation.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.addContact -> if (activity != null) {
                ContactEditActivity.startActivity(activity!!, ContactEditMode.NEW)
            }
            R.id.cancel -> activity?.apply {
                finish()
                overridePendingTransition(R.anim.no_anim, R.anim.slide_out_bottom_quick)
            }
        }
    }

    /**
     * Init the contact photo loader.
     */
    private fun configurePhotoLoader() {
        // Reuses the existing manager when the view is recreated instead of fetching it again.
        photoManager = if (photoManager == null) {
            ContactPhotoManager.getInstance(context)
        } else {
            photoManager
        }

        // Any scroll state other than dragging, including settling, resumes photo loading.
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when(newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> photoManager?.pause()
                    else -> photoManager?.resume()
                }
            }
        })
        // initAdapter runs before this method, so on first creation it passed a null manager; this
        // call hands the adapter the assigned one.
        adapter.setPhotoLoader(photoManager)
    }


    /**
     * Each sync-finished event triggers a full reload through the presenter.
     */
    private val contactSyncListener = object {
        @Subscribe
        fun receiveContactSyncListener(event: ContactSyncEvent) {
            Logger.d(TAG, "Receive sync contact finished event, need to refresh the list")
            presenter.loadContact()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On first creation the value comes from the host activity's intent; after recreation it
        // comes from the bundle written in onSaveInstanceState.
        inputData = if (savedInstanceState == null) {
            activity?.intent?.getStringExtra(ContactsService.INPUT_DATA)
        } else {
            savedInstanceState.getString(ContactsService.INPUT_DATA)
        }

        // NEW, EDIT and DELETE apply a single contact change to the adapter, and an event with a
        // null contact leaves the adapter unchanged. RELOAD asks the presenter for the whole list.
        busEventListener = object {
            @Subscribe
            fun onReceiveContactEvent(event: ContactEvent) {
                when (event.operate) {
                    ContactEditMode.NEW -> event.contact?.let {
                        adapter.add(it)
                        updateEmptyView()
                    }
                    ContactEditMode.EDIT -> event.contact?.let {
                        adapter.update(it)
                        updateEmptyView()
                    }
                    ContactEditMode.DELETE -> event.contact?.let {
                        adapter.remove(it)
                        updateEmptyView()
                    }
                    ContactEditMode.RELOAD -> presenter.loadContact()
                    else -> {}
                }
                // Re-runs the current query so the search overlay reflects the changed list; an
                // empty query just keeps the overlay hidden.
                this@ContactFragment.startSearch(searchView.query.toString())
                adapter.notifyDataSetChanged()
            }
        }

        // Stays registered while paused, so edits made in other screens still reach the list.
        BusProvider.getBus().register(busEventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.contact_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Any host other than ContactListActivity is cast to MICTabBarActivity to obtain its
        // component.
        if (activity is ContactListActivity) {
            (activity as ContactListActivity).component.inject(this)
        } else {
            (activity as MICTabBarActivity).component.inject(this)
        }

        // The view is attached before syncing so the presenter's callbacks can reach this
        // fragment.
        presenter.setContactView(this)
        presenter.syncSonicCloudData(activity!! as BaseActivity)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ContactsService.INPUT_DATA, inputData)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Picker mode swaps the add button for cancel.
        if (inputData == null) {
            addContact.visibility = View.VISIBLE
            cancel.visibility = View.GONE
        } else {
            addContact.visibility = View.GONE
            cancel.visibility = View.VISIBLE
        }
        cancel.setOnClickListener(this)
        addContact.setOnClickListener(this)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // The adapter must exist before configurePhotoLoader, which calls adapter.setPhotoLoader.
        initAdapter()
        recyclerView.adapter = adapter
        configurePhotoLoader()

        // The decoration needs the adapter typed as a StickyRecyclerHeadersAdapter, so the cast
        // relies on ContactsAdapter implementing it.
        @Suppress("UNCHECKED_CAST")
        recyclerView.addItemDecoration(
            StickyRecyclerHeadersDecoration(adapter as StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>)
        )
        sidebar.setupWithRecycler(recyclerView)

        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // A null text leaves the overlay as it is. Both branches return false, so the
            // SearchView's default handling still applies.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText != null) {
                    startSearch(newText)
                    return false
                }
                return false
            }
        })

        // Clicks on search results go through the same onItemClick logic as clicks on list items.
        searchLayout.setOnSearchItemClicked {
            this.onItemClick(it)
        }
    }

    override fun onResume() {
        super.onResume()

        searchRootView.requestFocus()
        // Reloads on every resume; the sync listener is registered only afterwards.
        presenter.loadContact()

        BusProvider.getBus().register(contactSyncListener)
    }

    override fun onPause() {
        BusProvider.getBus().unregister(contactSyncListener)
        super.onPause()
    }

    /**
     * Start search.
     * @param query The query string.
     */
    private fun startSearch(query: String) {
        // For example, typing "an" searches the adapter's current items, and clearing back to ""
        // hides the overlay.
        if (query.isNotEmpty()) {
            searchLayout.visibility = View.VISIBLE
            searchLayout.startSearch(query, adapter.items)
        } else {
            searchLayout.visibility = View.GONE
        }
    }

    /**
     * Do the logic when this tab is being focused again.
     */
    fun onTabChanged() {
        // Re-syncs cloud data each time the tab regains focus.
        presenter.syncSonicCloudData(activity!! as BaseActivity)
    }


    /**
     * Init the adapter.
     */
    private fun initAdapter() {
        adapter = ContactsAdapter(context)
        adapter.setPhotoLoader(photoManager)
        adapter.setOnItemClickListener {
            // Clicks that arrive while the fragment is detached from an activity are ignored.
            activity ?: return@setOnItemClickListener
            onItemClick(it)
        }
    }

    /**
     * Handle the contact item click event.
     *
     * @param contact The contact model being clicked.
     */
    private fun onItemClick(contact: CoreContact?){
        // In picker mode a null contact is ignored. In normal mode a null contact starts a test
        // call, and any other contact opens its details.
        if (inputData != null) {
            contact?.let { onItemClicked?.invoke(it) }
        } else {
            if (contact == null) {
                context?.let { presenter.startTestCall(it) }
            } else {
                context?.let { ContactInfoActivity.startActivity(it, contact) }
            }
        }
    }

    override fun onDataLoaded(contacts: Collection<CoreContact>) {
        // After the adapter takes the loaded contacts, the empty view and spinner are updated to
        // match.
        adapter.addAll(contacts)
        updateEmptyView()
        progressBar.visibility = View.GONE
    }

    override fun startLoadData() {
        // The spinner appears only when nothing is listed yet, so a reload over an existing list
        // stays quiet.
        if (adapter.isEmpty) {
            progressBar.visibility = View.VISIBLE
        }
        Logger.d(TAG, "Start load contacts data")
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        BusProvider.getBus().unregister(busEventListener)
        super.onDestroy()
    }

    /**
     * Unlike startLoadData, this always shows the spinner and hides the empty view.
     */
    fun onStartLoadContact() {
        emptyView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Handle the logic when back is pressed.
     */
    fun onBackPressed() {
        // The first back press clears a non-empty query and drops focus. The next one is passed to
        // the host, which is cast to MICTabBarActivity.
        activity ?: return
        if (searchView.query.isNotEmpty()) {
            searchView.setQuery("", false)
            searchView.clearFocus()
        } else {
            (activity as MICTabBarActivity).superOnBackPressed()
        }
    }

    /**
     * Update empty view state.
     */
    private fun updateEmptyView() {
        if (adapter.isEmpty == true) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }
}

/*
 * Shows contacts that match a search string in a RecyclerView and reports which one the user taps.
 * The adapter, layout manager and photo loader are built each time the view is attached, and the
 * adapter is handed the shared items list. startSearch filters off the main thread, then refills
 * items on the main thread and refreshes the adapter. Photo loading is paused while the list is
 * being dragged.
 */
package com.weltevan.mic.ui.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weltevan.mic.R
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.ui.contact.photo.ContactPhotoManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class SearchLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    /**
     * Search results shared with the adapter; only startSearch changes it, always on the main
     * thread.
     */
    private val items = ArrayList<CoreContact?>()
    private var onSearchItemClicked: ((CoreContact) -> Unit)? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Null until the first onAttachedToWindow, so startSearch may run before any adapter exists.
     */
    private var adapter: SearchContactAdapter? = null

    /**
     * Obtained on first configuration and kept across later attaches.
     */
    private var photoManager: ContactPhotoManager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.contact_search_layout, this)
    }

    fun setOnSearchItemClicked(onSearchItemClicked: ((CoreContact) -> Unit)?) {
        this.onSearchItemClicked = onSearchItemClicked
    }

    /**
     * Pauses photo loading while the user drags the list and resumes it on idle or settling. It
     * dereferences adapter, so initAdapter must already have run.
     */
    private fun configurePhotoLoader() {
        if (context == null) {
            return
        }
        if (photoManager == null) {
            photoManager = ContactPhotoManager.getInstance(context)
        }
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    photoManager?.pause()
                } else {
                    photoManager?.resume()
                }
            }
        })
        adapter!!.setPhotoLoader(photoManager)
    }

    /**
     * Order matters: the adapter must exist before configurePhotoLoader hands it the photo
     * manager.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        initAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        configurePhotoLoader()
    }

    private fun initAdapter() {
        adapter = SearchContactAdapter(items, context)
        // A tap is forwarded to the callback from setOnSearchItemClicked; with no callback set it
        // does nothing.
        adapter?.setOnItemClickListener { contact ->
            if (context == null) {
                return@setOnItemClickListener
            }
            onSearchItemClicked?.invoke(contact)
        }
    }

    /**
     * A contact matches if its uppercased fullName contains the uppercased search, or if
     * sortLetters contains the search as typed. For example, "an" matches "Jane Doe" because "JANE
     * DOE" contains "AN". An empty search matches every contact. The subscription is disposed when
     * the view detaches.
     */
    fun startSearch(search: String, contacts: List<CoreContact>) {
        Observable.create { e: ObservableEmitter<ArrayList<CoreContact>> ->
            val filterContacts: ArrayList<CoreContact> = ArrayList()
            for (contact in contacts) {
                val name = contact.fullName
                if (name!!.uppercase(Locale.getDefault()).contains(search.uppercase(Locale.getDefault())) || contact.sortLetters.contains(search)) {
                    filterContacts.add(contact)
                }
            }
            // Emits one list and never completes.
            e.onNext(filterContacts)
        }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
            .subscribe { list: ArrayList<CoreContact> ->
                items.clear()
                items.addAll(list)
                // Before the first attach only the list is filled, and the adapter shows it once
                // created.
                if (adapter != null) {
                    adapter?.notifyDataSetChanged()
                }
            }
    }
}

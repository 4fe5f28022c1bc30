/*
 * Loads the call history for one segment on the io scheduler and delivers it to the view on the
 * main thread. setHistoryView must run before loadData, because view is lateinit. The view is also
 * cast to Fragment to tie the subscription to that fragment's lifecycle. Each load queries the
 * calls, fetches their contacts in a single query, and swaps those contacts onto the calls by id.
 */
package com.weltevan.mic.ui.history.call

import androidx.fragment.app.Fragment
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.HistoryService
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.model.CoreContact_Table
import com.weltevan.mic.model.CoreHistoryCall
import com.weltevan.mic.model.CoreHistoryCall_Table
import com.weltevan.mic.ui.history.HistorySegment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryPresenterImpl : HistoryPresenter {

    private lateinit var view: HistoryView

    override fun setHistoryView(view: HistoryView) {
        this.view = view
    }

    override fun loadData(segment: HistorySegment) {
        view.startLoadHistory()

        Observable.create<List<CoreHistoryCall>> { subscriber ->
            val calls = when (segment) {
                HistorySegment.ALL_CALLS -> {
                    val allCoreHistoryCalls = Select().from(CoreHistoryCall::class.java)
                            .orderBy(CoreHistoryCall_Table.date, false)
                            .queryList()
                    // The all-calls list, newest first, goes through truncateOldCallsIfNeeded, and
                    // the list it returns is what the view gets.
                    HistoryService.getInstance().truncateOldCallsIfNeeded(allCoreHistoryCalls)
                }
                // A missed call is an incoming call whose state equals FAILED's value, sorted
                // newest first.
                HistorySegment.MISSED_CALLS -> Select().from(CoreHistoryCall::class.java)
                        .where(CoreHistoryCall_Table.incoming.eq(true) and CoreHistoryCall_Table.state.eq(CoreHistoryCall.CoreHistoryCallState.FAILED.value))
                        .orderBy(CoreHistoryCall_Table.date, false)
                        .queryList()

            }
            // Collects the ids of the contacts attached to the loaded calls; calls without a
            // contact add nothing.
            val contactIds: MutableList<Long> = mutableListOf()

            for (call in calls) {
                val contact = call.contact
                if (contact != null) {
                    contactIds.add(contact.id)
                }
            }
            // contacts are loaded separately and attached to their calls by id
            val contacts = Select().from(CoreContact::class.java)
                    .where(CoreContact_Table.id.`in`(contactIds))
                    .queryList()

            val map = HashMap<Long, CoreContact>()
            for (c in contacts) {
                map[c.id] = c
            }
            // A contact id with no matching row gives null from the map, so that call ends up with
            // no contact.
            for (call in calls) {
                call.contact?.let { contact ->
                    call.contact = map[contact.id]
                }
            }
            subscriber.onNext(calls)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<List<CoreHistoryCall>>(AndroidLifecycleScopeProvider.from(view as Fragment)))
                .subscribe {
                    view.onHistoryLoaded(it)
                }
    }

    companion object {
        const val TAG = "HistoryPresenterImpl"
    }
}

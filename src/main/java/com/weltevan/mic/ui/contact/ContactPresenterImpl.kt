/*
 * Loads every CoreContact row asynchronously and hands the list to the ContactView. setContactView
 * must be called before any other method that uses the view.
 */
package com.weltevan.mic.ui.contact

import android.content.Context
import com.raizlabs.android.dbflow.sql.language.Select
import com.weltevan.mic.bl.contacts.ContactsService
import com.weltevan.mic.bl.contacts.ContactsSyncService
import com.weltevan.mic.bl.dialing.DialingHelper
import com.weltevan.mic.bl.voip.calling.MICCallEndpoint
import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.ui.call.CallActivity

class ContactPresenterImpl : ContactPresenter {
    private lateinit var view: ContactView

    override fun setContactView(view: ContactView) {
        this.view = view
    }

    override fun loadContact() {
        view.startLoadData()

        // A query error is reported as an empty list, so the view gets onDataLoaded after
        // startLoadData in both cases.
        Select()
                .from(CoreContact::class.java)
                .async()
                .queryListResultCallback { _, tResult ->
                    view.onDataLoaded(tResult)
                }
                .error { _, _ ->
                    view.onDataLoaded(listOf())
                }.execute()
    }

    /**
     * Syncs when access is granted, otherwise asks for access. In both cases it reloads at once,
     * not after the sync finishes.
     */
    override fun syncSonicCloudData(activity: com.weltevan.toolbox.BaseActivity) {
        if (ContactsService.sharedInstance.getAccessGranted()) {
            ContactsSyncService.shared.syncSonicCloudContacts()
        } else {
            ContactsService.sharedInstance.requestAccess(activity)
        }

        loadContact()
    }

    override fun startTestCall(context: Context) {
        val call = MICCallEndpoint.createTestCall(context)
        // When no test call can be created, nothing happens. Otherwise the call is stored in
        // DialingHelper before CallActivity starts.
        if (call != null) {
            DialingHelper.call = call
            CallActivity.startActivity(context)
        }
    }
}

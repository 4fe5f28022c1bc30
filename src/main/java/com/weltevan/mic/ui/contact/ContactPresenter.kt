/*
 * Contract for loading contacts into a ContactView, syncing and starting a test call.
 */
package com.weltevan.mic.ui.contact

import android.content.Context

interface ContactPresenter {
    fun setContactView(view: ContactView)

    fun loadContact()

    fun syncSonicCloudData(activity: com.weltevan.toolbox.BaseActivity)

    fun startTestCall(context: Context)
}

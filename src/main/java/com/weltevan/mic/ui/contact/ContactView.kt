/*
 * Receives the loading start and the loaded contacts from the presenter.
 */
package com.weltevan.mic.ui.contact

import com.weltevan.mic.model.CoreContact

interface ContactView {
    fun startLoadData()

    fun onDataLoaded(contacts: Collection<CoreContact>)
}

/*
 * Callbacks through which the contacts manager reports refresh results and changes in access.
 */
package com.weltevan.mic.bl.contacts.manager

interface NativeContactsManagerDelegate {

    fun didRefreshContactsForContactsManager(
        manager: NativeContactsManager,
        error: NativeContactsManagerError?
    )

    fun didUpdateAccessForContactsManager(manager: NativeContactsManager, access: Boolean)
}

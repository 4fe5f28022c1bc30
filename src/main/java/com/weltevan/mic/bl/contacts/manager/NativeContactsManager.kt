package com.weltevan.mic.bl.contacts.manager

import com.weltevan.mic.bl.contacts.ContactsSortOrder
import com.weltevan.mic.model.CoreContact
import com.weltevan.toolbox.BaseActivity

/**
 * Bridges the device address book and the cached CoreContact model.
 */
interface NativeContactsManager {

    /**
     * Field: sortOrder
     */
    val sortOrder: ContactsSortOrder

    /**
     * Field: accessGranted
     */
    var accessGranted: Boolean

    /**
     * True while a background contact import is in progress.
     */
    var isReloadingContacts: Boolean

    /**
     * Method: onAccessGrantedChanged
     * Description: Should be called when access value will change
     */
    fun onAccessGrantedChanged(value: Boolean)

    /**
     * needReload asks for a RELOAD contact event once the refresh completes.
     */
    fun refreshContacts(needReload: Boolean = false)


    /**
     * Method: saveContact
     * Description: Save contact
     */
    fun saveContact(
        contact: CoreContact,
        completion: ((error: NativeContactsManagerError?) -> Unit)?
    )

    fun deleteContact(contact: CoreContact)

    /**
     * Method: requestAccess
     * Description: Request access to contacts
     */
    fun requestAccess(activity: BaseActivity)
}

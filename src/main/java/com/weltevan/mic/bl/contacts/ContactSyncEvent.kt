/*
 * Declares ContactSyncEvent, a class with no members.
 */
package com.weltevan.mic.bl.contacts

class ContactSyncEvent {

}

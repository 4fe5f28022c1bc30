/*
 * Pairs an optional contact with the edit mode applied to it.
 */
package com.weltevan.mic.event

import com.weltevan.mic.model.CoreContact
import com.weltevan.mic.ui.contact.ContactEditMode

class ContactEvent(val contact: CoreContact?, val operate: ContactEditMode) {
}

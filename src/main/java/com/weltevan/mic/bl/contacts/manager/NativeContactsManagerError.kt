/*
 * Fixed failure cases for the contacts manager, each carrying a readable message in value that
 * describes that case.
 */
package com.weltevan.mic.bl.contacts.manager

enum class NativeContactsManagerError(val value: String) {

    UNKNOWN_ERROR("Unknown error"),
    CANCELLED("Cancelled"),
    ACCESS_NOT_GRANTED("Contacts access is not granted"),
    CONTACT_NOT_FOUND("Contact is not found"),
    FAILED_TO_REQUEST_CONTACTS("Failed to get contacts"),
    FAILED_TO_SAVE_CONTACT("Failed to save contact")
}

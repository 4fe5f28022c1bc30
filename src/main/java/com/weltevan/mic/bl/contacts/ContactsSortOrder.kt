/*
 * Contact sort orders, each with a fixed integer value of 0 or 1.
 */
package com.weltevan.mic.bl.contacts

enum class ContactsSortOrder(val value: Int) {
    FIRST_NAME(0),
    LAST_NAME(1)
}

/*
 * A mutable contact record whose string fields default to empty. addNumber and addEmail append to
 * their lists in call order, keeping duplicates.
 */
package com.weltevan.mic.bl.contacts.manager

import java.util.ArrayList

class ContactInfo {
    var id: String = ""
    var rawId: String = ""
    var givenName: String = ""
    var familyName: String = ""
    var displayName: String = ""
    var photoId: String = ""
    var phoneNumbers = ArrayList<LabeledValue>()
    var emailAddresses = ArrayList<LabeledValue>()


    fun addNumber(number: LabeledValue) {
        phoneNumbers.add(number)
    }

    fun addEmail(email: LabeledValue) {
        emailAddresses.add(email)
    }
}

package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * The body of a contacts bulk import: the contacts under "contacts".
 */
data class ContactBody(
    @SerializedName("contacts") val contacts: List<Contact>
)

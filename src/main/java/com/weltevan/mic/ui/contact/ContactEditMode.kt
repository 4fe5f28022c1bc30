/*
 * Edit modes passed as Serializable extras, each with a string value.
 */
package com.weltevan.mic.ui.contact

import java.io.Serializable

enum class ContactEditMode(val value: String): Serializable {
    NEW("new"),
    EDIT("edit"),
    UPDATE("update"),
    DELETE("delete"),
    RELOAD("reload")
}

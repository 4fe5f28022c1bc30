/*
 * Supplies first and last name, then reports success or a separate failure for each field.
 */
package com.weltevan.soniccloud.ui.view

interface SignupNameView {
    val firstName: String
    val lastName: String
    fun validateNameSuccess()
    fun validateFirstNameFailed(reason: String)
    fun validateLastNameFailed(reason: String)
}

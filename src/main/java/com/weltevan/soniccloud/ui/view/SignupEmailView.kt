/*
 * Supplies the entered email and receives the result of validating it.
 */
package com.weltevan.soniccloud.ui.view

interface SignupEmailView {
    val email: String
    fun validateEmailSuccess()
    fun validateEmailFailed(reason: String)
}

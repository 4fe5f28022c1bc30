/*
 * Supplies the entered password and receives the result of validating it.
 */
package com.weltevan.soniccloud.ui.view

interface SignupPasswordView {
    val password: String
    fun validatePasswordSuccess()
    fun validatePasswordFailed(reason: String)
}

/*
 * Lists the screens the sign-in flow can show, in display order.
 */
package com.weltevan.hatool.bl.authorization

enum class AuthorizationStep {
    EMAIL_QUESTION, EMAIL, PASSWORD
}

/*
 * A mutable holder whose three checks answer from the current field values each time they are
 * called.
 */
package com.weltevan.hatool.bl.authorization

import com.facebook.AccessToken
import com.weltevan.toolbox.util.ValidationHelper

/**
 * What the authorization screens have collected so far: email and password for the email
 * sign-in or registration, or a Facebook token, plus the optional name used on registration.
 */
class AuthorizationBundle {
    var email: String? = null
    var password: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var fbToken: AccessToken? = null

    /**
     * A missing email counts as invalid rather than failing; the password check follows the same
     * rule.
     */
    fun hasValidEmail(): Boolean = email?.let { ValidationHelper.validateEmail(it) } ?: false

    fun hasValidPassword(): Boolean = password?.let { ValidationHelper.validatePassword(it) } ?: false

    /**
     * Any non-null token counts as valid.
     */
    fun hasValidToken(): Boolean = fbToken != null
}

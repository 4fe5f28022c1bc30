package com.weltevan.hatool.bl.authorization

import com.weltevan.toolbox.UserService

/**
 * Builds the ordered screen list for one sign-in run: an email question when a user is already
 * authorized, then email and password.
 */
object AuthorizationStepsBuilder {
    fun steps(info: AuthorizationBundle): List<AuthorizationStep> {
        val list: ArrayList<AuthorizationStep> = ArrayList<AuthorizationStep>()
        // Only a true value adds the question; false or null skip it.
        if (UserService.isAuthorized == true) {
            list.add(AuthorizationStep.EMAIL_QUESTION)
        }

        list.add(AuthorizationStep.EMAIL)
        list.add(AuthorizationStep.PASSWORD)
        return list
    }
}

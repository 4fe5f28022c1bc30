/*
 * Declares user account operations: reading user info directly or as an Rx stream, changing the
 * password and names, and linking with Facebook through a completion callback.
 */
package com.weltevan.streaming.bl.api

import android.content.Intent
import com.weltevan.toolbox.hpsclient.UserServiceError
import io.reactivex.Observable

interface UserApiClient {
    fun userInfo(): UserInfo
    fun userInfoStream(): Observable<UserInfo>
    suspend fun changePassword(oldPassword: String, newPassword: String)
    fun changeFirstName(firstName: String)
    fun changeLastName(lastName: String)
    fun linkWithFacebook(completion: (Boolean, UserServiceError?) -> Unit)
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent)
}

/*
 * Exposes the authorized user's profile as a current snapshot and as a stream, building each
 * UserInfo by copying fields from UserService. A BehaviorRelay holds the latest snapshot. It is
 * seeded at construction and refreshed when a login, relogin or update event arrives on the event
 * bus, and after each local name change. Password changes are turned into a suspend call, and
 * Facebook linking needs the current streaming activity.
 */
package com.weltevan.streaming.bl.api

import android.content.Intent
import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.coroutineErrorCallbackWrapper
import com.weltevan.toolbox.event.LoginEvent
import com.weltevan.toolbox.hpsclient.UserServiceError
import com.weltevan.toolbox.util.BusProvider
import com.squareup.otto.Subscribe
import io.reactivex.Observable

class UserApiClientImpl : UserApiClient {

    /**
     * Seeded at construction, so the relay's value is set from the start and each new subscriber
     * gets the current snapshot at once.
     */
    private val userInfoSubject = BehaviorRelay.createDefault<UserInfo>(fetchInfoFromUserService())
    private fun fetchInfoFromUserService() = UserInfo(
            firstName = UserService.authorizedUser?.firstName,
            lastName = UserService.authorizedUser?.lastName,
            email = UserService.authorizedUserEmail,
            facebookId = UserService.authorizedUser?.facebookId)

    @Suppress("unused")
    private val loginBus = object {
        @Subscribe
        fun onReceiveLoginEvent(event: LoginEvent) {
            when (event) {
                // Any other login event leaves the snapshot unchanged.
                LoginEvent.UserDidLoginNotification,
                LoginEvent.UserDidReloginNotification,
                LoginEvent.UserDidUpdateNotification -> userInfoSubject.accept(fetchInfoFromUserService())
                else -> Unit
            }
        }
    }

    /**
     * Must stay below loginBus's declaration, because initializers run in order and moving this
     * block above it would register a field that is not yet set.
     */
    init {
        BusProvider.bus.register(loginBus)
    }

    override fun userInfo(): UserInfo = userInfoSubject.value
    override fun userInfoStream(): Observable<UserInfo> = userInfoSubject

    override fun changeFirstName(firstName: String) {
        UserService.changeFirstName(firstName)
        // Re-reads from UserService instead of using the argument, so the relay holds whatever
        // UserService now reports.
        userInfoSubject.accept(fetchInfoFromUserService())
    }

    override fun changeLastName(lastName: String) {
        UserService.changeLastName(lastName)
        userInfoSubject.accept(fetchInfoFromUserService())
    }

    override suspend fun changePassword(oldPassword: String, newPassword: String): Unit =
            coroutineErrorCallbackWrapper { completion -> UserService.changeCurrentPassword(oldPassword, newPassword, completion) }

    override fun linkWithFacebook(completion: ((Boolean, UserServiceError?) -> Unit)) {
        val currentActivity = MobileStreamingActivity.activity
        // Without a current activity, this reports failure with a null error and never calls
        // UserService.
        if (currentActivity == null) completion(false, null)
        else UserService.linkToFacebook(currentActivity) { b, e ->
            completion.invoke(b, e)
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent) {
        UserService.onActivityResult(requestCode, resultCode, intent)
    }
}

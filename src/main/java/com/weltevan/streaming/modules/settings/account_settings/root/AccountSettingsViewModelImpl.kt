/*
 * Holds account settings state in BehaviorRelays, each of which keeps its latest value and replays
 * it to new subscribers; they are exposed to the view as Observables. Values change only through
 * updateWithUserInfo and the two update methods, and relays never emit an error or completion.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.api.UserInfo

import io.reactivex.Observable

class AccountSettingsViewModelImpl : AccountSettingsMutableViewModel {

    /**
     * Starts with a default value, so a subscriber receives something before any update arrives;
     * the other relays do the same with "" or false.
     */
    private val emailSubject = BehaviorRelay.createDefault("")

    override fun email(): Observable<String> {
        return emailSubject
    }

    private val firstNameSubject = BehaviorRelay.createDefault("")

    override fun firstName(): Observable<String> {
        return firstNameSubject
    }

    private val lastNameSubject = BehaviorRelay.createDefault("")

    override fun lastName(): Observable<String> {
        return lastNameSubject
    }

    private val tellAboutYourselfIsAnsweredSubject = BehaviorRelay.createDefault(false)

    override fun tellAboutYourselfIsAnswered(): Observable<Boolean> {
        return tellAboutYourselfIsAnsweredSubject
    }

    private val startWithStreamingSubject = BehaviorRelay.createDefault(false)

    override fun startWithStreaming(): Observable<Boolean> {
        return startWithStreamingSubject
    }

    private val linkedWithFacebookSubject = BehaviorRelay.createDefault(false)

    override fun linkedWithFacebook(): Observable<Boolean> {
        return linkedWithFacebookSubject
    }

    /**
     * A null email or name becomes ""; linked is true whenever facebookId is non-null. The
     * answered and streaming flags are left unchanged.
     */
    override fun updateWithUserInfo(userInfo: UserInfo) {
        emailSubject.accept(userInfo.email ?: "")
        firstNameSubject.accept(userInfo.firstName ?: "")
        lastNameSubject.accept(userInfo.lastName ?: "")
        linkedWithFacebookSubject.accept(userInfo.facebookId != null)
    }

    override fun updateTellAboutYourselfIsAnswered(value: Boolean) {
        tellAboutYourselfIsAnsweredSubject.accept(value)
    }

    override fun updateStartsWithStreaming(value: Boolean) {
        startWithStreamingSubject.accept(value)
    }

}

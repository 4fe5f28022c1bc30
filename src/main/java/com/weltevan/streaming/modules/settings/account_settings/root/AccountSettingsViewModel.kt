/*
 * Read-only streams of account settings state that AccountSettingsView subscribes to, one for each
 * widget it fills.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import io.reactivex.Observable

interface AccountSettingsViewModel {

    fun email(): Observable<String>

    fun firstName(): Observable<String>

    fun lastName(): Observable<String>

    fun tellAboutYourselfIsAnswered(): Observable<Boolean>

    fun startWithStreaming(): Observable<Boolean>

    fun linkedWithFacebook(): Observable<Boolean>

}

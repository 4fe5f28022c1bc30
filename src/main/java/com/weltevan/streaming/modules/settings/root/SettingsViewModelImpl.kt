/*
 * Keeps the user's name and email in relays that replay their latest value. updateWithUserInfo
 * pushes new text to them, and subscribers such as SettingsView receive it at once.
 */
package com.weltevan.streaming.modules.settings.root

import com.jakewharton.rxrelay2.BehaviorRelay
import com.weltevan.streaming.bl.api.UserInfo
import io.reactivex.Observable

class SettingsViewModelImpl : SettingsMutableViewModel {

  /**
   * Starting with "" gives a new subscriber an empty value right away, before any user info
   * arrives.
   */
  private val nameSubject: BehaviorRelay<String> = BehaviorRelay.createDefault("")
  private val emailSubject: BehaviorRelay<String> = BehaviorRelay.createDefault("")

  override fun nameStream(): Observable<String> = nameSubject

  override fun emailStream(): Observable<String> = emailSubject

  override fun updateWithUserInfo(userInfo: UserInfo) {
    // First and last name are joined by a single space.
    nameSubject.accept("${userInfo.firstName} ${userInfo.lastName}")
    // A null email is published as an empty string.
    emailSubject.accept(userInfo.email ?: "")
  }
}

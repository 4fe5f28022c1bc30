/*
 * Write side of the account settings view model, through which the interactor pushes user info,
 * the streaming preference and the answered flag.
 */
package com.weltevan.streaming.modules.settings.account_settings.root

import com.weltevan.streaming.bl.api.UserInfo

interface AccountSettingsMutableViewModel : AccountSettingsViewModel {
    fun updateWithUserInfo(userInfo: UserInfo)
    fun updateStartsWithStreaming(value: Boolean)
    fun updateTellAboutYourselfIsAnswered(value: Boolean)
}

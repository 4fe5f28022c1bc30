/*
 * Write side of the settings view model, filled with user info.
 */
package com.weltevan.streaming.modules.settings.root

import com.weltevan.streaming.bl.api.UserInfo

interface SettingsMutableViewModel : SettingsViewModel {
    fun updateWithUserInfo(userInfo: UserInfo)
}

/*
 * Maps the start-from-streaming flag onto the shared toolbox settings. The getter asks the
 * configuration entry whether it is enabled, and the setter saves the value under that same
 * entry's value.
 */
package com.weltevan.streaming.bl.settings

import com.weltevan.toolbox.SettingsService as SettingsServiceCore

class SettingsServiceImpl : SettingsService {

    override var startsWithStreaming: Boolean
        get() = SettingsServiceCore.AppConfiguration.StartFromStreaming.isEnabled()
        set(value) {
            SettingsServiceCore.sharedInstance.saveSettingsBoolValue(
                value,
                SettingsServiceCore.AppConfiguration.StartFromStreaming.value
            )
        }
}

/*
 * Defines the two analytics events sent when settings opens and closes; neither carries
 * parameters, and name gives each object its event string.
 */
package com.weltevan.streaming.modules.settings.root

import com.weltevan.toolbox.hpsclient.tracking.TrackableEvent

sealed class SettingsTracking : TrackableEvent() {

  override val parameters: Map<String, Any>? = null

  object Opened : SettingsTracking()

  object Closed : SettingsTracking()

  override val name: String get() {
    return when (this) {
      is Opened -> "MobileStreamingSettignsOpened"
      is Closed -> "MobileStreamingSettingsClosed"
    }
  }
}

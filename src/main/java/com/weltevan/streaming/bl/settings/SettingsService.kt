package com.weltevan.streaming.bl.settings

/**
 * Settings for the streaming section, read and written through one mutable property.
 */
interface SettingsService {
    /** If this option is true, the app should start from the streaming section. */
    var startsWithStreaming: Boolean
}

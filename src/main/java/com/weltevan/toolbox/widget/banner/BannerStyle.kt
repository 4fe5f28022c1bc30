/*
 * Banner styles; BaseNotificationBanner colors only the first five, and the rest keep the layout's
 * own background.
 */
package com.weltevan.toolbox.widget.banner

enum class BannerStyle {
    DANGER,
    INFO,
    NONE,
    SUCCESS,
    WARNING,
    AUDIO_OUTPUT,
    PLAYBACK_ERROR
}

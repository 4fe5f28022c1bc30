/*
 * Lists push token kinds, each paired with its lowercase wire string.
 */
package com.weltevan.toolbox.model

enum class PushTokenType(val value: String) {
    Apple("apple"),
    Google("google"),
    AppleAgora("apple-agora"),
    GoogleAgora("google-agora");
}

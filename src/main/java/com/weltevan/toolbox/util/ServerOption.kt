package com.weltevan.toolbox.util

import android.net.Uri
import com.weltevan.toolbox.configuration.BuildConfiguration

/**
 * The backend environments a tester can pick (saved by ConfigurationService under its value,
 * which is always above zero). Every option resolves to the backend configured for this build
 * (BuildConfiguration.baseUrl).
 */
enum class ServerOption(val value: Int) {
    QA(1),
    STAGING(2),
    PRODUCTION(3),
    SANDBOX(4),
    MERA(5),
    MERA_DEV(6),
    KUBE(7);

    /**
     * The server root, without a trailing slash.
     */
    val URL: String
        get() = BuildConfiguration.baseUrl.trimEnd('/')

    /**
     * SIP realm and proxy: the backend's host.
     */
    val realm: String
        get() = Uri.parse(BuildConfiguration.baseUrl).host ?: ""

    val proxy: String
        get() = realm

    /**
     * No calling-service app ID is configured for this build.
     */
    fun getAgoraAppId(): String = ""

    companion object {
        /**
         * An unknown value falls back to QA, the default a tester starts with.
         */
        fun getOption(value: Int): ServerOption = values().firstOrNull { it.value == value } ?: QA
    }
}

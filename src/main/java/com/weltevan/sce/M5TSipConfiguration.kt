/*
 * Holds SIP account, transport and audio codec settings as mutable properties, with no validation
 * of their values.
 */
package com.weltevan.sce

import com.weltevan.sce.models.M5TAudioCodecConfiguration

class M5TSipConfiguration {
    /**
     * Reading any lateinit property before assigning it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sipUser: String
    lateinit var sipPassword: String
    lateinit var registrar: String
    lateinit var sipProxy: String
    var sipPort: Int = 0
    var useSRTP: Boolean = false
    var useTLS: Boolean = false
    lateinit var sslCertPath: String
    lateinit var audioCodecConfiguration: M5TAudioCodecConfiguration
    lateinit var deviceToken: String
}

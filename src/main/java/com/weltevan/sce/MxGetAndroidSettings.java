/*
 * Exposes two settings as static booleans. Whether RTP dumping is enabled is read from the app
 * configuration, and whether SIP is IPv6-only is read from the shared settings instance.
 */
package com.weltevan.sce;

import com.weltevan.toolbox.SettingsService;

public class MxGetAndroidSettings {

    private static boolean rtpDumpEnabled;


    public static boolean rtpDumpEnabled() {
        return SettingsService.AppConfiguration.RtpDumpEnabled.isEnabled();
    }

    public static boolean ipv6Only() {
        return SettingsService.Companion.getSharedInstance()
                .settingBoolValueForKey(SettingsService.SipConfiguration.IPV6_ONLY.getValue());
    }
}

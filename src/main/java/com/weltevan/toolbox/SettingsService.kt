/*
 * Maps setting names to preference keys, and reads and writes those settings through UserService.
 * AppConfiguration.isEnabled reads a stored boolean and falls back to a feature flag, or to true,
 * when the key was never saved. The single sharedInstance is built on first access of the
 * companion. Its init writes defaults for three app settings that are missing, so later reads of
 * those keys find a stored value. The save and read methods pass the value and key straight to
 * UserService, so callers supply keys such as an enum's value string.
 */
package com.weltevan.toolbox

import com.weltevan.toolbox.configuration.FeatureFlag

/**
 * Service handles settings
 */
class SettingsService {

    enum class AppConfiguration(val value: String) {
        RtpDumpEnabled(value = "kRtpDumpEnabled"),
        DeviceBasedProcessing(value = "kDeviceBasedProcessing"),
        UseAgora(value = "kUseAgora"),
        CompressorThreshBuffer(value = "kCompressorThreshBuffer"),
        StartFromStreaming(value = "kStartFromStreaming");

        /**
         * Each case passes its own key with a default: RtpDumpEnabled, UseAgora and
         * StartFromStreaming default to their feature flags, and DeviceBasedProcessing and
         * CompressorThreshBuffer default to true; a saved value wins over the default.
         */
        fun isEnabled() = when(this) {
            RtpDumpEnabled -> UserService.preference.getBoolean(
                value,
                FeatureFlag.RTP_DUMP_ENABLED.isEnabled()
            )
            UseAgora -> UserService.preference.getBoolean(
                value,
                FeatureFlag.USE_AGORA.isEnabled()
            )
            DeviceBasedProcessing -> UserService.preference.getBoolean(
                value,
                true
            )
            CompressorThreshBuffer -> UserService.preference.getBoolean(
                value,
                true
            )
            StartFromStreaming -> UserService.preference.getBoolean(
                value,
                FeatureFlag.START_FROM_MOBILE_STREAMING.isEnabled()
            )
        }
    }

    enum class SipConfiguration(val value: String) {
        User(value = "kSipUser"),
        Password(value = "kSipPassword"),
        Server(value = "kSipServer"),
        BaseRealm(value = "kSipBaseRealm"),
        Proxy(value = "kSipProxy"),
        Port(value = "kPort"),
        SecureSignaling(value = "kSecured"),
        IPV6_ONLY(value = "kIPV6"),
        IPV6_PRIORITY(value = "kIPV6Priority"),
        SecureMedia(value = "kSecureMedia"),
        UseCallKit(value = "kCallKit"),
        /**
         * Uses the same key string as AppConfiguration.RtpDumpEnabled, so both address the same
         * stored value.
         */
        RtpDumpEnabled(value = "kRtpDumpEnabled");
    }

    enum class AudioCodecConfiguration(val value: String) {
        Bitrate(value = "kAudioCodecBitrate"),
        SamplingRate(value = "kAudioCodecSamplingRate"),
        Stereo(value = "kAudioCodecStereo"),
        Complexity(value = "kAudioCodecComplexity"),
        Cbr(value = "kAudioCodecCbr"),
        Fec(value = "kAudioCodecFec"),
        SignalType(value = "kAudioCodecSignalType"),
        UsageContext(value = "kAudioCodecUsageContext"),
        EstimatedPacketLoss(value = "kEstimatedPacketLoss")
    }

    /**
     * Read once when the instance is built, from UserService.firstLaunch.
     */
    private var isFirstLaunch = UserService.firstLaunch

    companion object {
        val sharedInstance: SettingsService = SettingsService()
    }

    init {
        if (!isFirstLaunch) {
            UserService.firstLaunch = true
        }
        // store defaults for settings that were never saved
        if (!this.contains(AppConfiguration.RtpDumpEnabled.value)) {
            // Each seeded value matches the fallback isEnabled would use at this moment;
            // CompressorThreshBuffer and StartFromStreaming are not seeded here.
            this.saveSettingsBoolValue(FeatureFlag.RTP_DUMP_ENABLED.isEnabled(), AppConfiguration.RtpDumpEnabled.value)
        }
        if (!this.contains(AppConfiguration.DeviceBasedProcessing.value)) {
            this.saveSettingsBoolValue(true, AppConfiguration.DeviceBasedProcessing.value)
        }
        if (!this.contains(AppConfiguration.UseAgora.value)) {
            this.saveSettingsBoolValue(FeatureFlag.USE_AGORA.isEnabled(), AppConfiguration.UseAgora.value)
        }
    }

    fun saveSettingsIntValue(value: Int, key: String) {
        UserService.saveIntValue(value, key)
    }

    fun saveSettingsLongValue(value: Long, key: String) {
        UserService.saveLongValue(value, key)
    }

    fun saveSettingsBoolValue(value: Boolean, key: String) {
        UserService.saveBoolValue(value, key)
    }

    fun settingIntValueForKey(key: String): Int {
        return UserService.getIntValue(key)
    }

    fun settingLongValueForKey(key: String): Long {
        return UserService.getLongValue(key)
    }

    fun settingBoolValueForKey(key: String): Boolean {
        return UserService.getBoolValue(key)
    }

    /**
     * Init relies on this to seed only keys that were never saved.
     */
    fun contains(key: String): Boolean {
        return UserService.contains(key)
    }
}

/*
 * Holds one shared VoIP client that picks an audio engine, restores signaling and Opus codec
 * settings from persistent storage, and keeps those settings in step with the engine. Each
 * settings setter saves the new value through SettingsService and pushes it to the engine only
 * when that engine is an M5TVoipEngine. The Agora engine receives none of these settings.
 * Construction runs in a fixed order. First the stored values are loaded. Then the engine is
 * created and given the full configuration. Last, the call client and the audio controller are
 * built around that same engine instance.
 */
package com.weltevan.mic.bl.voip

import com.weltevan.mic.bl.voip.engine.SCVoipEngine
import com.weltevan.mic.bl.voip.engine.agora.AgoraVoipEngine
import com.weltevan.mic.bl.voip.engine.m5t.M5TVoipEngine
import com.weltevan.sce.M5TOpusConfiguration
import com.weltevan.sce.M5TOpusConfiguration.M5TOpusSignalType
import com.weltevan.sce.M5TOpusConfiguration.M5TOpusUsageContext
import com.weltevan.toolbox.SettingsService
import com.weltevan.toolbox.configuration.FeatureFlag

class SCVoipClient {
    companion object {
        /**
         * Created when the class is first initialized, so that first use triggers the whole
         * settings load and engine setup in init.
         */
        val shared = SCVoipClient()
    }

    /**
     * These are the fallback values that stay in place whenever storage has no entry for a key.
     */
    class DefaultSettings {
        companion object {
            const val secureSignaling = true
            /**
             * Unlike its const neighbours, this is read from the feature flag once, when this
             * companion is initialized, not on each use.
             */
            val secureMedia = FeatureFlag.SECURE_MEDIA.isEnabled()
            const val stereo = false
            const val bitrate = 32000
            const val samplingRate = 48000
            const val complexity = 5
            const val cbr = false
            const val fec = true
            val signalType = M5TOpusSignalType.Voice
            val usageContext = M5TOpusUsageContext.Voip
            val estimatedPacketLoss = M5TOpusConfiguration.m5TEstimatedPacketLossAuto
        }
    }

    var secureSignaling = DefaultSettings.secureSignaling
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsBoolValue(value, SettingsService.SipConfiguration.SecureSignaling.value)
            // While init is restoring stored values this setter runs before voipEngine is
            // assigned, so the type check fails and nothing reaches the engine. Init applies the
            // values to the engine itself afterwards.
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.secureSignaling = value
        }

    var secureMedia = DefaultSettings.secureMedia
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsBoolValue(value, SettingsService.SipConfiguration.SecureMedia.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.secureMedia = value
        }

    // only persisted; not applied to the engine
    var stereo = DefaultSettings.stereo
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsBoolValue(value, SettingsService.AudioCodecConfiguration.Stereo.value)
        }

    var bitrate = DefaultSettings.bitrate
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsIntValue(value, SettingsService.AudioCodecConfiguration.Bitrate.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.bitrate = value
        }

    var samplingRate = DefaultSettings.samplingRate
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsIntValue(value, SettingsService.AudioCodecConfiguration.SamplingRate.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.samplingRate = value
        }

    var complexity = DefaultSettings.complexity
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsIntValue(value, SettingsService.AudioCodecConfiguration.Complexity.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.complexity = value
        }

    var cbr = DefaultSettings.cbr
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsBoolValue(value, SettingsService.AudioCodecConfiguration.Cbr.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.isCbrEnabled = value
        }

    var fec = DefaultSettings.fec
        set(value) {
            field = value
            SettingsService.sharedInstance.saveSettingsBoolValue(value, SettingsService.AudioCodecConfiguration.Fec.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.isFecEnabled = value
        }

    var signalType = DefaultSettings.signalType
        set(value) { // encoder advanced settings
            field = value
            // The enum is stored by its int value, and init maps it back through getSignalType.
            SettingsService.sharedInstance.saveSettingsIntValue(value.value, SettingsService.AudioCodecConfiguration.SignalType.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.signalType = value
        }

    var usageContext = DefaultSettings.usageContext
        set(value) { // encoder advanced settings
            field = value
            // Stored as its int value and mapped back in init through getOpusUsageContext.
            SettingsService.sharedInstance.saveSettingsIntValue(value.value, SettingsService.AudioCodecConfiguration.UsageContext.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.usageContext = value
        }

    var estimatedPacketLoss = DefaultSettings.estimatedPacketLoss
        set(value) { // encoder advanced settings
            field = value
            SettingsService.sharedInstance.saveSettingsIntValue(value, SettingsService.AudioCodecConfiguration.EstimatedPacketLoss.value)
            val engine = voipEngine
            if (engine is M5TVoipEngine) engine.estimatedPacketLoss = value
        }


    // VOIP engine
    val voipEngine : SCVoipEngine
    /**
     * Like voipEngine, this is assigned once in init, after the settings load.
     */
    val callClient : SCCallClient
    val audioController: SCVoipAudioController

    /**
     * Each restore goes through the property setter, so a loaded value is also written back to
     * storage under its own key. Keys that are missing keep their DefaultSettings value.
     */
    init {
        // attempt to load settings from data persistence
        if (SettingsService.sharedInstance.contains(SettingsService.SipConfiguration.SecureSignaling.value))
            secureSignaling = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.SipConfiguration.SecureSignaling.value)
        if (SettingsService.sharedInstance.contains(SettingsService.SipConfiguration.SecureMedia.value))
            secureMedia = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.SipConfiguration.SecureMedia.value)
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.Bitrate.value))
            bitrate = SettingsService.sharedInstance.settingIntValueForKey(SettingsService.AudioCodecConfiguration.Bitrate.value)
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.SamplingRate.value))
            samplingRate = SettingsService.sharedInstance.settingIntValueForKey(SettingsService.AudioCodecConfiguration.SamplingRate.value)
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.Complexity.value))
            complexity = SettingsService.sharedInstance.settingIntValueForKey(SettingsService.AudioCodecConfiguration.Complexity.value)
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.Cbr.value))
            cbr = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.AudioCodecConfiguration.Cbr.value)
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.Fec.value))
            fec = SettingsService.sharedInstance.settingBoolValueForKey(SettingsService.AudioCodecConfiguration.Fec.value)
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.SignalType.value)) {
            var value = SettingsService.sharedInstance.settingIntValueForKey(SettingsService.AudioCodecConfiguration.SignalType.value)
            // Stored numbers above 2 fall back to the default's number before the lookup. For
            // example, a stored 7 becomes DefaultSettings.signalType.value.
            if (value > 2) value = DefaultSettings.signalType.value
            signalType = M5TOpusSignalType.getSignalType(value)
        }
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.UsageContext.value)) {
            var value = SettingsService.sharedInstance.settingIntValueForKey(SettingsService.AudioCodecConfiguration.UsageContext.value)
            // The same upper clamp as for signalType: any stored value above 2 is replaced by the
            // default usage context's value.
            if (value > 2) value = DefaultSettings.usageContext.value
            usageContext = M5TOpusUsageContext.getOpusUsageContext(value)
        }
        if (SettingsService.sharedInstance.contains(SettingsService.AudioCodecConfiguration.EstimatedPacketLoss.value))
            estimatedPacketLoss = SettingsService.sharedInstance.settingIntValueForKey(SettingsService.AudioCodecConfiguration.EstimatedPacketLoss.value)

        // create & initialize audio engine/module
        val useAgora = SettingsService.AppConfiguration.UseAgora.isEnabled()
        // The Agora engine is chosen only when the UseAgora app setting is enabled; otherwise the
        // client uses M5TVoipEngine.
        voipEngine = if (useAgora) AgoraVoipEngine() else M5TVoipEngine()
        val engine = voipEngine
        // This pass is needed because every setter call above skipped the engine push, since
        // voipEngine was not yet assigned at that point.
        if (engine is M5TVoipEngine) {
            engine.secureSignaling = secureSignaling
            engine.secureMedia = secureMedia
            engine.bitrate = bitrate
            engine.samplingRate = samplingRate
            engine.complexity = complexity
            engine.estimatedPacketLoss = estimatedPacketLoss
            
            // initialize complete encoder configuration
            engine.signalType = signalType 
            engine.usageContext = usageContext
            
            // CBR and FEC are set after the encoder configuration above, so these flags are
            // applied last.
            engine.isCbrEnabled = cbr
            engine.isFecEnabled = fec
        }
        // Both helpers receive the single engine instance created above, so calls and audio act on
        // the same engine.
        callClient = SCCallClient(voipEngine)
        audioController = SCVoipAudioController(voipEngine)
    }
}

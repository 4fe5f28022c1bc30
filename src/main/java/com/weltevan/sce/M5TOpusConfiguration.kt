/*
 * Holds the settings for the Opus audio codec, with the codec type fixed to M5TAudioCodecOPUS, and
 * renders the signal type, usage context and packet-loss setting as display strings. The init
 * block runs after the property initializers, so a new instance starts at 128000 bitrate, 16000
 * sampling rate, mono, variable bitrate, FEC on, complexity 5, the Music signal type and the Audio
 * context. The nested enums carry integer codes and decode integers back, falling back to a
 * default on unknown input.
 */
package com.weltevan.sce

import com.weltevan.sce.models.M5TAudioCodec
import com.weltevan.sce.models.M5TAudioCodecConfiguration

open class M5TOpusConfiguration : M5TAudioCodecConfiguration {

    enum class M5TOpusUsageContext(val value: Int) {

        Voip(0),
        Audio(1),
        RestrictedLowDelay(2);

        companion object {

            /**
             * Unknown codes fall back to Voip, so 7 returns Voip.
             */
            fun getOpusUsageContext(type: Int): M5TOpusUsageContext {
                when (type) {
                    0
                    -> return Voip
                    1
                    ->                         return Audio
                    2
                    ->                         return RestrictedLowDelay
                    else
                    -> return Voip
                }
            }
        }
    }

    enum class M5TOpusSignalType(val value: Int) {

        Hybrid(0),
        Voice(1),
        Music(2);

        companion object {

            /**
             * Unknown codes fall back to Voice rather than Hybrid, so 5 returns Voice.
             */
            fun getSignalType(type: Int): M5TOpusSignalType {
                when (type) {
                    0
                    -> return Hybrid
                    1
                    ->                         return Voice
                    2
                    ->                         return Music
                    else
                    -> return Voice
                }
            }
        }
    }

    open var bitrate: Int = 0

    open var samplingRate: Int = 0

    open var enableStereo: Boolean = false

    open var enableCbr: Boolean = false

    open var enableFec: Boolean = false

    /**
     * -1 equals m5TEstimatedPacketLossAuto, so description(packetLoss) shows it as "Auto".
     */
    open var estimatedPacketLoss = -1

    open var complexity: Int = 0

    open lateinit var signalType: M5TOpusSignalType

    open lateinit var usageContext: M5TOpusUsageContext

    override fun getM5TAudioCodec(): M5TAudioCodec
        = M5TAudioCodec.M5TAudioCodecOPUS

    /**
     * These assignments override the initializers above, so enableFec and complexity end up
     * differing from their declared values, and both lateinit enums are set before construction
     * finishes.
     */
    init {
        bitrate = 128000
        samplingRate = 16000
        enableStereo = false
        enableCbr = false
        enableFec = true
        complexity = 5
        signalType = M5TOpusSignalType.Music
        usageContext = M5TOpusUsageContext.Audio
    }

    open fun description(signalType: M5TOpusSignalType): String {
        return when (signalType) {
            M5TOpusSignalType.Hybrid -> "Hybrid"
            M5TOpusSignalType.Voice -> "Voice"
            M5TOpusSignalType.Music -> "Music"
        }
    }

    open fun description(usageContext: M5TOpusUsageContext): String {
        return when (usageContext) {
            M5TOpusUsageContext.Voip -> "VoIP"
            M5TOpusUsageContext.Audio -> "Audio"
            M5TOpusUsageContext.RestrictedLowDelay -> "Restricted Low Delay"
        }
    }

    /**
     * Compares against the companion value rather than a literal, so with the default of -1, an
     * input of -1 gives "Auto" and 10 gives "10".
     */
    open fun description(packetLoss: Int): String {
        return if (packetLoss == m5TEstimatedPacketLossAuto) "Auto" else packetLoss.toString()
    }

    companion object {

        var m5TEstimatedPacketLossAuto = -1
    }
}

/*
 * Describes a signal as mono or as one channel of a stereo pair, with an equality that ignores the
 * channel for mono signals.
 */
package com.weltevan.processing.dsp

/**
 * The channel defaults to LEFT, so a mono type still carries LEFT unless given another channel.
 */
class SignalType(val value: SignalTypeEnum, val channel: Channel = Channel.LEFT) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SignalType

        // Any two MONO values are equal whatever their channel. STEREO values need the same
        // channel, and MONO never equals STEREO.
        if (this.value == SignalTypeEnum.MONO && other.value == SignalTypeEnum.MONO) {
            return true
        }
        if (this.value == SignalTypeEnum.STEREO && other.value == SignalTypeEnum.STEREO &&
            this.channel == other.channel
        ) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + channel.hashCode()
        return result
    }

    companion object {
        /**
         * Returns a fresh list of the three distinct cases on each access.
         */
        val allCases: List<SignalType>
            get() = arrayListOf(
                SignalType(SignalTypeEnum.MONO),
                SignalType(SignalTypeEnum.STEREO, Channel.LEFT),
                SignalType(SignalTypeEnum.STEREO, Channel.RIGHT),
            )
    }
}

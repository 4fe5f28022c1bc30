/*
 * Identifies refinement audio channels by four-digit string codes and resolves each channel to a
 * raw audio resource and a loop count. Callers get a channel either from a stored string code or
 * from a tuning phoneme. They then ask the channel for its audio file, whose variant also depends
 * on whether the device wants the lower sample rate.
 */
package com.weltevan.hatool.bl.assessment.refinement

import com.weltevan.hatool.R
import com.weltevan.processing.tuning.RealtimeTuningParameterPhoneme
import com.weltevan.toolbox.util.DeviceUtils

/**
 * The value is the key matched by getChannel(String); every constant has a distinct code, so the
 * string lookup is one-to-one.
 */
enum class RefinementChannel(val value: String) {
    REFINEMENT_DEFAULT_WITH_ACTIVATED("9199"),
    REFINEMENT_DEFAULT("9200"),
    CHEESY_ENCHILADAS("9201"),
    CHERRY_CHINCHILLAS("9202"),
    CONNECTICUT_CANTATA("9203"),
    KINETIC_CANTATA("9204"),
    SCRUMPTIOUS("9205"),
    SERIOUS_BASEBALL_FANS("9206"),
    SHAPELY_AND_GREENISH("9207"),
    THOUGTHFUL_FANS("9208"),
    PUNCTILOUS_PERFOMER("9209"),
    ORCHESTRAL_CALIBRATION_CHANNEL("9210"),
    SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL("9211"),
    SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL("9212"),
    SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL("9213");

    /**
     * Only the three test-call channels named by loop count report loops; every other channel, for
     * example SCRUMPTIOUS, returns 0.
     */
    fun getNumberOfLoops(): Int = when (this) {
        SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL -> 1
        SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL -> 2
        SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL -> 6
        else -> 0
    }

    /**
     * The sample-rate flag is read on each call and picks the 22050 or 48000 variant of the same
     * recording; channels without their own case, such as CHEESY_ENCHILADAS or both default
     * channels, fall back to the default recording.
     */
    fun getAudioFile(): Int {
        val useLowerSampleRate = DeviceUtils.useLowerSampleRate()
        return when (this) {
            SERIOUS_BASEBALL_FANS -> if (useLowerSampleRate) R.raw.serious_baseball_fans_22050 else R.raw.serious_baseball_fans_48000

            SHAPELY_AND_GREENISH -> if (useLowerSampleRate) R.raw.shapely_and_greenish_22050 else R.raw.shapely_and_greenish_48000

            PUNCTILOUS_PERFOMER -> if (useLowerSampleRate) R.raw.punctilous_performer_22050 else R.raw.punctilous_performer_48000

            ORCHESTRAL_CALIBRATION_CHANNEL -> if (useLowerSampleRate) R.raw.orchestral_calibration_22050 else R.raw.orchestral_calibration_48000

            // All three loop test-call channels share one recording and differ only in the count
            // from getNumberOfLoops.
            SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL,
            SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL,
            SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL -> if (useLowerSampleRate) R.raw.sean_hayes_22050 else R.raw.sean_hayes_48000

            else ->
                if (useLowerSampleRate) R.raw.refinement_default_22050 else R.raw.refinement_default_48000
        }
    }

    companion object {
        /**
         * Any string that matches no code falls back to REFINEMENT_DEFAULT instead of null, so
         * callers always get a channel; for example "9213" yields the six-loop channel and "1234"
         * yields the default.
         */
        fun getChannel(value: String) = when (value) {
            REFINEMENT_DEFAULT_WITH_ACTIVATED.value -> REFINEMENT_DEFAULT_WITH_ACTIVATED
            REFINEMENT_DEFAULT.value -> REFINEMENT_DEFAULT
            CHEESY_ENCHILADAS.value -> CHEESY_ENCHILADAS
            CHERRY_CHINCHILLAS.value -> CHERRY_CHINCHILLAS
            CONNECTICUT_CANTATA.value -> CONNECTICUT_CANTATA
            KINETIC_CANTATA.value -> KINETIC_CANTATA
            SCRUMPTIOUS.value -> SCRUMPTIOUS
            SERIOUS_BASEBALL_FANS.value -> SERIOUS_BASEBALL_FANS
            SHAPELY_AND_GREENISH.value -> SHAPELY_AND_GREENISH
            THOUGTHFUL_FANS.value -> THOUGTHFUL_FANS
            PUNCTILOUS_PERFOMER.value -> PUNCTILOUS_PERFOMER
            ORCHESTRAL_CALIBRATION_CHANNEL.value -> ORCHESTRAL_CALIBRATION_CHANNEL
            SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL.value -> SEAN_HAYES_ONE_LOOP_TEST_CALL_CHANNEL
            SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL.value -> SEAN_HAYES_TWO_LOOP_TEST_CALL_CHANNEL
            SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL.value -> SEAN_HAYES_SIX_LOOP_TEST_CALL_CHANNEL
            else -> REFINEMENT_DEFAULT
        }

        /**
         * With no else branch, this expression compiles only while its cases cover every phoneme,
         * so a new phoneme needs a branch here. NONE maps to REFINEMENT_DEFAULT rather than the
         * activated variant, and this mapping never produces CHERRY_CHINCHILLAS,
         * CONNECTICUT_CANTATA, SCRUMPTIOUS, the orchestral channel or the test-call channels.
         */
        fun getChannel(phoneme: RealtimeTuningParameterPhoneme) = when (phoneme) {
            RealtimeTuningParameterPhoneme.NONE -> REFINEMENT_DEFAULT
            RealtimeTuningParameterPhoneme.P -> PUNCTILOUS_PERFOMER
            RealtimeTuningParameterPhoneme.CH -> CHEESY_ENCHILADAS
            RealtimeTuningParameterPhoneme.SH -> SHAPELY_AND_GREENISH
            RealtimeTuningParameterPhoneme.K -> KINETIC_CANTATA
            RealtimeTuningParameterPhoneme.F -> THOUGTHFUL_FANS
            RealtimeTuningParameterPhoneme.S -> SERIOUS_BASEBALL_FANS
        }
    }
}

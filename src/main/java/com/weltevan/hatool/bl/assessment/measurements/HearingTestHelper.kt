/*
 * Tracks tone navigation for one ear and one hearing test, and decides which frequencies still
 * need measuring. The companion builds the required list from the listening level's base
 * frequencies, adding an in-between frequency where two listed ones differ in measured volume by
 * more than the level's critical difference. An instance rebuilds that list from the result
 * manager on every access, so new results can change it mid-test. Init sets currentFrequency, the
 * only navigation state, to the first unmeasured frequency and locks the external volume; next and
 * back then step it along the list.
 */
package com.weltevan.hatool.bl.assessment.measurements

import com.weltevan.hatool.bl.ExternalVolumeManager
import com.weltevan.hatool.bl.assessment.cll.HearingLossLevel
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.util.Logger
import kotlin.math.abs

class HearingTestHelper(
    val ear: Ear, val test: HearingTest,
    private val listeningLevel: HearingLossLevel,
    private val measurementsHelper: MeasurementsHelper
) {
    companion object {
        const val TAG = "HearingTestHelper"

        /**
         * Also true for Unknown, Deaf, and discomfort-level tests at Moderate level, because those
         * cases return null before any measurement is checked.
         */
        fun measurementsAreReady(
            measurements: List<FrequencyVolume>,
            ear: Ear,
            test: HearingTest,
            level: HearingLossLevel
        ) = firstUnmeasuredFrequency(measurements, ear, test, level) == null

        fun firstUnmeasuredFrequency(
            measurements: List<FrequencyVolume>,
            ear: Ear,
            test: HearingTest,
            level: HearingLossLevel
        ): HearingTestFrequency? {
            if (level == HearingLossLevel.Unknown) {
                Logger.e(TAG, "We should not look for unmeasured frequencies for unknown hearing loss level")
                return null
            }
            if (level == HearingLossLevel.Deaf) return null
            // moderate users have minimum thresholds but no DLs
            if (test == HearingTest.HEARING_TEST_DISCOMFORT_LEVEL && level == HearingLossLevel.Moderate) return null
            // With no current frequency, the insertion gate becomes Int.MAX_VALUE, so every
            // qualifying extra frequency is included.
            val requiredFrequencies = calculateFreqs(
                ear = ear,
                test = test,
                listeningLevel = level,
                measurements = measurements,
                currentFrequency = null
            )
            // Picks the first required frequency, in list order, that has no measurement whose
            // freq equals its value converted to Double.
            return requiredFrequencies.filter { freq ->
                measurements.filter { measure -> measure.freq == freq.value.toDouble() }.isEmpty()
            }.firstOrNull()
        }

        fun volume(freq: HearingTestFrequency, measurements: List<FrequencyVolume>): Float? {
            return measurements.firstOrNull { it.freq == freq.value.toDouble() }?.volume?.toFloat()
        }

        /**
         * Walks adjacent pairs of the base list, appending each higher frequency and, when needed,
         * the enum entry just below it after that. Example: base F250, F500, F1000 with volumes 20
         * at 500 and 45 at 1000 and critical difference 15 gives F250, F500, F1000, F750, because
         * 25 exceeds 15. A base list with fewer than two entries yields an empty list unless the
         * critical difference is null.
         */
        private fun calculateFreqs(
            ear: Ear,
            test: HearingTest,
            listeningLevel: HearingLossLevel,
            measurements: List<FrequencyVolume>,
            currentFrequency: HearingTestFrequency?
        ): List<HearingTestFrequency> {
            val fullHearingTestFrequencies = listeningLevel.hearingTestFreqs
            val criticalDiff = listeningLevel.criticalVolumeDifference(test)
                ?: return fullHearingTestFrequencies
            // Inserted frequencies are kept only if their enum index is at most the current one's:
            // with current F500 (index 1), F750 (index 2) is omitted; once current is F1000 (index
            // 3), it appears.
            val currentFrequencyIndex = currentFrequency?.let {
                HearingTestFrequency.values().indexOf(it)
            } ?: Int.MAX_VALUE
            val realisticHearingTestFrequencies = mutableListOf<HearingTestFrequency>()
            fullHearingTestFrequencies.indices
                .filter { index -> index + 1 < fullHearingTestFrequencies.size }
                .map { index ->
                    Pair(fullHearingTestFrequencies[index], fullHearingTestFrequencies[index + 1])
                }
                .forEach eachFrequencyPair@{ frequencyPair ->
                    val firstFreq = frequencyPair.firstPairFrequency
                    val secondFreq = frequencyPair.secondPairFrequency
                    if (realisticHearingTestFrequencies.isEmpty())
                        realisticHearingTestFrequencies.add(firstFreq)
                    realisticHearingTestFrequencies.add(secondFreq)
                    val firstFreqIndex = HearingTestFrequency.values().indexOf(firstFreq)
                    val secondFreqIndex = HearingTestFrequency.values().indexOf(secondFreq)
                    // Neighbouring enum entries leave nothing to insert; for wider gaps only the
                    // entry directly below the higher frequency is added, so F1000 to F3000 adds
                    // F2000 only.
                    if (secondFreqIndex - firstFreqIndex <= 1) return@eachFrequencyPair
                    // Both frequencies of the pair need a stored volume, otherwise no insertion
                    // happens.
                    val firstVolume = volume(firstFreq, measurements) ?: return@eachFrequencyPair
                    val secondVolume = volume(
                        secondFreq, measurements
                    ) ?: return@eachFrequencyPair
                    val diff = abs(firstVolume.toDouble() - secondVolume.toDouble())
                    // A difference exactly equal to the critical value does not trigger an
                    // insertion.
                    if (diff <= criticalDiff) return@eachFrequencyPair
                    val additionalFreq = HearingTestFrequency.values()[secondFreqIndex - 1]
                    if (HearingTestFrequency.values().indexOf(additionalFreq) in 0..currentFrequencyIndex)
                        realisticHearingTestFrequencies.add(additionalFreq)
                }
            return realisticHearingTestFrequencies
        }
    }

    /**
     * Recomputed on each read, so toneIndex, getTonesNumber, next and back see the latest stored
     * measurements.
     */
    private val frequencies: List<HearingTestFrequency>
        get() = calculateFreqs(
            ear = ear, test = test, listeningLevel = listeningLevel,
            measurements = measurementsHelper.resultManager.measurements(test, ear),
            currentFrequency = currentFrequency
        )
    /** Current tone index **/
    private val toneIndex get() = frequencies.indexOf(currentFrequency).takeIf { it >= 0 } ?: 0
    /**
     * If this frequency is absent from the list, toneIndex falls back to 0, so next moves to the
     * second entry.
     */
    var currentFrequency: HearingTestFrequency? = null
    /** Number of tones in the assessment **/
    private var tonesNumber: Int = 0
    /** Are some instructions pending to be shown. **/
    var showInstructionsForFirstTone: Boolean = true
    /** Flag that shows if the first tone appearance should be animated. **/
    var animateFirstToneAppearance: Boolean = true

    fun setTonesNumber(number: Int) {
        tonesNumber = number
    }

    fun getTonesNumber() = frequencies.size

    /**
     * Gives the position of the entry whose value equals freq exactly, or -1 when the list is
     * empty or has no such entry.
     */
    fun currentFrequencyIndex(freq: Float) = frequencies.let { list ->
        list.size.takeIf { size ->
            size > 0
        }?.let { size ->
            (0 until size).firstOrNull {
                list[it].value == freq
            }
        } ?: -1
    }

    /**
     * When nothing is unmeasured, including the Unknown, Deaf and Moderate discomfort cases, the
     * first base frequency is used; first() throws if that list is empty.
     */
    init {
        val measures = measurementsHelper.getMeasurements(test, ear)
        val firstUnmeasured = firstUnmeasuredFrequency(measures, ear, test, listeningLevel)
        if (firstUnmeasured != null)
            currentFrequency = firstUnmeasured
        else {
            currentFrequency = listeningLevel.hearingTestFreqs.first()
            // this is a problem
            Logger.e(TAG, "ERROR: All required measurements are already done for this ear and test")
        }
        Logger.d(TAG, "init toneIndex $toneIndex")
        ExternalVolumeManager.lockVolumeAtLevel(listeningLevel.externalVolume)
    }

    fun startHearingTest(): Int {
        Logger.d(TAG, "Starting hearing test: $test, for ear: $ear...")
        // this is the tone we have to start from
        val tone = currentFrequency
        if (tone == null) {
            Logger.e(TAG, "ERROR: Wrong initial tone")
            return -1
        }
        Logger.d(TAG, "Initial frequency: $tone")
        return currentFrequencyIndex(tone.value)
    }

    class Pair(
        val firstPairFrequency: HearingTestFrequency,
        val secondPairFrequency: HearingTestFrequency
    )

    /**
     * Each null argument falls back to this instance's test, ear or current frequency; with no
     * frequency at all nothing matches, and the result is null.
     */
    fun volumeforTest(
        test: HearingTest? = null,
        ear: Ear? = null,
        frequency: HearingTestFrequency? = null
    ): Double? = (test ?: this.test).let { theTest ->
        val theEar = ear ?: this.ear
        val theFrequency = frequency ?: currentFrequency
        measurementsHelper.resultManager.measurements(theTest, theEar)
            .firstOrNull { it.freq == theFrequency?.value?.toDouble() }?.volume
    }

    fun next() {
        Logger.d(TAG, "Moving to next tone...")
        if (toneIndex < frequencies.size - 1) {
            currentFrequency = frequencies[toneIndex + 1]
            Logger.d(TAG, "Next frequency: $currentFrequency")
        } else {
            Logger.d(TAG, "This was the last tone, finishing assessment")
        }
    }

    fun back() {
        Logger.d(TAG, "Moving to previous tone...")
        if (toneIndex > 0) {
            currentFrequency = frequencies[toneIndex - 1]
            Logger.d(TAG, "Previous frequency: $currentFrequency")
        } else {
            Logger.e(TAG, "ERROR: Cannot go back from this position")
        }
    }

    fun pauseAudio() {}

    fun resumeAudio() {}
}

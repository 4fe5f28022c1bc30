package com.weltevan.hatool.bl.assessment.audiogram

import android.app.Activity
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.ui.assessment.FinishAssessmentActivity
import com.weltevan.hatool.ui.audiogram.AudiogramChartActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.hpsclient.HearingProfileAPI
import com.weltevan.toolbox.model.Audiogram
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.util.Logger

/**
 * A helper class to the Audiogram
 * **/
class AudiogramHelper(val audiogramData: Audiogram) {

    companion object {

        const val TAG = "AudiogramHelper"

        /**
         * Letters whose graph position lies above the hearing curve given by the frequency points
         **/
        fun canHearLetters(freqPoints: List<FrequencyVolume>): ArrayList<AudiogramLetter> {
            val result: ArrayList<AudiogramLetter> =  ArrayList()

            // Sort by frequency
            val sortedFreqPoints = freqPoints.sortedBy { it.freq }

            // For each letter
            val letters = AudiogramLetter.letters()
            letters.forEach() { letter ->

                // Near Frequencies
                var hearVolume: Double? = null
                val letterFreq = letter.graphPosition.freq

                sortedFreqPoints.forEachIndexed { index, freqPoint ->
                    // Skip once the volume is found
                    if (hearVolume != null) { return@forEachIndexed }

                    val freqPointsFreq = freqPoint.freq
                    // This test is strict, so a letter exactly on a point's frequency is
                    // interpolated toward the next point.
                    if (letterFreq < freqPointsFreq) {
                        // First Point
                        val leftPoint: FrequencyVolume
                        if (index == 0) {
                            // Both ends share one volume here, so the curve stays flat below the
                            // first point. For example, with a first point of (500, 30), a letter
                            // at 176.5 gets a curve volume of 30.
                            leftPoint = FrequencyVolume(125.0, freqPoint.volume)
                        } else {
                            leftPoint = sortedFreqPoints[index - 1]
                        }

                        // Compute Volume
                        val leftFreq = leftPoint.freq
                        val leftVolume = leftPoint.volume
                        // With points (250, 20) and (500, 40), letter "z" at 301.3 gets 20 + 51.3
                        // * 20 / 250, which is about 24.1. Its volume of 26.6 is higher, so it is
                        // heard.
                        hearVolume = leftVolume + (letterFreq - leftFreq) * (freqPoint.volume - leftPoint.volume) / (freqPoint.freq - leftPoint.freq)
                    }
                }
                if (hearVolume == null) {
                    // If we have not found one, continue since the frequency is above the highest
                    return@forEach
                }

                // Add letter if we can hear it
                var diff = (letter.graphPosition.volume - hearVolume!!)
                if (diff > 0) {
                    // We hear it
                    result.add(letter)
                }
            }

            // Return
            return result
        }

        /**
         * Returns the number of letters not heard on the worse ear, and an ear with no points
         * counts as 0. For example, with 24 letters, a left ear hearing 20 and a right ear hearing
         * 15 gives 9.
         */
        fun maximumProblemLettersCount(audiogram: Audiogram): Int {
            val letters = AudiogramLetter.letters()
            val letsLeft = audiogram.pointsLeft?.let { canHearLetters(it).count() }
            val leftRem = if (letsLeft != null) letters.count() - letsLeft else 0
            val letsRight = audiogram.pointsRight?.let { canHearLetters(it).count() }
            val rightRem = if (letsRight != null) letters.count() - letsRight else 0
            val max = Math.max(leftRem, rightRem)
            return max
        }

        /** Show audiogram results if exists
         *
         * @param activity The parent activity.
         * @param hearingProfileId A HearingProfile ID.
         * @param completion The callback handler with an exception parameter, that is `null` if succeeded.
         **/
        fun showAudiogramResults(activity: Activity, hearingProfileId: String, completion: (Exception?) -> Unit) {
            Logger.d(TAG, "Showing audiogram results for hearing profile with ID $hearingProfileId...")

            ToolApplication.getApp().startWait(activity)
            HearingProfileAPI.getAudiogramForHearingProfile(hearingProfileId) { audiogram, exception ->
                ToolApplication.getApp().endWait()
                if (exception != null) {
                    val desc = exception.localizedMessage ?: "Unknown"
                    Logger.d(TAG, "Showing audiogram results for hearing profile with ID $hearingProfileId... Failed to get Audiogram data with error: $desc")
                    completion(exception)
                } else {
                    Logger.d(TAG, "Showing audiogram results for hearing profile with ID $hearingProfileId... Got Audiogram data")

                    // Set the audiogram
                    val director = HearingAssessmentDirector.sharedInstance
                    // When there is no exception, the audiogram must be non-null, or !! throws.
                    director.audiogramHelper = AudiogramHelper(audiogram!!)

                    // Start the activity
                    AudiogramChartActivity.startActivity(activity, true)
                    Logger.d(TAG, "Showing audiogram results for hearing profile with ID $hearingProfileId... Done")
                    completion(null)
                }
            }
            Logger.d(TAG, "Showing audiogram results for hearing profile with ID $hearingProfileId... Exit")
        }
    }

    /** All Audiogram Letters
     **/
    val letters = AudiogramLetter.letters()

    // Completion
    private var completion: (() -> Unit)? = null

    /** Show an automatic activity
     *
     * It allows finishing the test when it finished
     * @param completion Called when the audiogram finishes
     **/
    fun showAudiogram(completion: () -> Unit) {
        // Only one completion is held, so a second call replaces the first before it runs.
        this.completion = completion

        // Show Audiogram
        FinishAssessmentActivity.startActivity(ToolApplication.getApp().currentActivity)
    }

    /** Notify when the audiogram finish
     **/
    fun onAudiogramFinished() {
        // The completion runs before it is cleared. A completion that calls showAudiogram would
        // have its new completion cleared right away.
        this.completion?.let { it() }
        this.completion = null
    }
}

/*
 * Plays the comfortable-level tone sequence to one ear and turns the outcome into a
 * HearingLossLevel per ear. playTones waits initialDelay, then setupSignalTimer and
 * invokeSignalTimer call each other through Handler delays, alternating a tone at each frequency
 * with a silent pause. Tone volumes come from the ear's current level, which the shouldFinish
 * methods update between runs, and all state lives in this singleton until clearEarTestData resets
 * it.
 */
package com.weltevan.hatool.bl.assessment.cll

import android.os.Handler

import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.measurements.StimulusPlayerWrapper
import com.weltevan.toolbox.util.Logger

object CLLTestPlayer {
  const val TAG = "CLLTestPlayer"

  /**
   * cllTestVolumes are indexed by the same position, so they need at least this many entries.
   */
  val freqsArray = arrayOf(250f, 1000f, 2000f)
  private const val signalDuration = 1.0
  private const val pauseDuration = 0.5
  private const val initialDelay = 1.0
  private var freqIndex = 0
  private var gateValue = 1f

  private var leftEarIndex = 0
  private var rightEarIndex = 0

  var leftLevel: HearingLossLevel = HearingLossLevel.Profound
  var rightLevel: HearingLossLevel = HearingLossLevel.Profound

  fun markEarTested(ear: Ear) {
    if (ear.name == Ear.LEFT.name)
      leftEarIndex++
    else
      rightEarIndex++
  }

  fun checkShouldNewTonesTest(ear: Ear): Boolean {
    return if (ear.name == Ear.LEFT.name) leftEarIndex == 1 else rightEarIndex == 1
  }

  fun checkEarTested(ear: Ear): Boolean {
    return if (ear.name == Ear.LEFT.name) leftEarIndex > 0 else rightEarIndex > 0
  }

  fun clearEarTestData() {
    Logger.d(TAG, "Clear Ear Test Data")
    stopDspFaust()
    leftEarIndex = 0
    rightEarIndex = 0
    leftLevel = HearingLossLevel.Profound
    rightLevel = HearingLossLevel.Profound
  }

  /** Returns if test should finish, and fills in hearing loss level enum */
  fun shouldFinishLeftEarTest(number: Int): Boolean {
    // With number equal to the frequency count (3), a first run at Profound drops to Severe and
    // returns false so the ear is retested at 40 instead of 70, while the same result at another
    // level sets Moderate. Any other number ends the test, and only zero at Profound becomes
    // ProfoundOrDeaf.
    return if (number == freqsArray.size) {
      if (leftLevel == HearingLossLevel.Profound) {
        leftLevel = HearingLossLevel.Severe
        false
      } else {
        leftLevel = HearingLossLevel.Moderate
        true
      }
    } else {
      if (leftLevel == HearingLossLevel.Profound && number == 0) {
        leftLevel = HearingLossLevel.ProfoundOrDeaf
        true
      } else {
        true
      }
    }
  }

  /** Returns if test should finish, and fills in hearing loss level enum */
  fun shouldFinishRightEarTest(number: Int): Boolean {
    return if (number == freqsArray.size) {
      if (rightLevel == HearingLossLevel.Profound) {
        rightLevel = HearingLossLevel.Severe
        false
      } else {
        rightLevel = HearingLossLevel.Moderate
        true
      }
    } else {
      if (rightLevel == HearingLossLevel.Profound && number == 0) {
        rightLevel = HearingLossLevel.ProfoundOrDeaf
        true
      } else {
        true
      }
    }
  }

  var stimulusPlayerWrapper = StimulusPlayerWrapper()

  fun playTones(ear: Ear) {
    gateValue = 1.0f
    freqIndex = 0
    stimulusPlayerWrapper.updateEar(ear)
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
    Handler().postDelayed(
      {
        stimulusPlayerWrapper.start()
        setupSignalTimer(ear)
      }, (initialDelay * 1000).toLong()
    )
  }

  private fun setupSignalTimer(ear: Ear) {
    // Signal at index 0 for 1 s, pause 0.5 s, signal at 1, pause, signal at 2; freqIndex then
    // becomes 3 straight after the last signal, so the else branch closes the gate with no
    // trailing pause and no further timer.
    if (freqIndex < freqsArray.size) {
      val isSignal = gateValue == 1.0f
      val duration = if (isSignal) signalDuration else pauseDuration

      if (isSignal) {
        val hearingLossLevel = if (ear == Ear.LEFT) leftLevel  else rightLevel
        val volume = hearingLossLevel.cllTestVolumes[freqIndex]
        val frequency = freqsArray[freqIndex]
        stimulusPlayerWrapper.updateVolume(volume)
        stimulusPlayerWrapper.updateFrequency(frequency)
      }

      stimulusPlayerWrapper.updateGate(gateValue)
      val handler = Handler()
      handler.postDelayed({ invokeSignalTimer(ear) }, (duration * 1000).toLong())

    } else
      stimulusPlayerWrapper.updateGate(gateValue)
  }

  fun startDspFaust() {
    stimulusPlayerWrapper.start()
  }

  private fun stopDspFaust() {
    stimulusPlayerWrapper.stop()
  }

  private fun invokeSignalTimer(ear: Ear) {
    if (gateValue == 1.0f) {
      gateValue = 0.0f
      freqIndex++
    } else {
      gateValue = 1.0f
    }
    setupSignalTimer(ear)
  }

  fun testDuration(): Double {
    return freqsArray.size.toDouble() * signalDuration + initialDelay + (freqsArray.size - 1).toDouble() * pauseDuration
  }
}

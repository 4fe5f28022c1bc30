/*
 * Subclasses hand their character view to inflateAndPlaceInContainer and react through
 * updateCharacterProgress and the fine-tune and back hooks; onViewCreated wires the listeners.
 * Slider moves go through SafetyHelper. safetyHelperUpdateVolumeToValue pushes the volume it
 * allows to the character, the notes, the activity's sound parameters and the discomfort controls.
 * fineTuning and transitionRunning gate the controls, and the character ends each transition by
 * calling transitionFinished. A demo, or a host that is not a CharacterActivity, gets views and
 * listeners but no safety helper and no saving.
 */
package com.weltevan.hatool.ui.characters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.MeasurementsHelper
import com.weltevan.hatool.bl.assessment.util.SafetyHelper
import com.weltevan.hatool.common.SliderView
import com.weltevan.hatool.ui.assessment.EarViewActivity
import com.weltevan.hatool.ui.view.SafetyHelperView
import com.weltevan.hatool.ui.widget.StimulusControlsView
import com.weltevan.hatool.ui.widget.StimulusInstructionsPopupView
import com.weltevan.hatool.ui.widget.StimulusVolumeAlertView

/**
 * Base of the eight character screens of the tone test. It places the character's own layout
 * above the shared slider, notes, alert and stimulus controls, turns slider and fine-tuning
 * values into the stimulus volume, and moves to the next tone, the other ear or the next stage
 * when Next is pressed. Progress is the volume on the slider scale (0..96).
 */
abstract class CharacterFragment : Fragment(), StimulusControlsView.OnControlChangedListener,
    SliderView.OnSliderChangeListener, SafetyHelperView {

    companion object {
        /** Argument key: the singer of the demo is shown without a running test. */
        const val isDemo = "isDemo"
    }

    /** Volume shown by the character. */
    var currentProgress: Int = 0

    /** Volume at the moment fine-tuning opened; going back animates from it. */
    var preProgress: Int = 0

    /**
     * True from onFineTune until onBackCompleted; while it is set, slider moves and going back a
     * tone are refused.
     */
    private var fineTuning = false
    /**
     * Set by onFineTune and onBack while the character animates, and cleared only by
     * transitionFinished.
     */
    private var transitionRunning = false

    /**
     * Null in a demo or outside a CharacterActivity, which turns off the volume checks in
     * onProgressChanged.
     */
    private var safetyHelper: SafetyHelper? = null
    private var slider: SliderView? = null
    /**
     * Set in inflateAndPlaceInContainer, which must run before onViewCreated, changeTheme or any
     * control callback.
     */
    private lateinit var stimulusControl: StimulusControlsView
    private var notesView: NotesAnimationView? = null
    private var volumeAlertView: StimulusVolumeAlertView? = null
    private var instructionsPopup: StimulusInstructionsPopupView? = null
    private var previousToneButton: ImageButton? = null

    abstract fun getTestLevel(): Int

    abstract fun getTrackingScreenID(): String

    abstract fun getNotesTranslationY(): Float

    abstract fun shouldShowBackButton(): Boolean

    open fun isDemo(): Boolean = false

    abstract fun updateCharacterProgress(progress: Int)

    abstract fun updateProgressBackFromTuning(progress: Int)

    protected abstract fun onStartFineTuneCharacter()

    protected abstract fun onStartBackCharacter()

    open fun startTrackingTouch(progress: Int) {}

    open fun stopTrackingTouch(progress: Int) {}

    private val characterActivity: CharacterActivity?
        get() = activity as? CharacterActivity

    private val measurementsHelper: MeasurementsHelper?
        get() = HearingAssessmentDirector.sharedInstance.measurementsHelper

    /**
     * Falls back to the minimum-threshold test when the host is not a CharacterActivity.
     */
    private val hearingTest: HearingTest
        get() = characterActivity?.hearingTest ?: HearingTest.HEARING_TEST_MINIMUM_THRESHOLD

    /**
     * Puts the character's view into the shared test layout and returns the whole.
     */
    protected fun inflateAndPlaceInContainer(inflater: LayoutInflater, container: ViewGroup?, characterView: View): View {
        // Inflated with attachToRoot false, so the caller can return the root as the fragment's
        // view.
        val root = inflater.inflate(R.layout.character_fragment_layout, container, false) as ViewGroup
        slider = root.findViewById(R.id.slider)
        stimulusControl = root.findViewById(R.id.stimulusControls)
        notesView = root.findViewById(R.id.notesView)
        volumeAlertView = root.findViewById(R.id.volumeAlertView)
        instructionsPopup = root.findViewById(R.id.instructionsPopup)
        previousToneButton = root.findViewById(R.id.previousToneButton)
        // Added after the look-ups: character layouts reuse ids such as slider (hipster_fine_tuning).
        root.findViewById<FrameLayout>(R.id.characterContainer).addView(characterView)
        notesView?.translationY = getNotesTranslationY()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        slider?.setOnSliderChangeListener(this)
        stimulusControl.setOnControlChangedListener(this)
        // The previous-tone button reuses the activity's back handling rather than changing the
        // tone itself.
        previousToneButton?.setOnClickListener { activity?.onBackPressed() }

        val characterActivity = characterActivity
        if (isDemo() || characterActivity == null) {
            return
        }
        // The sound parameters are refreshed before any start volume is applied.
        characterActivity.updateFaustParams()
        // The helper is bound to this tone's frequency and reports back to this fragment as its
        // SafetyHelperView.
        safetyHelper = SafetyHelper(characterActivity.frequency.toDouble()).also { it.safetyHelperView = this }

        // A tone measured before (the user came back to it) starts at its saved volume; a
        // discomfort tone starts at the minimum threshold of the same frequency.
        val startVolume = characterActivity.fetchMeasurement()?.volume
            ?: if (hearingTest == HearingTest.HEARING_TEST_DISCOMFORT_LEVEL) minimumThresholdVolume() ?: 0.0 else 0.0

        if (hearingTest == HearingTest.HEARING_TEST_MINIMUM_THRESHOLD) {
            stimulusControl.mode = StimulusControlsView.Mode.MIN_THRESHOLD
        } else {
            // The discomfort controls are given the start volume, since that mode is set from the
            // current level.
            stimulusControl.updateDiscomfortLevelMode(startVolume)
        }
        // Shown only when the character allows it and this is not the first tone.
        previousToneButton?.visibility =
            if (shouldShowBackButton() && currentFrequencyIndex() > 0) View.VISIBLE else View.GONE
        // Shown only on the first tone and only when the activity asks for it; the first slider
        // touch hides it.
        instructionsPopup?.visibility =
            if (characterActivity.showInstructionsForFirstTone && currentFrequencyIndex() == 0) View.VISIBLE else View.GONE

        // Zero means there is nothing to restore. For example, a discomfort tone whose minimum
        // threshold was 40 starts with the slider, the character and the sound at 40.
        if (startVolume > 0.0) {
            // The start volume is set directly on the helper, not through the checked setter used
            // for slider moves.
            safetyHelper?.currentVolume = startVolume
            slider?.updateSlider(startVolume.toInt())
            safetyHelperUpdateVolumeToValue(startVolume)
        }
    }

    override fun onStart() {
        super.onStart()
        // The notes animate only between onStart and onStop.
        notesView?.startAnimation()
    }

    override fun onStop() {
        notesView?.stopAnimation()
        super.onStop()
    }

    /** Index of the tone under test, 0 when unknown. */
    fun currentFrequencyIndex(): Int {
        val frequency = measurementsHelper?.getCurrentFrequency() ?: return 0
        // A negative index from the helper counts as 0, as does a missing helper or frequency.
        return measurementsHelper?.getCurrentFrequencyIndex(frequency.value)?.coerceAtLeast(0) ?: 0
    }

    /** Going back a tone is refused while fine-tuning or during a transition. */
    fun allowBackPress(): Boolean = !fineTuning && !transitionRunning

    fun getSlider(): SliderView? = slider

    fun getStimulusControl(): StimulusControlsView = stimulusControl

    fun changeTheme(colorMode: ColorMode) {
        stimulusControl.colorMode = colorMode
    }

    /**
     * Null when there is no measurements helper or hearing-test helper, or when the call itself
     * returns null.
     */
    private fun minimumThresholdVolume(): Double? =
        measurementsHelper?.hearingTestHelper?.volumeforTest(HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)

    // SliderView.OnSliderChangeListener
    // =================================

    override fun onStartTrackingTouch(progress: Int) {
        instructionsPopup?.visibility = View.GONE
        startTrackingTouch(progress)
    }

    override fun onProgressChanged(progress: Int) {
        // During fine-tuning the hidden slider is ignored; in a demo the character follows the
        // slider directly, with no safety check.
        if (fineTuning || isDemo()) {
            if (isDemo()) {
                updateCharacterProgress(progress)
                currentProgress = progress
            }
            return
        }
        val helper = safetyHelper ?: return
        helper.setCurrentVolume(progress.toDouble(), true)
        // A fast rise is capped by the safety helper: the slider is put back to the allowed value.
        val allowed = helper.currentVolume ?: return
        // Example: the user drags to 70 and the helper allows 55, so the character and the sound
        // go to 55, the drag is stopped and the slider jumps back to 55.
        if (allowed.toInt() != progress) {
            safetyHelperUpdateVolumeToValue(allowed)
            slider?.preventTouch()
            slider?.updateSlider(allowed.toInt())
        }
    }

    override fun onStopTrackingTouch(progress: Int) {
        stopTrackingTouch(progress)
    }

    // SafetyHelperView
    // ================

    override fun enterWarningZoneAlertMessage() {
        volumeAlertView?.enterWarningZoneAlertMessage()
    }

    override fun safetyHelperUpdateVolumeToValue(volumeValue: Double) {
        val progress = volumeValue.toInt()
        // While fine-tuning, the character is not updated here; onBackCompleted hands it
        // currentProgress through updateProgressBackFromTuning.
        if (!fineTuning) {
            updateCharacterProgress(progress)
        }
        currentProgress = progress
        notesView?.updateNotesScale(progress)
        characterActivity?.let {
            // onNext reads this value when it compares against the saved and minimum volumes.
            it.currentVolume = volumeValue.toFloat()
            it.updateFaustParams()
        }
        if (hearingTest == HearingTest.HEARING_TEST_DISCOMFORT_LEVEL) {
            // The discomfort controls are given each new volume so their mode keeps up with it.
            stimulusControl.updateDiscomfortLevelMode(volumeValue)
        }
    }

    // Fine tuning
    // ===========

    fun onFineTuningProgressChanged(progress: Int) {
        val helper = safetyHelper
        // Without a helper, as in a demo, the value is only stored.
        if (helper == null) {
            currentProgress = progress
            return
        }
        helper.setCurrentVolume(progress.toDouble(), true)
        // The hidden slider is set to currentProgress, not to progress, so it matches the last
        // volume this fragment accepted.
        slider?.updateSlider(currentProgress)
    }

    /** Called by the character once its fine-tuning or back transition has ended. */
    fun transitionFinished() {
        transitionRunning = false
        // The control buttons are enabled again once no transition is running.
        stimulusControl.enableButtonState()
    }

    /** Called by the character when it is back from fine-tuning, before transitionFinished. */
    fun onBackCompleted() {
        fineTuning = false
        safetyHelper?.fineTuningMode = false
        stimulusControl.onBackFinished()
        // Coming back from fine-tuning always returns the controls to minimum-threshold mode.
        stimulusControl.mode = StimulusControlsView.Mode.MIN_THRESHOLD
        slider?.visibility = View.VISIBLE
        slider?.updateSlider(currentProgress)
        updateProgressBackFromTuning(currentProgress)
    }

    // StimulusControlsView.OnControlChangedListener
    // =============================================

    override fun onFineTune() {
        // Ignored while already fine-tuning or mid-transition, so a double tap starts only one
        // transition.
        if (fineTuning || transitionRunning) return
        fineTuning = true
        transitionRunning = true
        safetyHelper?.fineTuningMode = true
        stimulusControl.mode = StimulusControlsView.Mode.MIN_THRESHOLD_FINETUNE
        // INVISIBLE keeps the slider's space in the layout while it is hidden.
        slider?.visibility = View.INVISIBLE
        onStartFineTuneCharacter()
    }

    override fun onBack() {
        // Ignored unless fine-tuning and idle; fineTuning stays true until onBackCompleted.
        if (!fineTuning || transitionRunning) return
        transitionRunning = true
        onStartBackCharacter()
    }

    override fun onNext() {
        val characterActivity = characterActivity ?: return
        // In a demo, or during a transition, Next does nothing.
        if (isDemo() || transitionRunning) return
        val volume = characterActivity.currentVolume.toDouble()

        if (hearingTest == HearingTest.HEARING_TEST_DISCOMFORT_LEVEL) {
            val minimum = minimumThresholdVolume()
            // Example: with a minimum of 40 and a volume of 35, the alert shows 40 and nothing is
            // saved.
            if (minimum != null && volume < minimum) {
                volumeAlertView?.showTooLowLevelAlert(minimum.toInt())
                return
            }
        } else {
            val saved = characterActivity.fetchMeasurement()?.volume
            // The comparison uses whole numbers, so 40.3 against 40.8 counts as unchanged.
            if (saved != null && saved.toInt() != volume.toInt()) {
                // The first callback keeps the new volume and saves; the second restores the saved
                // volume and stays on this tone.
                volumeAlertView?.showMinThreshDifferentVolumeAlert(saved.toInt(), volume.toInt(), {
                    volumeAlertView?.hideAlert()
                    saveAndContinue(characterActivity)
                }, {
                    volumeAlertView?.hideAlert()
                    safetyHelper?.currentVolume = saved
                    slider?.updateSlider(saved.toInt())
                    safetyHelperUpdateVolumeToValue(saved)
                })
                return
            }
        }
        saveAndContinue(characterActivity)
    }

    /**
     * Saves the volume of this tone, then shows the next tone. After the last tone of an ear the
     * other ear follows if it is still to be measured; otherwise the measurements go on to their
     * next stage.
     */
    private fun saveAndContinue(characterActivity: CharacterActivity) {
        val helper = measurementsHelper ?: return
        // Saved before next(), so the value belongs to the tone that was on screen.
        characterActivity.saveMeasurement()
        // A change of current frequency across next() shows that this ear has a further tone.
        val frequencyBefore = helper.getCurrentFrequency()
        characterActivity.next()
        val frequencyAfter = helper.getCurrentFrequency()
        if (frequencyAfter != null && frequencyAfter != frequencyBefore) {
            // The next tone gets its own character fragment, chosen by frequency.
            characterActivity.replaceFragment(Character.getCharacterByFreq(frequencyAfter.value))
            return
        }

        val ear = characterActivity.ear
        val otherEar = if (ear == Ear.LEFT) Ear.RIGHT else Ear.LEFT
        // The flag read depends on the test, minimum threshold or discomfort, and on the other
        // ear.
        val otherCollected = when (hearingTest) {
            HearingTest.HEARING_TEST_MINIMUM_THRESHOLD ->
                if (otherEar == Ear.LEFT) helper.leftMinThreshCollected else helper.rightMinThreshCollected
            else ->
                if (otherEar == Ear.LEFT) helper.leftDiscomfortCollected else helper.rightDiscomfortCollected
        }
        if (!otherCollected) {
            val type = if (hearingTest == HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)
                EarViewActivity.ProcessType.MIN_CHANGE_EAR else EarViewActivity.ProcessType.DISCOMFORT_CHANGE_EAR
            // The deaf button is offered only when changing ear during minimum-threshold testing.
            EarViewActivity.startActivity(otherEar, characterActivity, type, hearingTest,
                showDeafButton = hearingTest == HearingTest.HEARING_TEST_MINIMUM_THRESHOLD)
        } else {
            helper.performMeasurements()
        }
        // The character screen closes on both ear paths, but not when a next tone has replaced the
        // fragment.
        characterActivity.finish()
    }
}

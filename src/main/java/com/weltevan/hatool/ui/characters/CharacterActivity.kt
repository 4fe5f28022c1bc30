/*
 * Runs a hearing test as a series of character screens, one per test frequency, while a stimulus
 * player plays the tone. The current frequency comes from the shared MeasurementsHelper:
 * nextCharacter maps it to a Character, and replaceFragment swaps in that character's fragment
 * with the volume reset to zero. Fragments drive the flow by calling updateFaustParams,
 * saveMeasurement, next and back, which all act on shared state in the helper. The test type, ear
 * and flags arrive as intent extras from startActivity and survive recreation through the
 * saved-state bundle. An optional demo fragment can run before the first character.
 */
package com.weltevan.hatool.ui.characters

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.HearingAssessmentDirector
import com.weltevan.hatool.bl.assessment.common.Ear
import com.weltevan.hatool.bl.assessment.common.HearingTest
import com.weltevan.hatool.bl.assessment.measurements.HearingTestFrequency
import com.weltevan.hatool.bl.assessment.measurements.MeasurementsHelper
import com.weltevan.hatool.bl.assessment.measurements.StimulusPlayerWrapper
import com.weltevan.hatool.ui.HatMeasurementBaseActivity
import com.weltevan.hatool.ui.characters.bird.BirdFragment
import com.weltevan.hatool.ui.characters.businessman.BusinessManFragment
import com.weltevan.hatool.ui.characters.girl.RocketGirlFragment
import com.weltevan.hatool.ui.characters.hipster.HipsterFragment
import com.weltevan.hatool.ui.characters.leader.CheerLeaderFragment
import com.weltevan.hatool.ui.characters.singer.SingerFragment
import com.weltevan.hatool.ui.characters.skater.RollerSkaterFragment
import com.weltevan.hatool.ui.characters.woman.MotoWomanFragment
import com.weltevan.hatool.ui.hearing.TestDemoFragment
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.model.FrequencyVolume
import com.weltevan.toolbox.util.DeviceUtils
import com.weltevan.toolbox.util.Logger

class CharacterActivity : HatMeasurementBaseActivity() {
	lateinit var ear: Ear
	/**
	 * Last frequency pushed to the player by updateFaustParams. The measurement methods key on it,
	 * so they see 0F until that method has run once.
	 */
	var frequency: Float = 0F
	/**
	 * Volume sent to the player and stored by saveMeasurement. It is reset to 0F whenever a
	 * character fragment is swapped in or out.
	 */
	var currentVolume: Float = 0F

    private var demoFragment: TestDemoFragment? = null

    /**
     * Read again on every access, so it follows whatever helper the director holds at that moment.
     * When it is null, every measurement call becomes a no-op.
     */
    private val measurementsHelper: MeasurementsHelper?
        get() = HearingAssessmentDirector.sharedInstance.measurementsHelper

    /**
     * Runs the delayed gate-timer start posted by replaceFragment. Its pending callbacks are
     * cleared in onDestroy.
     */
    private val handler = Handler()
    lateinit var hearingTest : HearingTest
    lateinit var stimulusPlayerWrapper: StimulusPlayerWrapper

    var showInstructionsForFirstTone = false
    var openedFromTutorials = false
    private var showDemo = false

	/**
	 * Defaults only: onCreate overwrites all three from the intent or the saved state.
	 */
	init{
	    ear = Ear.LEFT
		stimulusPlayerWrapper = StimulusPlayerWrapper()
		hearingTest = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD
	}
	/**
	 * Writes under the same keys that onCreate reads back, so a recreated activity keeps the same
	 * test, ear and flags.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putSerializable(HEARING_TEST_KEY, hearingTest)
		outState.putSerializable("CHOOSE_EAR_TYPE", ear)
        outState.putBoolean(SHOW_INSTRUCTIONS_FOR_FIRST_TONE, showInstructionsForFirstTone)
        outState.putBoolean(SHOW_DEMO, showDemo)
        outState.putBoolean(OPENED_FROM_TUTORIALS, openedFromTutorials)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.characters_layout)
		// A fresh launch reads the intent extras, and a recreation reads the bundle. A missing
		// test or ear extra makes the non-null casts fail.
		if (savedInstanceState == null) {
			hearingTest = intent.getSerializableExtra(HEARING_TEST_KEY) as HearingTest
			ear = (intent.getSerializableExtra("CHOOSE_EAR_TYPE")) as Ear
            showInstructionsForFirstTone = intent.getBooleanExtra(SHOW_INSTRUCTIONS_FOR_FIRST_TONE, false)
            showDemo = intent.getBooleanExtra(SHOW_DEMO, false)
            openedFromTutorials = intent.getBooleanExtra(OPENED_FROM_TUTORIALS, false)
        } else {
			hearingTest = savedInstanceState.getSerializable(HEARING_TEST_KEY) as HearingTest
			ear = (savedInstanceState.getSerializable("CHOOSE_EAR_TYPE")) as Ear
            showInstructionsForFirstTone = savedInstanceState.getBoolean(SHOW_INSTRUCTIONS_FOR_FIRST_TONE, false)
            showDemo = savedInstanceState.getBoolean(SHOW_DEMO, false)
            openedFromTutorials = savedInstanceState.getBoolean(OPENED_FROM_TUTORIALS, false)
        }

        // While the demo is shown the pause button is hidden and no character fragment is added
        // yet.
        if (showDemo) {
            hidePauseButton()
            demoFragment = TestDemoFragment()

            // From the tutorials, the demo's end closes the screen. Otherwise, finishing it clears
            // showDemo, removes the demo, restores the pause button and shows the character for
            // the current frequency.
            if (openedFromTutorials) {
                demoFragment!!.setOnDemoFinished {
                    finish()
                }
            } else {
                demoFragment!!.setActionDone {
                    showDemo = false
                    supportFragmentManager.beginTransaction().remove(demoFragment!!).commitAllowingStateLoss()
                    showPauseButton()
                    replaceFragment(nextCharacter())
                }
            }

            supportFragmentManager.beginTransaction().replace(R.id.demo, demoFragment!!).commitAllowingStateLoss()
        } else {
            showPauseButton()
            // After recreation the fragment manager restores the existing character fragment, so
            // only a fresh launch adds one.
            if (savedInstanceState == null) {
                replaceFragment(nextCharacter())
            }
        }
	}

	override fun onStart() {
		super.onStart()
        // Starting is skipped on a configuration-change restart, matching onDestroy, which skips
        // stop in that case. The gate timer restarts on every resume because onPause always stops
        // it.
        if (!isChangingConfigurations) {
			stimulusPlayerWrapper.start()
		}
	}

	override fun onResume() {
		super.onResume()
		stimulusPlayerWrapper.startGateTimer()
	}

	/**
	 * Pushes the helper's current frequency, currentVolume and ear to the player. If the helper or
	 * its frequency is null, the player and the frequency field keep their old frequency, but
	 * volume and ear are still sent.
	 */
	fun updateFaustParams() {
		val currentFrequency = measurementsHelper?.getCurrentFrequency()
		Logger.d("HatBaseActivity", "frequency $currentFrequency")
		currentFrequency?.let {
			frequency = it.value
			stimulusPlayerWrapper.updateFrequency(it.value)
		}
		stimulusPlayerWrapper.updateVolume(currentVolume)
		stimulusPlayerWrapper.updateEar(ear)
	}

	override fun onPause() {
		stimulusPlayerWrapper.stopGateTimer()
		super.onPause()
	}

	override fun onDestroy() {
		handler.removeCallbacksAndMessages(null)
        if (!isChangingConfigurations) {
            stimulusPlayerWrapper.stop()
        }
		super.onDestroy()
	}

    /**
     * UNKNOWN has no fragment, so nothing happens. Otherwise the tone is silenced and the gate
     * timer stopped before the swap. The timer restarts 500 ms after the commit is queued, so the
     * new screen starts silent.
     */
    fun replaceFragment(character: Character) {
        val fragment = getCharacterFragment(character)
        if (fragment != null) {
            currentVolume = 0F
            stimulusPlayerWrapper.stopGateTimer()
            stimulusPlayerWrapper.updateVolume(currentVolume)
            val transaction = supportFragmentManager.beginTransaction()
            // The singer screen appears without the slide animation, as does every screen when the
            // device's animations are off.
            if (fragment !is SingerFragment && !DeviceUtils.isAnimationOff(this)) {
                transaction.setCustomAnimations(R.animator.slide_in, R.animator.slide_out, R.animator.slide_in_left, R.animator.slide_out_right)
            }
            // Each character is pushed onto the back stack under its class name. Commits allow
            // state loss, so a swap after onSaveInstanceState is not rejected.
            transaction.replace(R.id.container, fragment).addToBackStack(fragment.javaClass.name).commitAllowingStateLoss()
            handler.postDelayed({ stimulusPlayerWrapper.startGateTimer() }, 500)
        }
    }

	/**
	 * Pops the current entry, then pushes the target with mirrored slide directions. Unlike
	 * replaceFragment, it does not stop or restart the gate timer.
	 */
	private fun backFragment(character: Character) {
		val fragment = getCharacterFragment(character)
		fragment?.let {
			currentVolume = 0F
			stimulusPlayerWrapper.updateVolume(currentVolume)
			supportFragmentManager.popBackStack()
			val transaction = supportFragmentManager.beginTransaction()
			if (!DeviceUtils.isAnimationOff(this)) {
				transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out, R.animator.slide_in, R.animator.slide_out_right)
			}
			transaction.replace(R.id.container, it).addToBackStack(it.javaClass.name).commitAllowingStateLoss()
		}
	}

	/**
	 * Builds a new fragment instance on every call. Any character without a case, such as UNKNOWN,
	 * is logged and gives null.
	 */
	private fun getCharacterFragment(character: Character): CharacterFragment? {
		var fragment: CharacterFragment? = null
		when (character) {
			Character.OPERA_SINGER -> fragment = SingerFragment()
			Character.BUSINESS_GUY -> fragment = BusinessManFragment()
			Character.HIPSTER -> fragment = HipsterFragment()
			Character.MOTO_WOMAN -> fragment = MotoWomanFragment()
			Character.CHEER_LEADER -> fragment = CheerLeaderFragment()
			Character.ROLLER_SKATER -> fragment = RollerSkaterFragment()
			Character.ROCKET_GIRL -> fragment = RocketGirlFragment()
			Character.BIRD -> fragment = BirdFragment()
			else -> Logger.e("HatBaseActivity", "ERROR: Wrong character $character")
		}

		return fragment
	}

    /**
     * Stores currentVolume under the test, ear and the frequency entry that
     * HearingTestFrequency.getFrequency finds for the Float field.
     */
    fun saveMeasurement() {
        measurementsHelper?.addMeasurement(currentVolume, HearingTestFrequency.getFrequency(frequency), hearingTest, ear)
    }

    fun removeMeasurement() {
        measurementsHelper?.removeMeasurement(HearingTestFrequency.getFrequency(frequency), hearingTest, ear)
    }

    fun fetchMeasurement(): FrequencyVolume? {
        return measurementsHelper?.fetchMeasurement(HearingTestFrequency.getFrequency(frequency), hearingTest, ear)
    }

	fun next() {
		measurementsHelper?.next()
	}

	fun back() {
		measurementsHelper?.back()
	}

	/**
	 * Never calls super, so the back key does not close this screen. It steps back only when the
	 * shown fragment is past its first frequency and permits it. The helper's back runs first, so
	 * nextCharacter then maps the previous frequency to its character.
	 */
	override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment != null) {
            val characterFragment = fragment as CharacterFragment
			if (characterFragment.currentFrequencyIndex() > 0 && characterFragment.allowBackPress()) {
				back()
				backFragment(nextCharacter())
			}
		}
	}

	/**
	 * Falls back to F250's value when there is no helper or current frequency. For example, a
	 * current 1500 gives CHEER_LEADER, and the fallback gives OPERA_SINGER.
	 */
	private fun nextCharacter(): Character {
        val currentFrequency = measurementsHelper?.getCurrentFrequency()
        return if (currentFrequency != null) {
            Character.getCharacterByFreq(currentFrequency.value)
        } else {
            Character.getCharacterByFreq(HearingTestFrequency.F250.value)
        }
	}
	companion object {

        const val HEARING_TEST_KEY = "HearingTestKey"
        private const val SHOW_INSTRUCTIONS_FOR_FIRST_TONE = "showInstructionsForFirstTone"
        private const val SHOW_DEMO = "showDemo"
        private const val OPENED_FROM_TUTORIALS = "openedFromTutorials"

        /**
         * Packs every setting as an extra under the keys that onCreate reads, then launches this
         * activity.
         */
        fun startActivity(activity: BaseActivity,
                          ear: Ear,
                          hearingTest: HearingTest = HearingTest.HEARING_TEST_MINIMUM_THRESHOLD,
                          showInstructionsForFirstTone: Boolean,
                          showDemo: Boolean = false,
                          openedFromTutorials: Boolean = false) {
            val intent = Intent(activity, CharacterActivity::class.java)
            intent.putExtra(HEARING_TEST_KEY, hearingTest)
            intent.putExtra("CHOOSE_EAR_TYPE", ear)
            intent.putExtra(SHOW_INSTRUCTIONS_FOR_FIRST_TONE, showInstructionsForFirstTone)
            intent.putExtra(SHOW_DEMO, showDemo)
            intent.putExtra(OPENED_FROM_TUTORIALS, openedFromTutorials)
            activity.startActivity(intent)

            // Keep the calling screen only when opened from the tutorials
            if (!openedFromTutorials) {
                activity.finish()
            }
        }
	}

    /**
     * The pause button is always requested, though onCreate hides it during the demo.
     */
    override fun shouldShowPauseButton(): Boolean {
        return true
    }

    override fun shouldPreventBack(): Boolean {
        return false
    }

    override fun getTrackingScreenID(): String? {
        return null
    }
}

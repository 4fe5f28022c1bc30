/*
 * Runs a roller-skater character screen by switching between an animation view and a fine-tuning
 * view, passing progress and touch events from the base fragment to them. Entering fine-tune plays
 * the animation view to its end, swaps visibility, then plays the tuning view in. Going back runs
 * the same steps in reverse. Both views are bound in onCreateView, and the tuning listener is
 * attached only between onStart and onStop.
 */
package com.weltevan.hatool.ui.characters.skater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.skater.view.RollerSkaterAnimationView
import com.weltevan.hatool.ui.characters.skater.view.RollerSkaterFineTuningView

class RollerSkaterFragment : CharacterFragment() {

    private lateinit var rollerSkaterAnimationView: RollerSkaterAnimationView
    private lateinit var rollerSkaterFineTuningView: RollerSkaterFineTuningView

    override fun getTrackingScreenID(): String = "rollerskater"

    override fun isDemo(): Boolean = false

    override fun shouldShowBackButton(): Boolean = true

    override fun getNotesTranslationY(): Float = 0f

    override fun getTestLevel(): Int = Character.ROLLER_SKATER.value

    override fun updateProgressBackFromTuning(progress: Int) {
        // Animates from preProgress, which the fine-tune transition sets to the progress held when
        // tuning began, rather than from currentProgress.
        rollerSkaterAnimationView.setProgress(preProgress,progress)
    }

    override fun onStartFineTuneCharacter() {
        rollerSkaterAnimationView.animationToEnd {
            rollerSkaterAnimationView.visibility = View.GONE
            rollerSkaterFineTuningView.visibility = View.VISIBLE
            // The tuning view gets the current value before its entry animation starts, so it
            // shows the right number while animating in.
            rollerSkaterFineTuningView.updateTuneNumber(currentProgress)
            rollerSkaterFineTuningView.animationToEnd(currentProgress) {
                // Recording preProgress here gives updateProgressBackFromTuning its starting
                // point.
                preProgress = currentProgress
                // Runs only after both nested animations have completed.
                transitionFinished()
            }
        }
    }

    override fun onStartBackCharacter() {
        rollerSkaterFineTuningView.animationToStart {
            rollerSkaterAnimationView.visibility = View.VISIBLE
            rollerSkaterFineTuningView.visibility = View.GONE
            rollerSkaterAnimationView.animationToStart {
                // onBackCompleted runs before transitionFinished.
                onBackCompleted()
                transitionFinished()
            }
        }
    }

    override fun startTrackingTouch(progress: Int) {
        rollerSkaterAnimationView.startTrackingTouch(progress)
    }

    override fun stopTrackingTouch(progress: Int) {
        rollerSkaterAnimationView.stopTrackingTouch(progress)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflated without attaching; inflateAndPlaceInContainer receives it and returns the view
        // the fragment uses.
        val rootView = inflater.inflate(R.layout.roller_skater_layout, container, false) as ViewGroup

        rollerSkaterAnimationView =
            rootView.findViewById(R.id.roller_skater_animation_view)
        rollerSkaterFineTuningView =
            rootView.findViewById(R.id.roller_skater_fine_tuning)

        return inflateAndPlaceInContainer(inflater, container, rootView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rollerSkaterAnimationView.setOnThemeChanged { colorTheme ->
            changeTheme(colorTheme)
        }
    }

    override fun updateCharacterProgress(progress: Int) {
        // Animates from currentProgress to the new value.
        rollerSkaterAnimationView.setProgress(currentProgress, progress)
    }

    override fun onStart() {
        super.onStart()
        rollerSkaterFineTuningView.onProgressChanged = { increment ->
            onFineTuningProgressChanged(increment)
        }
    }

    override fun onStop() {
        // Clearing the listener keeps tuning changes from reaching the fragment while it is
        // stopped.
        rollerSkaterFineTuningView.onProgressChanged = null
        super.onStop()
    }

    override fun onDestroyView() {
        // Running animations are cleared before super.onDestroyView tears down the view.
        rollerSkaterAnimationView.clearAnimations()
        rollerSkaterFineTuningView.clearAnimations()
        super.onDestroyView()
    }
}

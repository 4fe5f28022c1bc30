/*
 * Hosts the moto woman character screen and switches between two stacked views:
 * WomanAnimationView, the shaking character, and WomanFineTuningView, a dial for fine tuning.
 * Entering tuning plays the character out, swaps visibility and plays the dial in. Going back
 * reverses this, and each sequence ends with transitionFinished. The inherited currentProgress and
 * preProgress drive both views, and dial changes reach the base class through
 * onFineTuningProgressChanged only between onStart and onStop.
 */
package com.weltevan.hatool.ui.characters.woman

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.woman.view.WomanAnimationView
import com.weltevan.hatool.ui.characters.woman.view.WomanFineTuningView

class MotoWomanFragment : CharacterFragment() {

    private lateinit var womanAnimationView: WomanAnimationView
    private lateinit var womanFineTuningView: WomanFineTuningView

    override fun getNotesTranslationY() = 0f

    override fun getTrackingScreenID() = "motowoman"
    override fun shouldShowBackButton() = true

    /**
     * Each step runs in the completion of the one before it, so the dial becomes visible only
     * after the character animation ends. The dial labels are set before the dial plays in, and
     * preProgress is recorded once it has.
     */
    override fun onStartFineTuneCharacter() {
        womanAnimationView.stopShake()
        womanAnimationView.animationToEnd {
            womanAnimationView.visibility = View.INVISIBLE
            womanFineTuningView.visibility = View.VISIBLE
            womanFineTuningView.updateTuneNumber(currentProgress)
            womanFineTuningView.animationToEnd(currentProgress) {
                preProgress = currentProgress
                transitionFinished()
            }
        }
    }

    /**
     * Runs the steps of onStartFineTuneCharacter in reverse: the dial rolls back first, then the
     * character returns and resumes shaking before onBackCompleted and transitionFinished run.
     */
    override fun onStartBackCharacter() {
        womanFineTuningView.animationToStart {
            womanAnimationView.visibility = View.VISIBLE
            womanFineTuningView.visibility = View.INVISIBLE
            womanAnimationView.animationToStart {
                womanAnimationView.startShake()
                onBackCompleted()
                transitionFinished()
            }
        }
    }

    override fun updateCharacterProgress(progress: Int) {
        womanAnimationView.setProgress(currentProgress, progress)
    }

    override fun updateProgressBackFromTuning(progress: Int) {
        // Animates from preProgress, the value held when tuning opened, rather than from
        // currentProgress as updateCharacterProgress does.
        womanAnimationView.setProgress(preProgress, progress)
    }

    override fun isDemo() = false

    override fun getTestLevel() = Character.MOTO_WOMAN.value

    /**
     * Inflates the character layout, binds the animation and fine tuning
     * views and places the result in the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.moto_woman_layout, container, false) as ViewGroup
        womanAnimationView = view.findViewById(R.id.woman_animation_view)
        womanFineTuningView = view.findViewById(R.id.woman_fine_tuning)
        return inflateAndPlaceInContainer(inflater, container, view)
    }

    /**
     * Starts forwarding fine tuning progress changes to the fragment.
     */
    override fun onStart() {
        super.onStart()
        womanFineTuningView.setOnProgressChanged {
            onFineTuningProgressChanged(it)
        }
    }

    /**
     * Stops forwarding fine tuning progress changes.
     */
    override fun onStop() {
        // Cleared before super.onStop so dial touches stop reaching the base class while the
        // fragment is stopped.
        womanFineTuningView.setOnProgressChanged(null)
        super.onStop()
    }

    /**
     * Clears running animations of both character views.
     */
    override fun onDestroyView() {
        womanAnimationView.clearAnimations()
        // For the dial this also removes its pending completion listener, so the callback of an
        // unfinished transition never runs after the view is gone.
        womanFineTuningView.clearAnimations()
        super.onDestroyView()
    }
}

/*
 * Switches a character screen between a progress-driven hipster animation and a fine-tuning view,
 * with each view playing its exit before the other plays its entry. Going to fine-tuning stops the
 * idle sway, runs the animation view to its end pose, swaps visibility, and animates the tuning
 * view to currentProgress. Going back runs those steps in reverse. Idle sway starts 600 ms after
 * onStart, and the tuning progress listener lives only between onStart and onStop. onDestroyView
 * cancels every animation on both views.
 */
package com.weltevan.hatool.ui.characters.hipster

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.hipster.view.HipsterAnimationView
import com.weltevan.hatool.ui.characters.hipster.view.HipsterFineTuningView

class HipsterFragment : CharacterFragment() {

    override fun getNotesTranslationY(): Float = 0f
    override fun getTrackingScreenID() = "hipster"
    override fun isDemo(): Boolean = false
    override fun getTestLevel(): Int = Character.HIPSTER.value

    private lateinit var hipsterAnimationView: HipsterAnimationView
    private lateinit var hipsterFineTuningView: HipsterFineTuningView

    /**
     * The visibility swap happens inside the callback, so the tuning view appears only once the
     * character has reached its end pose.
     */
    override fun onStartFineTuneCharacter() {
        hipsterAnimationView.clearIdleAnimations()
        hipsterAnimationView.animationToEnd {
            hipsterAnimationView.visibility = View.GONE
            hipsterFineTuningView.visibility = View.VISIBLE
            hipsterFineTuningView.animationToEnd(currentProgress) {
                // Recording the value held on entry to tuning lets updateProgressBackFromTuning
                // animate from it later.
                preProgress = currentProgress
                transitionFinished()
            }
        }
    }

    override fun onStartBackCharacter() {
        hipsterFineTuningView.animationToStart {
            hipsterAnimationView.visibility = View.VISIBLE
            hipsterFineTuningView.visibility = View.GONE
            hipsterAnimationView.animationToStart {
                // Idle sway resumes only after the character is back in its pose, pairing with
                // clearIdleAnimations at the start of fine-tuning.
                hipsterAnimationView.addIdleAnimations()
                onBackCompleted()
                transitionFinished()
            }
        }
    }

    override fun updateCharacterProgress(progress: Int) {
        // setProgress returns at once if currentProgress already equals progress.
        hipsterAnimationView.setProgress(currentProgress, progress)
    }

    override fun updateProgressBackFromTuning(progress: Int) {
        hipsterAnimationView.setProgress(preProgress, progress)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is inflated unattached (false) and then handed to inflateAndPlaceInContainer to
        // be placed.
        val rootView = inflater.inflate(R.layout.hipster_layout, container, false) as ViewGroup
        hipsterAnimationView = rootView.findViewById(R.id.hipster_animation_view)
        hipsterFineTuningView = rootView.findViewById(R.id.hipster_fine_tuning)
        return inflateAndPlaceInContainer(inflater, container, rootView)
    }

    override fun onStart() {
        super.onStart()
        Handler().postDelayed({
            hipsterAnimationView.addIdleAnimations()
        }, 600)

        hipsterFineTuningView.setOnProgressChanged {
            onFineTuningProgressChanged(it)
        }
    }

    override fun onStop() {
        hipsterAnimationView.clearIdleAnimations()
        hipsterFineTuningView.setOnProgressChanged(null)
        super.onStop()
    }

    override fun onDestroyView() {
        hipsterAnimationView.clearAnimations()
        hipsterFineTuningView.clearAnimations()
        super.onDestroyView()
    }

    override fun shouldShowBackButton(): Boolean = true

}

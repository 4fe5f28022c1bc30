/*
 * Shows the bird character as two stacked views, a main animation and a fine-tuning view, and
 * swaps between them through CharacterFragment hooks. Entering fine tuning plays the main view to
 * its end, swaps visibility and plays the tuning view to currentProgress, then stores it as
 * preProgress before calling transitionFinished. Going back runs the same chain in reverse. The
 * fine-tuning progress listener is attached only between onStart and onStop.
 */
package com.weltevan.hatool.ui.characters.bird

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.bird.view.BirdAnimationView
import com.weltevan.hatool.ui.characters.bird.view.BirdFineTuningView

class BirdFragment : CharacterFragment() {

    private lateinit var birdAnimationView: BirdAnimationView

    private lateinit var birdFineTuningView: BirdFineTuningView

    override fun getTrackingScreenID(): String = "bird"

    override fun getTestLevel(): Int = Character.BIRD.value

    override fun shouldShowBackButton(): Boolean = true

    /**
     * The callbacks are nested so that transitionFinished runs only after both views have finished
     * animating.
     */
    override fun onStartFineTuneCharacter() {
        birdAnimationView.animationToEnd {
            // 之後主界面將Gone掉，微调界面将 Visible
            birdAnimationView.visibility = View.GONE
            birdFineTuningView.visibility = View.VISIBLE

            birdFineTuningView.animationToEnd(currentProgress) {
                // Saving the value here gives updateProgressBackFromTuning the progress that was
                // in effect when tuning began.
                preProgress = currentProgress

                transitionFinished()
            }
        }
    }

    override fun onStartBackCharacter() {
        birdFineTuningView.animationToStart {

            birdAnimationView.visibility = View.VISIBLE
            birdFineTuningView.visibility = View.GONE

            birdAnimationView.animationToStart {
                // onBackCompleted runs before transitionFinished, once both reverse animations are
                // done.
                onBackCompleted()

                transitionFinished()
            }
        }
    }

    override fun updateCharacterProgress(progress: Int) {
        // 微调界面滑动的时候更新人物
        birdAnimationView.setProgress(currentProgress, progress)
    }

    override fun updateProgressBackFromTuning(progress: Int) {
        birdAnimationView.setProgress(preProgress, progress)
    }

    override fun getNotesTranslationY(): Float = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both lateinit fields are assigned here, so any hook that reaches them before
        // onCreateView throws UninitializedPropertyAccessException.
        val view = inflater.inflate(R.layout.bird_layout, container, false) as ViewGroup

        birdAnimationView = view.findViewById(R.id.bird_animation_view)
        birdFineTuningView = view.findViewById(R.id.bird_fine_tuning)

        return inflateAndPlaceInContainer(inflater, container, view)
    }

    override fun onStart() {
        super.onStart()

        birdFineTuningView.setOnProgressChanged { onFineTuningProgressChanged(it) }
    }

    override fun onStop() {
        // Removing the listener in onStop matches the one set in onStart, so a stopped fragment
        // gets no progress callbacks.
        birdFineTuningView.setOnProgressChanged(null)
        super.onStop()
    }

    override fun onDestroyView() {
        // Animations are cleared before super.onDestroyView, while both view references are still
        // set.
        birdAnimationView.clearAnimations()
        birdFineTuningView.clearAnimations()
        super.onDestroyView()
    }

    override fun isDemo(): Boolean = false
}

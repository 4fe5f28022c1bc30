/*
 * Drives the opera singer character screen by switching between an animated singer and a
 * fine-tuning view. onCreateView reads the demo flag from the arguments before onViewCreated
 * checks it, and a demo screen dims the slider and stimulus control. The fine-tune progress
 * callback is registered on start and removed on stop. Each transition runs nested animation
 * callbacks, so visibility swaps only after the outgoing view finishes, and transitionFinished
 * comes last.
 */
package com.weltevan.hatool.ui.characters.singer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.singer.view.SingerAnimationView
import com.weltevan.hatool.ui.characters.singer.view.SingerFineTuningView

class SingerFragment : CharacterFragment() {

    lateinit var singerAnimationView: SingerAnimationView
    private lateinit var singerFineTuning: SingerFineTuningView
    /**
     * Stays false when no arguments are supplied; isDemo() returns it.
     */
    private var isDemoSinger = false

    override fun getTestLevel() = Character.OPERA_SINGER.value

    override fun shouldShowBackButton() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.singer_layout, container, false) as ViewGroup

        singerAnimationView = root.findViewById(R.id.singer_animation_view)
        singerFineTuning = root.findViewById(R.id.singer_fine_tuning)

        arguments?.let { isDemoSinger = it.getBoolean(isDemo) }

        return inflateAndPlaceInContainer(inflater, container, root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        singerFineTuning.setOnProgressChanged { value ->
            onFineTuningProgressChanged(value)
        }

        if (isDemo()) {
            changeSliderAlpha(.2f)
            changeStimulusControlAlpha(.2f)
        }
    }

    override fun onStart() {
        super.onStart()

        // Registered again on every start because onStop clears it, so a restarted fragment still
        // receives fine-tuning progress.
        singerFineTuning.setOnProgressChanged { value ->
            onFineTuningProgressChanged(value)
        }

        singerAnimationView.addIdleAnimations()
    }

    override fun onStop() {
        // Cleared before super.onStop so the tuning view stops forwarding progress while the
        // fragment is stopped.
        singerFineTuning.setOnProgressChanged(null)
        super.onStop()
    }

    override fun onDestroyView() {
        // Both views' animations are cleared while their views still exist, before super tears
        // down the view hierarchy.
        singerAnimationView.clearAnimations()
        singerFineTuning.clearAnimations()
        super.onDestroyView()
    }

    override fun updateCharacterProgress(progress: Int) {
        // Animates from currentProgress to the new value.
        singerAnimationView.setProgress(currentProgress, progress)
    }

    override fun updateProgressBackFromTuning(progress: Int) {
        // Starts from preProgress, which is set to currentProgress when the tuning animation ends.
        singerAnimationView.setProgress(preProgress, progress)
    }

    override fun onStartFineTuneCharacter() {
        singerAnimationView.clearIdleAnimations()

        // The singer is hidden and the tuning view shown only inside this completion callback,
        // after the singer animation ends.
        singerAnimationView.animationToEnd {
            singerAnimationView.visibility = View.GONE
            singerFineTuning.visibility = View.VISIBLE
            singerFineTuning.animationToEnd(currentProgress) {
                // Records the progress reached on entering tuning, so updateProgressBackFromTuning
                // later animates from this value.
                preProgress = currentProgress
                transitionFinished()
            }
        }
    }

    public override fun onStartBackCharacter() {
        singerFineTuning.animationToStart {
            singerFineTuning.visibility = View.GONE
            singerAnimationView.visibility = View.VISIBLE
            singerAnimationView.animationToStart {
                // Idle animations resume only once the singer is back at its start state.
                singerAnimationView.addIdleAnimations()
                onBackCompleted()
                transitionFinished()
            }
        }
    }

    fun changeSliderAlpha(alpha: Float) {
        // If getSlider() returns null, nothing changes.
        getSlider()?.alpha = alpha
    }

    fun changeStimulusControlAlpha(alpha: Float) {
        getStimulusControl().changeAlpha(alpha)
    }

    override fun getNotesTranslationY() = 0f

    override fun getTrackingScreenID() = "singer"

    override fun isDemo() = isDemoSinger

    fun updateSliderProgress(progress: Int) {
        getSlider()?.updateSlider(progress)
    }

    fun updateFineTuneProgress(progress: Float) {
        singerFineTuning.tuneSliderProgress(progress)
    }
}

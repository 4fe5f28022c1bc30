/*
 * Drives the cheerleader test screen by passing the base CharacterFragment's hooks to two stacked
 * views, the animated character and the fine-tuning view, with one shown at a time. Entering
 * fine-tuning plays the character to its exit pose, swaps the views and then plays the tuner;
 * going back runs the same steps in reverse. Idle sway and the tuner's listener are attached in
 * onStart and detached in onStop.
 */
package com.weltevan.hatool.ui.characters.leader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.leader.view.CheerLeaderAnimationView
import com.weltevan.hatool.ui.characters.leader.view.CheerLeaderFineTuningView

class CheerLeaderFragment : CharacterFragment() {
    override fun getTrackingScreenID() = "cheerleader"
    override fun getNotesTranslationY() = 0f
    override fun isDemo(): Boolean = false
    override fun getTestLevel(): Int = Character.CHEER_LEADER.value
    override fun shouldShowBackButton() = true

    /**
     * Plays from the base class's currentProgress to the new value; equal values start nothing.
     */
    override fun updateCharacterProgress(progress: Int) {
        cheerLeaderAnimationView.setProgress(currentProgress, progress)
    }

    /**
     * Starts from preProgress, the value stored when the last fine-tuning transition ended.
     */
    override fun updateProgressBackFromTuning(progress: Int) {
        cheerLeaderAnimationView.setProgress(preProgress, progress)
    }

    override fun onStartFineTuneCharacter() {
        // The sway is cleared first so its rotation does not run on top of the move to the exit
        // pose.
        cheerLeaderAnimationView.clearIdleAnimations()
        cheerLeaderAnimationView.animationToEnd(onEnd = {
            cheerLeaderAnimationView.visibility = View.GONE
            cheerLeaderFineTuningView.visibility = View.VISIBLE
            cheerLeaderFineTuningView.animationToEnd(currentProgress) {
                // Recorded only after the tuner finishes, so updateProgressBackFromTuning later
                // animates from this value.
                preProgress = currentProgress
                transitionFinished()
            }
        })
    }

    override fun onStartBackCharacter() {
        // The tuner rewinds first; only then is the character shown and played back.
        cheerLeaderFineTuningView.animationToStart {
            cheerLeaderAnimationView.apply {
                visibility = View.VISIBLE
                cheerLeaderFineTuningView.visibility = View.GONE
                animationToStart {
                    onBackCompleted()
                    transitionFinished()
                    // The sway restarts after the return, and its speed comes from the view's
                    // stored progress.
                    cheerLeaderAnimationView.addIdleAnimations()
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; any hook that touches them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cheerLeaderAnimationView: CheerLeaderAnimationView
    private lateinit var cheerLeaderFineTuningView: CheerLeaderFineTuningView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.cheer_leader_layout, container, false) as ViewGroup
        cheerLeaderAnimationView = view.findViewById(R.id.cheerleader_animation_view)
        cheerLeaderFineTuningView = view.findViewById(R.id.cheerleader_fine_tuning)
        return inflateAndPlaceInContainer(inflater, container, view)
    }

    override fun onStart() {
        super.onStart()
        cheerLeaderAnimationView.addIdleAnimations()
        // Cleared in onStop, so tuner changes reach the fragment only while it is started.
        cheerLeaderFineTuningView.setOnProgressChanged { progress -> onFineTuningProgressChanged(progress) }
    }

    override fun onStop() {
        cheerLeaderAnimationView.clearIdleAnimations()
        cheerLeaderFineTuningView.setOnProgressChanged(null)
        super.onStop()
    }

    override fun onDestroyView() {
        cheerLeaderAnimationView.clearAnimations()
        cheerLeaderFineTuningView.clearAnimations()
        super.onDestroyView()
    }
}

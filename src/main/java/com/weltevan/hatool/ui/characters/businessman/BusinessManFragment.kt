/*
 * Runs one character screen that switches between an animated character view and a fine-tuning
 * view, both taken from one inflated layout. Entering fine-tuning plays the animation view to its
 * end, hides it, shows the tuning view and animates that from currentProgress. Going back runs the
 * same steps in reverse. Progress updates go to the animation view, starting from currentProgress
 * or, after returning from tuning, from preProgress. The tuning listener is attached in onStart
 * and detached in onStop, and animations are cleared before super.onDestroyView.
 */
package com.weltevan.hatool.ui.characters.businessman

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.businessman.view.BusinessmanAnimationView
import com.weltevan.hatool.ui.characters.businessman.view.BusinessmanFineTuningView

class BusinessManFragment : CharacterFragment() {

    private lateinit var businessmanAnimationView: BusinessmanAnimationView
    private lateinit var businessmanFineTuning: BusinessmanFineTuningView

    /**
     * The dimension is negated, so the notes are shifted upward by that amount.
     */
    override fun getNotesTranslationY() = - resources.getDimension(R.dimen.notes_translationY)

    override fun getTestLevel(): Int = Character.BUSINESS_GUY.value

    override fun onStartFineTuneCharacter() {
        businessmanAnimationView.animationToEnd {
            businessmanAnimationView.visibility = View.GONE
            businessmanFineTuning.visibility = View.VISIBLE
            // The tuning view animates from the current level. Once it finishes, that level is
            // stored in preProgress so updateProgressBackFromTuning can start from it later.
            businessmanFineTuning.animationToEnd( currentProgress ) {
                preProgress = currentProgress
                transitionFinished()
            }
        }
    }

    override fun onStartBackCharacter() {
        businessmanFineTuning.animationToStart {
            businessmanAnimationView.visibility = View.VISIBLE
            businessmanFineTuning.visibility = View.GONE
            businessmanAnimationView.animationToStart {
                // onBackCompleted and transitionFinished run only after both reverse animations
                // have completed, in that order.
                onBackCompleted()
                transitionFinished()
            }
        }
    }

    override fun updateCharacterProgress( progress: Int ) {
        businessmanAnimationView.setProgress( currentProgress, progress )
    }

    override fun updateProgressBackFromTuning( progress: Int ) {
        businessmanAnimationView.setProgress( preProgress, progress )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here because inflateAndPlaceInContainer receives it and
        // produces the view returned.
        val rootView = inflater.inflate( R.layout.business_man_layout, container, false )
                as ViewGroup
        businessmanAnimationView = rootView.findViewById( R.id.business_man_animation_view )
        businessmanFineTuning = rootView.findViewById( R.id.business_man_fine_tuning )

        return inflateAndPlaceInContainer( inflater, container, rootView )
    }

    override fun onStart() {
        super.onStart()
        // Because the listener is attached here and removed in onStop, tuning changes reach the
        // fragment only while it is started.
        businessmanFineTuning.setOnProgressChanged { level -> onFineTuningProgressChanged( level ) }
    }

    override fun onStop() {
        businessmanFineTuning.setOnProgressChanged(null)
        super.onStop()
    }

    override fun onDestroyView() {
        // Both views' animations are cleared while the lateinit references are still set, before
        // the base class handles onDestroyView.
        businessmanAnimationView.clearAnimations()
        businessmanFineTuning.clearAnimations()
        super.onDestroyView()
    }

    override fun getTrackingScreenID() = "businessman"

    override fun isDemo() = false

    override fun shouldShowBackButton() = true
}

/*
 * Runs the rocket girl screen, which switches between an animated character view and a fine-tuning
 * view taken from one inflated layout. It follows the same forward and reverse sequence as the
 * other character screens, but also drives idle animations. These are stopped before entering
 * fine-tuning and added back only after the return animation ends. They are also started 500 ms
 * after onStart and cleared in onStop. Progress updates start from currentProgress, or from
 * preProgress once tuning has run.
 */
package com.weltevan.hatool.ui.characters.girl

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.Character
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.girl.view.RocketGirlAnimationView
import com.weltevan.hatool.ui.characters.girl.view.RocketGirlFineTuningView

class RocketGirlFragment : CharacterFragment() {

    lateinit var rocketGirlAnimationView : RocketGirlAnimationView
    private lateinit var rocketGirlFineTuningView : RocketGirlFineTuningView

    override fun getNotesTranslationY(): Float = 0F

    override fun getTestLevel(): Int = Character.ROCKET_GIRL.value

    override fun onStartFineTuneCharacter() {
        // Idle animations are stopped first, so only the transition animation runs on this view
        // while it plays to its end.
        rocketGirlAnimationView.clearIdleAnimations()
        rocketGirlAnimationView.animationToEnd {
            // INVISIBLE, unlike GONE, keeps each hidden view's layout space, so swapping the two
            // views does not change the layout.
            rocketGirlAnimationView.visibility = View.INVISIBLE
            rocketGirlFineTuningView.visibility = View.VISIBLE
            rocketGirlFineTuningView.animationToEnd( currentProgress ){
                // preProgress stores the level the tuning view opened with and is later used by
                // updateProgressBackFromTuning.
                preProgress = currentProgress
                transitionFinished()
            }
        }
    }

    override fun onStartBackCharacter() {
        rocketGirlFineTuningView.animationToStart {
            rocketGirlAnimationView.visibility = View.VISIBLE
            rocketGirlFineTuningView.visibility = View.INVISIBLE
            rocketGirlAnimationView.animationToStart {
                // Idle animations resume only after the full reverse transition has finished.
                // onBackCompleted and transitionFinished follow.
                rocketGirlAnimationView.addIdleAnimations()
                onBackCompleted()
                transitionFinished()
            }
        }
    }

    override fun updateCharacterProgress( progress: Int ) {
        rocketGirlAnimationView.setProgress( currentProgress, progress )
    }

    override fun updateProgressBackFromTuning(progress : Int) {
        rocketGirlAnimationView.setProgress( preProgress, progress )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate( R.layout.rocket_girl_layout, container, false )
                as ViewGroup
        rocketGirlAnimationView = rootView.findViewById( R.id.rocket_girl_animation_view )
        rocketGirlFineTuningView = rootView.findViewById( R.id.rocket_girl_fine_tuning )

        return inflateAndPlaceInContainer( inflater, container, rootView )
    }

    override fun onStart() {
        super.onStart()
        // The no-argument Handler posts to the current thread's looper, so idle animations are
        // added on that thread 500 ms after start.
        Handler().postDelayed( { rocketGirlAnimationView.addIdleAnimations() }, 500 )
        rocketGirlFineTuningView.setOnProgressChanged { level -> onFineTuningProgressChanged( level ) }
    }

    override fun onStop() {
        // This pairs with the delayed add in onStart and stops idle animations whenever the
        // fragment stops.
        rocketGirlAnimationView.clearIdleAnimations()
        rocketGirlFineTuningView.setOnProgressChanged(null)
        super.onStop()
    }

    override fun onDestroyView() {
        rocketGirlAnimationView.clearAnimations()
        rocketGirlFineTuningView.clearAnimations()
        super.onDestroyView()
    }

    override fun getTrackingScreenID() = "rocketgirl"

    override fun isDemo() = false

    override fun shouldShowBackButton() = true
}

/*
 * Plays the opening tutorial sequence on a CurveDemoView by scheduling timed steps on its
 * mHandler. invoke hides pop1 at once and posts one outer runnable after 300 ms. That runnable
 * shows pop2 and posts every later step, so each inner delay counts from that moment, not from
 * invoke. Views are looked up by id at each use rather than held. The steps bring in Goldilocks,
 * the bears and the bowls, swap pop2 for pop3, send them away, and end by showing the
 * curveTutorial step view.
 */
package com.weltevan.toolbox.curve

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.weltevan.toolbox.R

internal class TutorialStartedAction(private val demo: CurveDemoView): () -> Unit {
    override fun invoke() {
        demo.findViewById<TextView>(R.id.pop1).visibility = View.INVISIBLE

        // Inner delays add to this 300 ms, so Goldilocks enters 500 ms after invoke and the bears
        // at 900 ms.
        demo.mHandler.postDelayed({
            demo.findViewById<TextView>(R.id.pop2).visibility = View.VISIBLE
            val popup2 = demo.findViewById<TextView>(R.id.pop2)
            demo.zoomIn(popup2, 300L, null)

            //Goldilocks in
            demo.mHandler.postDelayed({

                val translateAnimator = ObjectAnimator.ofFloat(demo.findViewById<ImageView>(R.id.goldilocks),
                    "translationX", -(demo.findViewById<ImageView>(R.id.goldilocks).width.toFloat()), 0f)
                // With zero duration the animator jumps straight to its end value, so translationX
                // is set to 0 before the view is shown.
                translateAnimator.duration = 0

                translateAnimator.start()

                demo.findViewById<ImageView>(R.id.goldilocks).visibility = View.VISIBLE
                val goldilocks = demo.findViewById<ImageView>(R.id.goldilocks)
                demo.translateTop(goldilocks, 500L, null)
            }, 200L)

            //Bear in
            demo.mHandler.postDelayed({
                demo.findViewById<ImageView>(R.id.bears).visibility = View.VISIBLE
                val bears = demo.findViewById<ImageView>(R.id.bears)
                demo.translateTop(bears, 700L, null)
            }, 600L)

            //small bowl in
            demo.mHandler.postDelayed({
                // The bowls are staggered 200 ms apart in small, big, medium order, at 1300, 1500
                // and 1700 ms after invoke.
                demo.findViewById<ImageView>(R.id.smallBowl).visibility = View.VISIBLE
                val smallBowl = demo.findViewById<ImageView>(R.id.smallBowl)
                demo.zoomIn(smallBowl, 400L, null)
            }, 1000L)

            //big bowl in
            demo.mHandler.postDelayed({
                demo.findViewById<ImageView>(R.id.bigBowl).visibility = View.VISIBLE
                val bigBowl = demo.findViewById<ImageView>(R.id.bigBowl)
                demo.zoomIn(bigBowl, 400L, null)
            }, 1200L)

            //medium bowl in
            demo.mHandler.postDelayed({
                demo.findViewById<ImageView>(R.id.mediumBowl).visibility = View.VISIBLE
                val mediumBowl = demo.findViewById<ImageView>(R.id.mediumBowl)
                demo.zoomIn(mediumBowl, 400L, null)
            }, 1400L)


            //pop3 in
            demo.mHandler.postDelayed({
                // Fires 2700 ms after invoke; pop2 becomes GONE so it gives up its layout space as
                // pop3 takes over.
                demo.findViewById<TextView>(R.id.pop2).visibility = View.GONE
                demo.findViewById<TextView>(R.id.pop3).visibility = View.VISIBLE

                val animatorSet = AnimatorSet()

                val translateY = ObjectAnimator.ofFloat(demo.findViewById<TextView>(R.id.pop3), "translationY", demo.findViewById<TextView>(R.id.pop3).height.toFloat(), 0f)
                val translateX = ObjectAnimator.ofFloat(demo.findViewById<TextView>(R.id.pop3), "translationX", -(demo.findViewById<TextView>(R.id.pop3).width.toFloat()), 0f)
                animatorSet.interpolator = AccelerateDecelerateInterpolator()


                // Both translations play together in zero time, leaving pop3 at offset 0 on both
                // axes before zoomIn runs.
                animatorSet.duration = 0 // no slide but zoomIn

                animatorSet.play(translateX).with(translateY)
                animatorSet.start()

                val pop3 = demo.findViewById<TextView>(R.id.pop3)
                demo.zoomIn(pop3, 300L, null)

                // 600 ms after pop3 appears (3300 ms after invoke) the bowls and bears leave, and
                // each end callback hides its view.
                demo.mHandler.postDelayed({
                    val smallBowl = demo.findViewById<ImageView>(R.id.smallBowl)
                    demo.zoomOut(smallBowl, 200L) { demo.findViewById<ImageView>(R.id.smallBowl).visibility = View.INVISIBLE }

                    val bigBowl = demo.findViewById<ImageView>(R.id.bigBowl)
                    demo.zoomOut(bigBowl, 200L) { demo.findViewById<ImageView>(R.id.bigBowl).visibility = View.INVISIBLE }

                    val mediumBowl = demo.findViewById<ImageView>(R.id.mediumBowl)
                    demo.zoomOut(mediumBowl, 200L) { demo.findViewById<ImageView>(R.id.mediumBowl).visibility = View.INVISIBLE }


                    val bears = demo.findViewById<ImageView>(R.id.bears)
                    demo.translateBottom(bears, 300L) { demo.findViewById<ImageView>(R.id.bears).visibility = View.INVISIBLE }
                }, 600L)
            }, 2400L)


            //Move pop-ups away to under bottom
            demo.mHandler.postDelayed({

                // At 4200 ms after invoke Goldilocks and pop3 both go through translateLeftBottom
                // and are hidden in their end callbacks.
                val goldilocks = demo.findViewById<ImageView>(R.id.goldilocks)
                demo.translateLeftBottom(goldilocks, 300L) { demo.findViewById<ImageView>(R.id.goldilocks).visibility = View.INVISIBLE }

                val pop3 = demo.findViewById<TextView>(R.id.pop3)
                demo.translateLeftBottom(pop3, 300L) { demo.findViewById<TextView>(R.id.pop3).visibility = View.INVISIBLE }
            }, 3900L)


            // tutorial step in
            demo.mHandler.postDelayed({

                // Last step, 4800 ms after invoke; the zero-duration animator leaves translationY
                // at 0 before the view is shown.
                val popup4TranslateY = ObjectAnimator.ofFloat(demo.findViewById<CurveTutorialStepView>(R.id.curveTutorial), "translationY", -demo.dipToPixels(130f), 0f)
                popup4TranslateY.duration = 0
                popup4TranslateY.start()
                demo.findViewById<CurveTutorialStepView>(R.id.curveTutorial).visibility = View.VISIBLE
                // Called only after the view is visible, handing control on to the tutorial step
                // view.
                demo.findViewById<CurveTutorialStepView>(R.id.curveTutorial).onTutorialStarted()
            }, 4500L)
        }, 300L)
    }
}

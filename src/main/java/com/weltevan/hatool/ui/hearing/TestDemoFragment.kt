/*
 * Runs a timed, scripted walkthrough that drives an embedded SingerFragment and a TestDemoPopView
 * overlay, then hands off to a finish callback or an intro animation. onViewCreated embeds the
 * singer fragment with a demo flag and starts a chain of step methods; each step schedules its UI
 * work and the next step through delay on the main looper. Every scheduled action checks the
 * shared isInProgress flag when it runs, so stopDemo silences all pending work. The actionDone
 * flag keeps the finish path from running more than once, whether the demo ends naturally or is
 * skipped.
 */
package com.weltevan.hatool.ui.hearing

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.weltevan.hatool.R
import com.weltevan.hatool.ui.characters.CharacterActivity
import com.weltevan.hatool.ui.characters.CharacterFragment
import com.weltevan.hatool.ui.characters.intro.SingerIntroAnimationView
import com.weltevan.hatool.ui.characters.singer.SingerFragment
import com.weltevan.toolbox.BaseFragment
import com.weltevan.toolbox.hpsclient.tracking.TrackingService

class TestDemoFragment : BaseFragment(), View.OnClickListener {

    private lateinit var singerFragment: SingerFragment
    internal lateinit var demoView: TestDemoPopView
    internal lateinit var skipDemo: TextView

    /**
     * Runs when the intro animation finishes; used only when onDemoFinished is null.
     */
    private var onActionDone: (() -> Unit)? = null

    /**
     * When set, this replaces the intro animation at the end, and it is also what the back button
     * calls.
     */
    private var onDemoFinished: (() -> Unit)? = null

    fun setOnDemoFinished(onDemoFinished: (() -> Unit)?) {
        this.onDemoFinished = onDemoFinished
    }

    fun setActionDone(onActionDone: () -> Unit) {
        this.onActionDone = onActionDone
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutView =
            inflater.inflate(R.layout.demo_layout, container, false) as ViewGroup
        demoView = layoutView.findViewById(R.id.demo_view)
        skipDemo = layoutView.findViewById(R.id.skip_demo)

        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hosting activity must be a CharacterActivity. When opened from tutorials, skip is
        // hidden and back is shown; otherwise back is hidden.
        if ((activity as CharacterActivity).openedFromTutorials) {
            skipDemo.visibility = View.GONE
            requireView().findViewById<Button>(R.id.demoBackButton).visibility = View.VISIBLE
        } else requireView().findViewById<Button>(R.id.demoBackButton).visibility =
            View.GONE

        requireView().findViewById<Button>(R.id.demoBackButton).setOnClickListener(this)
        skipDemo.setOnClickListener(this)

        // The singer fragment receives a single boolean argument set to true under the key
        // CharacterFragment.isDemo.
        val demoKey = CharacterFragment.isDemo
        singerFragment = SingerFragment().apply {
            arguments = Bundle().apply {
                putBoolean(demoKey, true)
            }
        }
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        fragmentManager!!.beginTransaction()
            .replace(R.id.singer_fragment, singerFragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()

        startDemo()
        TrackingService.sharedInstance.trackScreenAppearance("hat_min_thresh_demo")
    }

    //region Demo implementation
    private var isInProgress = false
    /**
     * This is kept separate from isInProgress so that tapping skip after the natural finish does
     * not run the finish path again.
     */
    private var actionDone = false
    /**
     * Posting to the main looper keeps all steps on the UI thread. onDestroyView clears this
     * handler's queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun startDemo() {
        isInProgress = true
        demoStepOne()
    }

    /**
     * Times are counted from the call: the goal pop-up appears at 600 ms and is dismissed at 2600
     * ms, when step two begins.
     */
    private fun demoStepOne() {
        if (!isInProgress) return

        delay(600) {
            activity?.let { demoView.showPopGoal(it) }
        }

        delay(2600) {
            demoView.dismissPopGoal()
            demoStepTwo()
        }
    }

    private fun demoStepTwo() {
        if (!isInProgress) return

        // Delays nested inside a callback count from when that callback runs, so the finger
        // animation starts at 1500 ms.
        delay(500) {
            singerFragment.changeSliderAlpha(1f)
            demoView.showSlideUp()
            delay(1000) { demoView.startSlideUpFingerAnimation() }
        }

        // This posts 51 updates, 20 ms apart, moving the slider from 0 to 50 over 1000 ms. Step
        // four is posted for 1200 ms, so it follows the last update.
        delay(2700) {
            demoView.startSlideUpAnimation()
            (0..50).forEachIndexed { i, _ ->
                delay((20 * i).toLong()) {
                    singerFragment.updateSliderProgress(i)
                }
            }

            delay(1200) {
                demoView.reverseSlideUpFingerAnimation()
                demoView.dismissSlideUp()
                demoStepFour()
            }
        }
    }

    internal fun demoStepFour() {
        if (!isInProgress) return

        delay(1200) {
            demoView.showSlideDown()
            delay(1000) { demoView.startSlideDownFingerAnimation() }

            // Step five is called straight away rather than after the finger animation, so its
            // 2700 ms counts from when showSlideDown runs.
            demoStepFive()
        }
    }

    private fun demoStepFive() {
        if (!isInProgress) return

        delay(2700) {
            demoView.startSlideDownAnimation()
            (0..50).forEachIndexed { i, _ ->
                delay((20 * i).toLong()) {
                    // For i=0 the value is 50, for i=10 it is 49, and for i=50 it is 45. The
                    // slider therefore steps down from 50 to 45 in whole numbers.
                    val value = (50.0f - i.toFloat() / 10.0f).toInt()
                    singerFragment.updateSliderProgress(value)
                }
            }

            delay(1200) {
                demoView.reverseSlideDownFingerAnimation()
                demoView.dismissSlideDown()
                demoStepSix()
            }
        }
    }

    internal fun demoStepSix() {
        if (!isInProgress) return

        // Counted from when the fine-tune view is shown: the finger enters at 1000 ms, reverses at
        // 2200 ms and the view is dismissed at 2600 ms. At 3000 ms the skip text is recoloured and
        // step eight begins.
        delay(1200) {
            singerFragment.changeStimulusControlAlpha(1f)
            demoView.showFineTune()
            delay(1000) { demoView.startTuneEnterFingerAnimation() }
            delay(2200) { demoView.reverseTuneEnterFingerAnimation() }
            delay(2600) { demoView.dismissFineTune() }

            delay(3000) {
                activity?.let {
                    val skipTuneColor = ContextCompat.getColor(it, R.color.skip_tune_color)
                    skipDemo.setTextColor(skipTuneColor)
                }

                singerFragment.onFineTune()
                demoStepEight()
            }
        }
    }

    internal fun demoStepEight() {
        if (!isInProgress) return

        delay(1000) {
            demoView.showTuneAlert()
            delay(400) { demoView.startTuneAdjustFingerAnimation() }

            delay(1500) {
                demoView.startTuneAdjustAnimation()
                (0..50).forEachIndexed { i, _ ->
                    delay((20 * i).toLong()) {
                        // The value rises in steps of 0.04: 45.0 at i=0, 46.0 at i=25 and 47.0 at
                        // i=50.
                        val value = 45 + i.toFloat() / 25.0f
                        singerFragment.updateFineTuneProgress(value)
                    }
                }
            }

            delay(2500) {
                demoView.reverseTuneAdjustFingerAnimation()
                demoView.dismissTuneAlert()

                demoStepNine()
            }
        }
    }

    internal fun demoStepNine() {
        if (!isInProgress) return

        delay(500) {
            demoView.startTuneBackFingerAnimation()

            delay(1200) {
                demoView.reverseTuneBackFingerAnimation()

                // After the singer fragment's back action, the skip text returns to its normal
                // colour.
                singerFragment.onBack()

                activity?.let {
                    val skipColor = ContextCompat.getColor(it, R.color.skip_color)
                    skipDemo.setTextColor(skipColor)
                }

                demoStepTen()
            }
        }
    }

    internal fun demoStepTen() {
        if (!isInProgress) return

        // A 2000 ms pause comes before finishing. Because this goes through delay, it is dropped
        // if the demo has been stopped.
        delay(2000) { actionDone() }
    }

    private fun stopDemo() {
        isInProgress = false
    }

    private fun actionDone() {
        if (actionDone) return

        TrackingService.sharedInstance.trackScreenAppearance("hat_min_thresh_singer_animation")

        actionDone = true

        // A registered onDemoFinished takes priority over the built-in intro animation.
        if (onDemoFinished != null) {
            onDemoFinished!!.invoke()
        } else {
            requireView().findViewById<SingerIntroAnimationView>(R.id.singerIntroAnimationView)
                .visibility = View.VISIBLE
            requireView().findViewById<SingerIntroAnimationView>(R.id.singerIntroAnimationView)
                .startAnimation(
                    {
                        // This callback can arrive after the view is gone, so it checks for
                        // singerLayout through the nullable view before hiding the demo layers.
                        if (view?.findViewById<View>(R.id.singerLayout) == null) return@startAnimation
                        requireView().findViewById<PreventTouchFrameLayout>(R.id.singerLayout)
                            .visibility = View.GONE
                        demoView.visibility = View.GONE
                        skipDemo.visibility = View.GONE
                    }
                ) { onActionDone?.invoke() }
        }
    }

    // Runs the action on the main thread after the delay, only while the demo is still running
    internal fun delay(ms: Long, action: () -> Unit) {
        // isInProgress is read when the action runs, not when it is posted, so stopDemo cancels
        // work that is already queued.
        mainHandler.postDelayed({
            if (isInProgress) action()
        }, ms)
    }
    //endregion

    override fun onDestroyView() {
        // Removing every pending post stops queued steps from touching views after they are
        // destroyed.
        requireView().findViewById<SingerIntroAnimationView>(R.id.singerIntroAnimationView)
            .clearAnimation()
        requireView().findViewById<SingerIntroAnimationView>(R.id.singerIntroAnimationView)
            .destroy()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Skip stops the demo first, so no queued step runs, and then finishes at once.
            R.id.skip_demo -> {
                stopDemo()
                actionDone()
            }

            // Back only calls onDemoFinished, which does nothing if it is null, and does not stop
            // the demo.
            R.id.demoBackButton -> onDemoFinished?.invoke()
        }
    }
}

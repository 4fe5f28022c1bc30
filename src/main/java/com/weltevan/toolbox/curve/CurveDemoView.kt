/*
 * Runs a scripted, timer-driven onboarding demo and a tap-driven tutorial over one inflated layout
 * of pop-ups, characters, bowls, a finger image and a step view. startDemo and onTutorialStarted
 * chain scale, slide and fade animators through main-looper handler posts and end callbacks, then
 * hand control back through DemoViewListener. The step view calls back into onTutorialStepChanged
 * and onTutorialCanTap, and tutorialCanTap is the state shared between them to gate taps while a
 * step animates. Attaching to a window registers this view as the step listener and hides
 * everything, and detaching drops every pending handler post. The animation helpers each run a
 * fixed from/to animation and invoke an optional callback when it ends.
 */
package com.weltevan.toolbox.curve

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.FontUtils
import kotlinx.android.synthetic.main.curve_demo_view.view.*

class CurveDemoView : RelativeLayout, CurveTutorialStepView.CurveTutorialStepListener {

    // Held nullable and always called with a safe call, so events raised while no listener is set
    // are dropped rather than queued.
    internal var listener: DemoViewListener? = null

    // Tells the tutorial step view whether a tap may advance it. Each step sets it false and sets
    // it back to true once its animation ends.
    internal var tutorialCanTap: Boolean = false

    // Bound to the main looper, so every posted step touches views on the UI thread. Pending
    // runnables are removed when the view is detached from its window.
    internal val mHandler = Handler(Looper.getMainLooper())

    // Callbacks raised from this view: onStartFingerDemo when the startDemo timeline ends,
    // onShowMenuView at tutorial step 4, and onDemoFinished when the step view reports the
    // tutorial finished.
    interface DemoViewListener {
        fun onStartFingerDemo()
        fun onShowMenuView()
        fun onShowActionView()
        fun onDemoFinished()
    }

    // Inflates curve_demo_view directly into this RelativeLayout, so every synthetic view
    // reference below resolves against this view's own children. Only the XML constructor exists,
    // so the view must come from a layout.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.curve_demo_view, this)
    }

    // Same effect as assigning listener; passing null stops further callbacks.
    fun setDemoViewListener(listener: DemoViewListener?) {
        this.listener = listener
    }

    override fun onTutorialCanTap(): Boolean {
        return tutorialCanTap
    }

    // Starts the animations for the step the step view has moved to and returns without waiting
    // for them. Any index other than 1 to 4 runs no animation but still refreshes the step view.
    override fun onTutorialStepChanged(index: Int) {
        when (index) {
            // AnimationDrawable.start does not block, so taps are allowed again right away while
            // the finger frames keep looping.
            1 -> {
                tutorialCanTap = false
                finger.visibility = View.VISIBLE
                (finger.drawable as AnimationDrawable).start()
                tutorialCanTap = true
            }
            // The finger slides down by its own height (400 ms), then the instruction fades in
            // (300 ms). Taps stay disabled here, and re-enabling them is left to the end action.
            2 -> {
                tutorialCanTap = false
                translateBottom(finger, 400) {
                    finger.visibility = View.INVISIBLE
                    fingersInstruction.visibility = View.VISIBLE
                    alphaIn(fingersInstruction, 300, TutorialStepArrowAction(this))
                }
            }
            // Fades the instruction out, then lifts the step view 130 dp. Each stage starts only
            // from the previous stage's end callback.
            3 -> {
                tutorialCanTap = false
                alphaOut(fingersInstruction, 400) {
                    fingersInstruction.visibility = View.INVISIBLE
                    translateStepViewTop(curveTutorial, 400, TutorialStepEnabledAction(this))
                }
            }
            // The menu request goes out immediately, while the 400 ms fade is still running. Taps
            // are only allowed again once the fade ends.
            4 -> {
                tutorialCanTap = false
                arrow.visibility = View.INVISIBLE
                alphaOut(curveTutorial, 400) {
                    tutorialCanTap = true
                }
                listener?.onShowMenuView()
            }
        }
        // Runs synchronously for every index, before any animation started above has ended.
        curveTutorial.updateStepView()
    }

    fun startOpenMenu() {
        curveTutorial.actionNext()
    }

    // Shows pop1 with the word "JUST" highlighted, scales it in over 300 ms, holds it for 2500 ms
    // after the scale ends, then shrinks it.
    fun onTutorialStarted() {
        pop1.visibility = View.VISIBLE
        pop1.text = FontUtils.highlightStrings(R.string.demo_pop1, arrayOf("JUST"), R.font.apercu_medium, R.color.yellow, context)
        zoomIn(pop1, 300) {
            mHandler.postDelayed({
                // When the shrink ends, TutorialStartedAction hides pop1 and plays the next steps.
                zoomOut(pop1, 300, TutorialStartedAction(this))
            }, 2500)
        }
    }

    // Both fades start together and run 400 ms each. Only arrowLayout is made visible here, and
    // alpha animation does not change visibility.
    fun onMenuShown() {
        alphaIn(curveTutorial, 400, null)
        arrowLayout.visibility = View.VISIBLE
        alphaIn(arrowLayout, 400, null)
    }

    // Nested timers measured from when each step begins. tutorialPop1 finishes scaling at 300 ms,
    // tutorialPop2 appears 5600 ms later (5900 ms), and tutorialPop3 appears 6000 ms after that
    // (11900 ms). The remaining offsets count from tutorialPop3, so onStartFingerDemo fires at
    // 11900 + 7500 + 600 = 20000 ms after startDemo.
    fun startDemo() {
        tutorialPop1.visibility = View.VISIBLE
        zoomIn(tutorialPop1, 300) {
            mHandler.postDelayed({
                tutorialPop1.visibility = View.INVISIBLE
                tutorialPop2.visibility = View.VISIBLE
                tutorialPop2.text = FontUtils.highlightStrings(R.string.tutorial_demo_pop2, arrayOf("JUST"), R.font.apercu_medium, R.color.yellow, context)
                zoomIn(tutorialPop2, 300, null)
                mHandler.postDelayed({
                    tutorialPop2.visibility = View.INVISIBLE
                    tutorialPop3.visibility = View.VISIBLE
                    zoomIn(tutorialPop3, 300, null)
                    mHandler.postDelayed({
                        // A zero-duration animator jumps straight to its end value, so this leaves
                        // goldilocks at translationX 0. That undoes the leftward offset
                        // translateLeftBottom leaves after a previous run, before the upward slide
                        // starts.
                        val bounceAnimator = ObjectAnimator.ofFloat(goldilocks, "translationX", -goldilocks.width.toFloat(), 0f)
                        bounceAnimator.duration = 0
                        bounceAnimator.start()
                        goldilocks.visibility = View.VISIBLE
                        translateTop(goldilocks, 600, null)
                    }, 200)
                    // The offsets from here on are all posted at once relative to tutorialPop3, so
                    // they run in parallel timelines rather than one after another. Bears enter at
                    // 1400 ms and the bowls pop in at 2100, 2600 and 3600 ms.
                    mHandler.postDelayed({
                        bears.visibility = View.VISIBLE
                        translateTop(bears, 700, null)
                    }, 1400)
                    mHandler.postDelayed({
                        smallBowl.visibility = View.VISIBLE
                        zoomIn(smallBowl, 400, null)
                    }, 2100)
                    mHandler.postDelayed({
                        bigBowl.visibility = View.VISIBLE
                        zoomIn(bigBowl, 400, null)
                    }, 2600)
                    mHandler.postDelayed({
                        mediumBowl.visibility = View.VISIBLE
                        zoomIn(mediumBowl, 400, null)
                    }, 3600)
                    mHandler.postDelayed({
                        tutorialPop3.visibility = View.INVISIBLE
                        tutorialPop4.visibility = View.VISIBLE
                        // Zero duration snaps both translations to 0, which clears the down-left
                        // offset tutorialPop4 keeps after a previous translateLeftBottom.
                        val animatorSet = AnimatorSet()
                        val bounceAnimator = ObjectAnimator.ofFloat(tutorialPop4, "translationY", tutorialPop4.height.toFloat(), 0f)
                        val bounceAnimator2 = ObjectAnimator.ofFloat(tutorialPop4, "translationX", -tutorialPop4.width.toFloat(), 0f)
                        animatorSet.interpolator = AccelerateDecelerateInterpolator()
                        animatorSet.duration = 0
                        animatorSet.play(bounceAnimator2).with(bounceAnimator)
                        animatorSet.start()
                        zoomIn(tutorialPop4, 300, null)
                        // At 5900 ms after tutorialPop3 the three bowls shrink (200 ms) and the
                        // bears slide down (300 ms) at the same time. Each one gets its own end
                        // action.
                        mHandler.postDelayed({
                            zoomOut(smallBowl, 200, StartDemoHideSmallBowlAction(this))
                            zoomOut(bigBowl, 200, StartDemoHideBigBowlAction(this))
                            zoomOut(mediumBowl, 200, StartDemoHideMediumBowlAction(this))
                            translateBottom(bears, 300, StartDemoHideBearsAction(this))
                        }, 600)
                    }, 5300)
                    // At 7500 ms goldilocks and tutorialPop4 slide off down-left together. The
                    // finger demo is requested 600 ms later, which is 300 ms after both 300 ms
                    // slides have ended.
                    mHandler.postDelayed({
                        translateLeftBottom(goldilocks, 300, StartDemoHideGoldilocksAction(this))
                        translateLeftBottom(tutorialPop4, 300, StartDemoHideTutorialPop4Action(this))
                        mHandler.postDelayed({
                            listener?.onStartFingerDemo()
                        }, 600)
                    }, 7500)
                }, 6000)
            }, 5600)
        }
    }

    // Slides the view up from one own-height below its rest position to translationY 0. A view
    // that has not been laid out has height 0, so it does not move. The listener is added after
    // start, which still works because the end callback arrives on a later frame. Android also
    // calls onAnimationEnd after a cancel, so the callback runs on cancel too.
    internal fun translateTop(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val bounceAnimator = ObjectAnimator.ofFloat(view, "translationY", view.height.toFloat(), 0f)
        bounceAnimator.interpolator = AccelerateDecelerateInterpolator()
        bounceAnimator.duration = duration
        bounceAnimator.start()
        bounceAnimator.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // Always starts from translationY 0 and ends 130 dp above it, whatever the current offset. At
    // density 2.0 that is -260 px.
    private fun translateStepViewTop(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val bounceAnimator = ObjectAnimator.ofFloat(view, "translationY", 0F, -dipToPixels(130F))
        bounceAnimator.interpolator = AccelerateDecelerateInterpolator()
        bounceAnimator.duration = duration
        bounceAnimator.start()
        bounceAnimator.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // Mirror of translateTop: moves from rest down by the view's own height and leaves the view
    // there.
    internal fun translateBottom(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val bounceAnimator = ObjectAnimator.ofFloat(view, "translationY", 0F, view.height.toFloat())
        bounceAnimator.interpolator = AccelerateDecelerateInterpolator()
        bounceAnimator.duration = duration
        bounceAnimator.start()
        bounceAnimator.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // The set's duration and interpolator apply to both children, so the view moves down one
    // height and left one width in step. At 200×100 px it ends at translationX -200 and
    // translationY 100.
    internal fun translateLeftBottom(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val animatorSet = AnimatorSet()
        val bounceAnimator = ObjectAnimator.ofFloat(view, "translationY", 0F, view.height.toFloat())
        val bounceAnimator2 = ObjectAnimator.ofFloat(view, "translationX", 0F, -view.width.toFloat())
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = duration
        animatorSet.play(bounceAnimator2).with(bounceAnimator)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // OvershootInterpolator pushes the scale past 1 before settling on 1. Scale starts at 0
    // whatever the view's current scale.
    internal fun zoomIn(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val animatorSet = AnimatorSet()
        val bounceAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val bounceAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        animatorSet.duration = duration
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.play(bounceAnimatorX).with(bounceAnimatorY)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // The view ends at scale 0 but keeps its visibility, so hiding it is left to the end callback.
    internal fun zoomOut(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val animatorSet = AnimatorSet()
        val bounceAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
        val bounceAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
        animatorSet.duration = duration
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.play(bounceAnimatorX).with(bounceAnimatorY)
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd?.invoke()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // The optional end callback is wrapped in AlphaInAnimatorListener instead of an inline
    // listener. Alpha starts at 0 whatever its current value.
    private fun alphaIn(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        animator.addListener(AlphaInAnimatorListener(onAnimationEnd))
    }

    // Fades from alpha 1 to 0. The view keeps its visibility, and the callback goes through
    // AlphaOutAnimatorListener.
    private fun alphaOut(view: View, duration: Long, onAnimationEnd: (() -> Unit)?) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        animator.addListener(AlphaOutAnimatorListener(onAnimationEnd))
    }

    // Scales dp by the display density, so 130 dp becomes 390 px at density 3.0.
    internal fun dipToPixels(dipValue: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.resources.displayMetrics)
    }

    // Hides before notifying, so a listener that swaps screens never sees demo views left on
    // screen.
    override fun onTutorialFinished() {
        hideAllViews()
        listener?.onDemoFinished()
    }

    // Each attach re-registers this view with the step view and starts from a blank screen,
    // regardless of what a previous attachment left showing.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        curveTutorial.curveTutorialStepListener = this
        hideAllViews()
    }

    // A null token removes every pending runnable on this handler. A demo detached mid-timeline
    // therefore never reaches onStartFingerDemo or any later step.
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    // INVISIBLE keeps each view's layout space. Alpha, scale and translation are left as the last
    // animation set them, which is why startDemo resets some translations itself.
    private fun hideAllViews() {
        pop1.visibility = View.INVISIBLE
        pop2.visibility = View.INVISIBLE
        pop3.visibility = View.INVISIBLE
        goldilocks.visibility = View.INVISIBLE
        bears.visibility = View.INVISIBLE
        bigBowl.visibility = View.INVISIBLE
        mediumBowl.visibility = View.INVISIBLE
        smallBowl.visibility = View.INVISIBLE
        finger.visibility = View.INVISIBLE
        fingersInstruction.visibility = View.INVISIBLE
        arrow.visibility = View.INVISIBLE
        arrowLayout.visibility = View.INVISIBLE
        curveTutorial.visibility = View.INVISIBLE
        tutorialPop1.visibility = View.INVISIBLE
        tutorialPop2.visibility = View.INVISIBLE
        tutorialPop3.visibility = View.INVISIBLE
        tutorialPop4.visibility = View.INVISIBLE
    }

    // clearAnimation acts on view Animation objects attached to each listed view. Pending handler
    // posts are untouched here and are only removed on detach.
    fun clearAllAnimations() {
        pop1.clearAnimation()
        pop2.clearAnimation()
        pop3.clearAnimation()
        goldilocks.clearAnimation()
        bears.clearAnimation()
        bigBowl.clearAnimation()
        mediumBowl.clearAnimation()
        smallBowl.clearAnimation()
        finger.clearAnimation()
        fingersInstruction.clearAnimation()
        arrow.clearAnimation()
        arrowLayout.clearAnimation()
        curveTutorial.clearAnimation()
    }

}

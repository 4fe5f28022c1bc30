/*
 * Drives a layered character made of six Lottie views plus plain view animations on the body, head
 * and arm containers. setProgress maps an integer progress to each Lottie layer as progress/115,
 * either playing between the old and new value or jumping straight there when device animations
 * are off, and then retimes the idle loops. addIdleAnimations starts endless wobble loops whose
 * period shrinks as currentProgress grows, plus a timer-driven blink that is posted back to the
 * main thread. clearAnimations stops all of these. animationToStart and animationToEnd sweep every
 * layer between 105 and currentProgress, then invoke the caller's callback.
 */
package com.weltevan.hatool.ui.characters.singer.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import com.weltevan.toolbox.util.LottieExtension
import kotlinx.android.synthetic.main.singer.view.*
import java.util.Timer
import java.util.TimerTask
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

/**
 * Idle wobble duration in seconds at zero progress.
 */
private const val WOBBLE_DURATION = 3.0f

class SingerAnimationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
) : FrameLayout(context, attrs) {
    /**
     * Created lazily by addBlinkAnimation and cancelled and nulled by clearBlinkAnimation, because
     * a cancelled Timer cannot take new tasks.
     */
    private var timer: Timer? = null

    /**
     * Timer tasks run on the timer's own thread, so each blink is posted here to start its
     * animator on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Inflating with this as root places the layout's children inside this view, which is what
        // the synthetic torsoView, armView and other references resolve to.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.singer, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asset paths are relative to the app's assets folder; each layer gets its own composition
        // but all share the same 0..1 progress scale.
        torsoView.setAnimation("singer/singer_torso.json")
        shoesView.setAnimation("singer/singer_shoes.json")
        armView.setAnimation("singer/singer_arms.json")
        headBelow.setAnimation("singer/singer_head_below.json")
        headAbove.setAnimation("singer/singer_head_above.json")
        headBlink.setAnimation("singer/singer_head_blink.json")

        torsoView.setRenderMode(RenderMode.HARDWARE)
        torsoView.enableMergePathsForKitKatAndAbove(true)
        shoesView.setRenderMode(RenderMode.HARDWARE)
        shoesView.enableMergePathsForKitKatAndAbove(true)
        armView.setRenderMode(RenderMode.HARDWARE)
        armView.enableMergePathsForKitKatAndAbove(true)
        headAbove.setRenderMode(RenderMode.HARDWARE)
        headAbove.enableMergePathsForKitKatAndAbove(true)
        headBlink.setRenderMode(RenderMode.HARDWARE)
        headBlink.enableMergePathsForKitKatAndAbove(true)
    }

    /**
     * Last target given to setProgress, in the same 0..115 units; it sets the idle loop duration
     * and the endpoint of animationToStart and animationToEnd.
     */
    var currentProgress: Float = 0f

    /**
     * Equal values return early, so idle loops are not retimed either.
     */
    fun setProgress(preProgress: Int, progress: Int) {
        if (preProgress == progress) {
            return
        }
        currentProgress = progress.toFloat()
        // Rising progress: clip each layer to [pre/115, progress/115] and force a positive speed
        // so playback runs up to the new value; e.g. 20 to 46 plays 0.174 to 0.4.
        if (preProgress < progress) {
            if (DeviceUtils.isAnimationOff(context)) {
                torsoView.progress = progress.toFloat() / 115f
                shoesView.progress = progress.toFloat() / 115f
                armView.progress = progress.toFloat() / 115f
                headBelow.progress = progress.toFloat() / 115f
                headAbove.progress = progress.toFloat() / 115f
                headBlink.progress = progress.toFloat() / 115f
            } else {
                torsoView.setMinAndMaxProgress(preProgress / 115f, progress / 115f)
                torsoView.speed = torsoView.speed.absoluteValue
                torsoView.playAnimation()
                shoesView.setMinAndMaxProgress(preProgress / 115f, progress / 115f)
                shoesView.speed = shoesView.speed.absoluteValue
                shoesView.playAnimation()
                armView.setMinAndMaxProgress(preProgress / 115f, progress / 115f)
                armView.speed = armView.speed.absoluteValue
                armView.playAnimation()
                headBelow.setMinAndMaxProgress(preProgress / 115f, progress / 115f)
                headBelow.speed = headBelow.speed.absoluteValue
                headBelow.playAnimation()
                headAbove.setMinAndMaxProgress(preProgress / 115f, progress / 115f)
                headAbove.speed = headAbove.speed.absoluteValue
                headAbove.playAnimation()
                headBlink.setMinAndMaxProgress(preProgress / 115f, progress / 115f)
                headBlink.speed = headBlink.speed.absoluteValue
                headBlink.playAnimation()
            }
        } else {
            // The new, lower value is passed as startProgress, so each layer ends on it after
            // playing backwards.
            reverseAnimation(torsoView, progress, preProgress)
            reverseAnimation(shoesView, progress, preProgress)
            reverseAnimation(armView, progress, preProgress)
            reverseAnimation(headBelow, progress, preProgress)
            reverseAnimation(headAbove, progress, preProgress)
            reverseAnimation(headBlink, progress, preProgress)
        }
        // Runs after every change, including when animations are off.
        updateAnimDuration()
    }

    /**
     * setMinAndMaxProgress needs min at or below max, hence the min/max pair. A negative speed
     * then plays from the max down to the min, e.g. 60 to 30 plays 0.522 back to 0.261. Cancelling
     * first stops any forward run before the speed flips.
     */
    private fun reverseAnimation(animationView: LottieAnimationView, startProgress: Int, endProgress: Int) {
        if (DeviceUtils.isAnimationOff(context)) {
            animationView.progress = startProgress.toFloat() / 115f
        } else {
            animationView.setMinAndMaxProgress(
                    min(startProgress.toFloat() / 115f, endProgress.toFloat() / 115f),
                    max(startProgress.toFloat() / 115f, endProgress.toFloat() / 115f)
            )
            animationView.cancelAnimation()
            animationView.speed = -animationView.speed.absoluteValue
            animationView.playAnimation()
        }
    }

    /**
     * Only affects view animations already attached by addIdleAnimations; before that, or after
     * clearIdleAnimations, the safe calls do nothing.
     */
    private fun updateAnimDuration() {
        val dur = popAnimationsDuration()
        bodyView.animation?.duration = (1000 * dur).toLong()
        headView.animation?.duration = (1000 * dur).toLong()
        armView.animation?.duration = (1000 * dur).toLong()
    }

    /**
     * 3 - (p/100)*3*0.6 seconds: 0 gives 3.0 s, 50 gives 2.1 s, 100 gives 1.2 s and 115 gives 0.93
     * s, so higher progress means a faster wobble.
     */
    private fun popAnimationsDuration(): Float {
        return (WOBBLE_DURATION - (currentProgress / 100f).toDouble() * WOBBLE_DURATION * 0.6).toFloat()
    }

    /**
     * Each loop uses REVERSE with INFINITE repeats, so one sweep in either direction lasts dur.
     * The body rotates -3 to 3 degrees about a point at half its width and 74% of its height. The
     * head swings the opposite way by 3.2 degrees about 40% height, and the arm moves 18 px down
     * and back.
     */
    fun addIdleAnimations() {
        val dur = popAnimationsDuration()
        val wobbleAnimation = RotateAnimation(-3f, 3f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.74f).apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            duration = (1000 * dur).toLong()
        }
        bodyView.startAnimation(wobbleAnimation)

        val headAnimation =
                RotateAnimation(3.2f, -3.2f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.4f).apply {
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                    duration = (1000 * dur).toLong()
                }
        headView.startAnimation(headAnimation)

        val armAnimation = TranslateAnimation(0f, 0f, 0f, 18f).apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            duration = (1000 * dur).toLong()
        }
        armView.startAnimation(armAnimation)

        addBlinkAnimation()
    }

    /**
     * Does nothing when device animations are off. The first blink comes after 1 s, then one every
     * 2.5 s. Each call schedules another task on the same timer.
     */
    private fun addBlinkAnimation() {
        if (DeviceUtils.isAnimationOff(context)) {
            return
        }
        if (timer == null) {
            timer = Timer()
        }
        val timerTask = object : TimerTask() {
            override fun run() {
                mainHandler.post {
                    // Moves the blink layer 18 px down and back, 100 ms each way because of one
                    // REVERSE repeat.
                    val animation = ObjectAnimator.ofFloat(headBlink, "translationY", 0f, 18f).apply {
                        duration = 100
                        repeatCount = 1
                        repeatMode = ValueAnimator.REVERSE
                    }
                    animation.start()
                }
            }
        }
        timer?.schedule(timerTask, 1000, 2500)
    }

    /**
     * A null token removes every pending post on mainHandler, so queued blinks are dropped before
     * the timer is stopped.
     */
    private fun clearBlinkAnimation() {
        mainHandler.removeCallbacksAndMessages(null)
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    /**
     * Stops Lottie playback and drops update listeners on all six layers, then clears the idle
     * loops and the blink timer.
     */
    fun clearAnimations() {
        torsoView.cancelAnimation()
        shoesView.cancelAnimation()
        armView.cancelAnimation()
        headBelow.cancelAnimation()
        headAbove.cancelAnimation()
        headBlink.cancelAnimation()
        LottieExtension.removeAllUpdateListeners(torsoView)
        LottieExtension.removeAllUpdateListeners(shoesView)
        LottieExtension.removeAllUpdateListeners(armView)
        LottieExtension.removeAllUpdateListeners(headBelow)
        LottieExtension.removeAllUpdateListeners(headAbove)
        LottieExtension.removeAllUpdateListeners(headBlink)
        clearIdleAnimations()
        clearBlinkAnimation()
    }

    /**
     * Detaches the view animations; a later updateAnimDuration finds no animation to retime until
     * addIdleAnimations runs again.
     */
    fun clearIdleAnimations() {
        bodyView.clearAnimation()
        headView.clearAnimation()
        armView.clearAnimation()
    }

    /**
     * With animations on, sweeps from 105 down to currentProgress over 500 ms. A frame whose value
     * equals currentProgress calls onCompleted, and every other frame moves all layers.
     */
    fun animationToStart(onCompleted: () -> Unit) {
        if (DeviceUtils.isAnimationOff(context)) {
            updateAnimationViewProgress(currentProgress)
            onCompleted()
        } else {
            ValueAnimator.ofFloat(105f, currentProgress).apply {
                duration = 500L
                addUpdateListener {
                    if (animatedValue == currentProgress) {
                        onCompleted()
                    } else {
                        updateAnimationViewProgress(animatedValue as Float)
                    }
                }
            }.start()
        }
    }

    /**
     * Mirror of animationToStart: goes from currentProgress up to 105, and the frame that equals
     * 105 calls onCompleted instead of updating the layers.
     */
    fun animationToEnd(onCompleted: () -> Unit) {
        if (DeviceUtils.isAnimationOff(context)) {
            updateAnimationViewProgress(105f)
            onCompleted()
        } else {
            ValueAnimator.ofFloat(currentProgress, 105f).apply {
                duration = 500L
                addUpdateListener {
                    if (animatedValue == 105f) {
                        onCompleted()
                    } else {
                        updateAnimationViewProgress(animatedValue as Float)
                    }
                }
            }.start()
        }
    }

    /**
     * Resets the max to 1 so a clip range left by setProgress does not hold layers below the
     * requested value; e.g. 105 becomes 0.913.
     */
    private fun updateAnimationViewProgress(progress: Float) {
        torsoView.setMaxProgress(1f)
        shoesView.setMaxProgress(1f)
        armView.setMaxProgress(1f)
        headBelow.setMaxProgress(1f)
        headAbove.setMaxProgress(1f)
        headBlink.setMaxProgress(1f)

        torsoView.progress = progress / 115f
        shoesView.progress = progress / 115f
        armView.progress = progress / 115f
        headBelow.progress = progress / 115f
        headAbove.progress = progress / 115f
        headBlink.progress = progress / 115f
    }
}

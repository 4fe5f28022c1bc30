/*
 * Draws one rocket-riding figure from stacked Lottie layers inflated into this FrameLayout, each
 * sized on attach to the screen width at a fixed 950:1364 ratio. Callers push progress steps
 * through setProgress, which plays every layer's segment forward or backward to progress/96 and
 * moves the flame pivots along per-step coordinate tables. From step 15 up, the flames show with a
 * pulsing scale set, and the first upward crossing adds a jolt and a 4-second flame ramp,
 * coordinated through shakeAnim and the shared animSet. Entry and exit transitions pair a cloud
 * clip with a vertical slide, and cloudAnimatorListener lets only one cloud transition run at a
 * time.
 */
package com.weltevan.hatool.ui.characters.girl.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlin.math.max
import kotlin.math.min

private const val WOBBLE_DURATION = 3f

/**
 * Children are looked up with findViewById on every call rather than held as fields, so each
 * method needs the inflated rocket_girl layout to still contain these ids.
 */
class RocketGirlAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * 记住当前进度
     */
    private var currentProgress = 0F

    /**
     * 当前的屏幕宽度
     */
    private var screenWidth: Int = 0

    /**
     * 用于处理left和right火焰的动画同步
     */
    private var animSet = AnimatorSet()

    /**
     * Non-null only while a cloud transition is waiting for its Lottie clip to end; cloudToStart
     * and cloudToEnd return early while it is set, and it is cleared by its own end callback or by
     * clearAnimations.
     */
    private var cloudAnimatorListener: Animator.AnimatorListener? = null

    /**
     * Built once on the first startFlameAnimation and then reused in every later AnimatorSet, so
     * the sideways drift is never rebuilt when the flame scale changes.
     */
    private var girlTranslationXAnim: ObjectAnimator? = null

    /**
     * Holds the most recent flame ramp from startShakeFlameAnimation so onDetachedFromWindow can
     * cancel it.
     */
    private var shakeFlameAnimator: ValueAnimator? = null

    /**
     * Built once alongside girlTranslationXAnim, with a 1800 ms period against the 2000 ms
     * horizontal one, and reused in every later set.
     */
    private var girlTranslationYAnim: ObjectAnimator? = null

    /**
     * 用于处理startShakeFlameAnimation和startFlameAnimation的并发问题
     */
    private var shakeAnim = false

    /**
     * 火焰的X坐标
     */
    private val leftFlameX: Array<Float> = arrayOf(
        427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f,
        427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f,
        427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f, 427f,
        425f, 425f, 424f, 424f, 423f, 422f, 421f, 421f, 420f, 419f, 418f, 416f, 415f,
        415f, 414f, 414f, 413f, 413f, 412f, 411f, 411f, 411f, 411f, 408f, 407f, 406f,
        406f, 405f, 404f, 404f, 403f, 403f, 402f, 401f, 400f, 399f, 398f, 398f, 397f,
        396f, 396f, 395f, 394f, 393f, 393f, 392f, 391f, 390f, 389f, 388f, 388f, 387f,
        387f, 386f, 386f, 386f, 386f, 386f)


    /**
     * 火焰的Y坐标
     */
    private val leftFlameY: Array<Float> = arrayOf(
        1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f,
        1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f,
        1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f, 1009f,
        1006f, 1006f, 1003f, 1003f, 999f, 998f, 997f, 995f, 994f, 992f, 991f, 988f, 986f,
        984f, 982f, 980f, 978f, 976f, 975f, 973f, 971f, 969f, 968f, 966f, 965f, 964f,
        963f, 958f, 956f, 955f, 953f, 952f, 950f, 948f, 946f, 944f, 942f, 940f, 939f,
        938f, 936f, 935f, 934f, 930f, 928f, 926f, 924f, 923f, 921f, 919f, 917f, 915f,
        913f, 910f, 910f, 910f, 910f, 910f)


    /**
     * 火焰的X坐标
     */
    private val rightFlameX: Array<Float> = arrayOf(
        511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f,
        511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f,
        511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f, 511f,
        513f, 513f, 514f, 514f, 515f, 516f, 517f, 517f, 518f, 519f, 520f, 521f, 521f,
        522f, 523f, 524f, 525f, 526f, 527f, 528f, 528f, 529f, 531f, 532f, 532f, 533f,
        533f, 535f, 536f, 537f, 538f, 538f, 539f, 540f, 541f, 542f, 542f, 543f, 544f,
        545f, 545f, 546f, 546f, 547f, 548f, 549f, 550f, 551f, 552f, 553f, 554f, 555f,
        555f, 556f, 556f, 556f, 556f, 556f)


    /**
     * 火焰的Y坐标
     */
    private val rightFlameY: Array<Float> = arrayOf(
        1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f,
        1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f,
        1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f, 1008f,
        1005f, 1005f, 1002f, 1002f, 998f, 997f, 996f, 994f, 992f, 990f, 988f, 985f, 984f,
        982f, 980f, 979f, 977f, 976f, 972f, 970f, 969f, 968f, 966f, 964f, 962f, 961f,
        960f, 956f, 954f, 952f, 950f, 949f, 947f, 945f, 943f, 941f, 939f, 937f, 936f,
        934f, 932f, 931f, 930f, 926f, 924f, 922f, 920f, 919f, 917f, 915f, 912f, 910f,
        908f, 908f, 908f, 908f, 908f, 908f)

    /**
     * Inflates the layer layout directly into this view, so the Lottie children exist before
     * onAttachedToWindow sizes them.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.rocket_girl, this)
    }


    /**
     * Loads each layer's Lottie asset and gives it the same width and height, so the stacked
     * layers line up. setProgress scales flame pivots by screenWidth, which stays 0 until this
     * runs.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val defaultWidth = resources.displayMetrics.widthPixels
        val padding = resources.getDimension(R.dimen.girl_padding)
        // The padding dimension is subtracted from the full display width. For example, 1080 px
        // minus 40 px of padding gives screenWidth 1040.
        screenWidth = (defaultWidth - padding).toInt()

        findViewById<LottieAnimationView>(R.id.girlHead).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_head.json")
            this.layoutParams.width = screenWidth
            // Keeps a 950:1364 width-to-height ratio. With screenWidth 1040, the height is 1040 /
            // 950 * 1364 ≈ 1493 px after truncation.
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
        }
        findViewById<LottieAnimationView>(R.id.girlBody).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_body.json")
            this.layoutParams.width = screenWidth
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
        }
        findViewById<LottieAnimationView>(R.id.girlLeg).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_leg.json")
            this.layoutParams.width = screenWidth
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
        }
        findViewById<LottieAnimationView>(R.id.girlLeftFlame).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_left_flame.json")
            // The flames stay hidden until setProgress reaches step 15.
            visibility = GONE
            this.layoutParams.width = screenWidth
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
            translationY = -2f
        }
        findViewById<LottieAnimationView>(R.id.girlRightFlame).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_right_flame.json")
            visibility = GONE
            this.layoutParams.width = screenWidth
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
            translationY = -2f
        }
        findViewById<LottieAnimationView>(R.id.girlShadow).apply {
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_shadow.json")
            this.layoutParams.width = screenWidth
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
        }
        findViewById<LottieAnimationView>(R.id.girlArm).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_arm.json")
            this.layoutParams.width = screenWidth
            this.layoutParams.height = (screenWidth / 950f * 1364).toInt()
        }

        // The cloud keeps its layout size and stays hidden until cloudToStart or cloudToEnd shows
        // it.
        findViewById<LottieAnimationView>(R.id.girlCloud).apply {
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("girl/girl_cloud.json")
            visibility = GONE
        }

    }

    /**
     * Idle speed factor shrinks linearly with currentProgress. It is 3.0 at 0, 3 − 0.5 × 1.8 = 2.1
     * at 50, and 1.2 at 100.
     */
    private fun popAnimationsDuration(): Float {
        val progress = (currentProgress / 100).toDouble()
        return (3.0 - progress * 3.0 * 0.6).toFloat()
    }

    /**
     * 增加空闲的动画
     */
    fun addIdleAnimations() {

        // The factor is read once here, so later progress changes do not retime idle rotations
        // that are already running until this method is called again.
        val duration = popAnimationsDuration()

        // Each swing lasts 800 ms times the factor, for example 2400 ms at progress 0, and
        // reverses forever. The body and arm pivot lower (0.56 and 0.36 of height), and the arm
        // swings the opposite way.
        val rotateHeadAnim = RotateAnimation(-5f, 5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,  RotateAnimation.RELATIVE_TO_SELF, 0.5f).apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            this.duration = (800 * duration).toLong()
        }
        findViewById<LottieAnimationView>(R.id.girlHead).startAnimation(rotateHeadAnim)

        val rotateBodyAnim = RotateAnimation(-2.5f, 2.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,  RotateAnimation.RELATIVE_TO_SELF, 0.56f).apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            this.duration = (800 * duration).toLong()
        }
        findViewById<LottieAnimationView>(R.id.girlBody).startAnimation(rotateBodyAnim)

        val rotateArmAnim = RotateAnimation(1f, -1f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,  RotateAnimation.RELATIVE_TO_SELF, 0.36f).apply {
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            this.duration = (800 * duration).toLong()
        }
        findViewById<LottieAnimationView>(R.id.girlArm).startAnimation(rotateArmAnim)

    }


    /**
     * Clears only the view-level rotations and the flame AnimatorSet; Lottie playback keeps
     * running, and clearAnimations handles that.
     */
    fun clearIdleAnimations() {
        findViewById<LottieAnimationView>(R.id.girlHead).clearAnimation()
        findViewById<LottieAnimationView>(R.id.girlBody).clearAnimation()
        findViewById<LottieAnimationView>(R.id.girlArm).clearAnimation()

        stopFlameAnimation()
    }

    /**
     * progress indexes the four flame tables directly, so it must stay within their bounds, and
     * Lottie progress is progress/96. Returns at once when nothing changed, leaving flames, pivots
     * and currentProgress untouched.
     */
    fun setProgress(preProgress: Int, progress: Int) {

        if (preProgress == progress) {
            return
        }

        // Table entries are in 950-wide layout units, scaled to the real width. At screenWidth
        // 1900, every pivot coordinate doubles.
        findViewById<LottieAnimationView>(R.id.girlLeftFlame).pivotX = screenWidth / 950f * leftFlameX[progress]
        findViewById<LottieAnimationView>(R.id.girlLeftFlame).pivotY = screenWidth / 950f * leftFlameY[progress]

        findViewById<LottieAnimationView>(R.id.girlRightFlame).pivotX = screenWidth / 950f * rightFlameX[progress]
        findViewById<LottieAnimationView>(R.id.girlRightFlame).pivotY = screenWidth / 950f * rightFlameY[progress]

        // Both clauses reduce to progress ≥ 15 with the stored progress below 15, which holds only
        // on an upward crossing. For example, 10 → 20 shakes, while 20 → 30 does not.
        val shake = (progress == 15 && currentProgress < 15) || (progress > 15 && currentProgress < 15)

        if (shake) {
            startShake()
        }

        if (progress >= 15) {
            if (shake) {
                startShakeFlameAnimation(progress)
            } else if (!shakeAnim) {
                startFlameAnimation(progress)
            }

        } else if (progress < 15) {
            stopFlameAnimation()
        }

        // Updated only after the flame decision above, because the shake test and
        // startFlameAnimation's rotation both need the value from before this call.
        currentProgress = progress.toFloat()

        if (progress >= 15) {
            findViewById<LottieAnimationView>(R.id.girlLeftFlame).visibility = VISIBLE
            findViewById<LottieAnimationView>(R.id.girlRightFlame).visibility = VISIBLE
        } else {
            findViewById<LottieAnimationView>(R.id.girlLeftFlame).visibility = GONE
            findViewById<LottieAnimationView>(R.id.girlRightFlame).visibility = GONE
        }

        // preProgress comes from the caller and decides the direction; currentProgress is not
        // consulted here.
        if (preProgress < progress) {

            // With system animations off, each layer jumps straight to the target frame instead of
            // playing.
            if (DeviceUtils.isAnimationOff(context)) {
                findViewById<LottieAnimationView>(R.id.girlHead).progress = progress.toFloat() / 96
                findViewById<LottieAnimationView>(R.id.girlBody).progress = progress.toFloat() / 96
                findViewById<LottieAnimationView>(R.id.girlLeg).progress = progress.toFloat() / 96
                findViewById<LottieAnimationView>(R.id.girlLeftFlame).progress = progress.toFloat() / 96
                findViewById<LottieAnimationView>(R.id.girlRightFlame).progress = progress.toFloat() / 96
                findViewById<LottieAnimationView>(R.id.girlArm).progress = progress.toFloat() / 96
                findViewById<LottieAnimationView>(R.id.girlShadow).progress = progress.toFloat() / 96

            } else {
                findViewById<LottieAnimationView>(R.id.girlHead).apply {
                    // Forces forward playback, since reverseAnimation leaves a negative speed
                    // behind.
                    speed = Math.abs(speed)
                    // Plays only the segment between the two steps. For example, 24 → 48 plays
                    // from 0.25 to 0.5.
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }

                findViewById<LottieAnimationView>(R.id.girlBody).apply {
                    speed = Math.abs(speed)
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }

                findViewById<LottieAnimationView>(R.id.girlLeg).apply {
                    speed = Math.abs(speed)
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }

                findViewById<LottieAnimationView>(R.id.girlLeftFlame).apply {
                    speed = Math.abs(speed)
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }

                findViewById<LottieAnimationView>(R.id.girlRightFlame).apply {
                    speed = Math.abs(speed)
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }

                findViewById<LottieAnimationView>(R.id.girlArm).apply {
                    speed = Math.abs(speed)
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }

                findViewById<LottieAnimationView>(R.id.girlShadow).apply {
                    speed = Math.abs(speed)
                    setMinAndMaxProgress(preProgress.toFloat() / 96, progress.toFloat() / 96)
                    playAnimation()
                }
            }

        } else {

            // Passes the new progress first, so reverseAnimation's start is the target and its end
            // is the old step.
            reverseAnimation(findViewById(R.id.girlHead), progress, preProgress)
            reverseAnimation(findViewById(R.id.girlBody), progress, preProgress)
            reverseAnimation(findViewById(R.id.girlLeg), progress, preProgress)
            reverseAnimation(findViewById(R.id.girlLeftFlame), progress, preProgress)
            reverseAnimation(findViewById(R.id.girlRightFlame), progress, preProgress)
            reverseAnimation(findViewById(R.id.girlArm), progress, preProgress)
            reverseAnimation(findViewById(R.id.girlShadow), progress, preProgress)
        }

    }

    /**
     * Jolts the whole figure up 60 px, down past rest by 30 px, then back to 0 over 1600 ms,
     * easing out.
     */
    private fun startShake() {
        val shakeAnimator =
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.girlLayout), "translationY", 0f, -60f, 30f, 0f)
        shakeAnimator.interpolator = DecelerateInterpolator()
        shakeAnimator.duration = 1600
        shakeAnimator.start()
    }


    /**
     * The segment is ordered with min and max, so argument order does not matter for the range.
     * Negative speed then plays from the higher bound down. For example, 48 → 24 plays 0.5 back to
     * 0.25.
     */
    private fun reverseAnimation(
        animationView: LottieAnimationView,
        startProgress: Int,
        endProgress: Int
    ) {
        // Without animations, the layer jumps to startProgress, which setProgress passes as the
        // new step.
        if (DeviceUtils.isAnimationOff(context)) {
            animationView.progress = startProgress.toFloat() / 96
        } else {
            animationView.apply {
                setMinAndMaxProgress(min(startProgress.toFloat() / 96, endProgress.toFloat() / 96), max(startProgress.toFloat() / 96, endProgress.toFloat() / 96))
                // Stops any running segment before the speed sign flips, then restarts in reverse.
                cancelAnimation()
                speed = -Math.abs(speed)
                playAnimation()
            }

        }
    }

    /**
     * Ramps a float from 80 to the target over 4 s and rebuilds the pulsing flame set at sampled
     * steps, so the flames start large and settle to the target size.
     */
    private fun startShakeFlameAnimation(progress: Int) {
        var oldValue = 80
        ValueAnimator.ofFloat(80f, progress.toFloat()).apply {
            duration = 4000
            shakeFlameAnimator = this
            addUpdateListener {
                // Updates are applied while the last applied value still equals 80, or once the
                // value has fallen more than 10 below it. For example, toward 20, after 79 the
                // next applied value is at most 68.
                if (oldValue != 80 && oldValue - (it.animatedValue as Float).toInt() <= 10) {
                    return@addUpdateListener
                }
                oldValue = (it.animatedValue as Float).toInt()

                startFlameAnimation(oldValue)
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // Clears the flag before rebuilding at the target, so setProgress resumes normal
                // flame updates.
                override fun onAnimationEnd(animation: Animator?) {
                    shakeAnim = false
                    startFlameAnimation(progress)
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                // Blocks setProgress from rebuilding the flames while the ramp runs.
                override fun onAnimationStart(animation: Animator?) {
                    shakeAnim = true
                }
            })

        }.start()
    }

    private fun startFlameAnimation(progress: Int) {
        // Cancelling first stops the old scale animators, and a fresh AnimatorSet receives the
        // new ones.
        animSet.cancel()
        animSet = AnimatorSet()

        // Flames pulse between 0.4 and 0.8 + progress/96 × 1.2 every 160 ms, so the peak is 1.4 at
        // step 48 and 2.0 at step 96.
        val flameLeftScaleAnimator =
            ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.girlLeftFlame), "scaleY", 0.4f, 0.8f + progress / 96f * 1.2f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                duration = 160
            }


        val flameRightScaleAnimator =
            ObjectAnimator.ofFloat(findViewById<LottieAnimationView>(R.id.girlRightFlame), "scaleY", 0.4f, 0.8f + progress / 96f * 1.2f).apply {
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                duration = 160
            }

        // Created only on the first call, so every later set reuses the same animator instances.
        if (girlTranslationXAnim == null) {
            girlTranslationXAnim =
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.girlContainer), "translationX", -5f, 5f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    duration = 2000
                }
        }

        if (girlTranslationYAnim == null) {
            girlTranslationYAnim =
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.girlContainer), "translationY", -5f, 5f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    duration = 1800
                }
        }

        // The drift animators join each new set, so cancelling animSet also stops the figure's
        // drift.
        animSet.playTogether(flameLeftScaleAnimator, flameRightScaleAnimator, girlTranslationXAnim, girlTranslationYAnim)
        animSet.start()

        // Tilts the flames by currentProgress, which setProgress updates only after this call. At
        // 48 the left tilts 2.5° and the right −3°.
        findViewById<LottieAnimationView>(R.id.girlLeftFlame).rotation = currentProgress / 96 * 5f
        findViewById<LottieAnimationView>(R.id.girlRightFlame).rotation = currentProgress / 96 * -6f


    }

    /**
     * Cancels both flame pulses and the figure drift. The ramp in shakeFlameAnimator keeps running
     * and may start a new set later.
     */
    private fun stopFlameAnimation() {
        animSet.cancel()
    }

    override fun onDetachedFromWindow() {
        // Cancel the flame ramp and set before detaching so their infinite repeats stop.
        shakeFlameAnimator?.cancel()
        stopFlameAnimation()

        super.onDetachedFromWindow()
    }

    /**
     * Runs the cloud clip backward, then slides the figure in from one layout height above to
     * rest. onCompleted fires only after the slide ends.
     */
    fun animationToStart(onCompleted: () -> Unit) {

        cloudToStart {
            // The height is read when the cloud finishes, so the layout must already be measured
            // by then.
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.girlLayout), "translationY", -findViewById<FrameLayout>(R.id.girlLayout).height.toFloat(), 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 500
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        onCompleted()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
            }.start()
        }

    }

    /**
     * With animations off, this finishes synchronously by resetting the cloud, showing the figure
     * and calling back. Otherwise it plays the cloud backward and calls back from its end
     * listener.
     */
    private fun cloudToStart(onCompleted: () -> Unit) {
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.girlCloud).apply {
                visibility = VISIBLE
                progress = 0f
                visibility = GONE
            }
            findViewById<FrameLayout>(R.id.girlLayout).visibility = VISIBLE
            onCompleted()
        } else {
            // Another cloud transition is pending, so this returns without playing and without
            // ever calling onCompleted.
            if (cloudAnimatorListener != null) {
                return
            }
            findViewById<LottieAnimationView>(R.id.girlCloud).apply {
                visibility = VISIBLE
                speed = -Math.abs(speed)
                playAnimation()
            }
            // The listener hides the cloud, shows the figure, detaches itself and clears the guard
            // before calling back, so the next transition can start.
            cloudAnimatorListener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LottieAnimationView>(R.id.girlCloud).visibility = GONE
                    findViewById<FrameLayout>(R.id.girlLayout).visibility = VISIBLE
                    findViewById<LottieAnimationView>(R.id.girlCloud).removeAnimatorListener(cloudAnimatorListener)
                    cloudAnimatorListener = null
                    onCompleted()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }
            findViewById<LottieAnimationView>(R.id.girlCloud).addAnimatorListener(cloudAnimatorListener)
        }

    }

    /**
     * Slides the figure up out of view over 500 ms, hides it, then plays the cloud forward. The
     * caller's callback runs only after both finish.
     */
    fun animationToEnd(onCompleted: () -> Unit) {
        // Starts from the layout's current y position rather than its translation, and ends one
        // full height above.
        ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.girlLayout), "translationY", findViewById<FrameLayout>(R.id.girlLayout).y, -findViewById<FrameLayout>(R.id.girlLayout).height.toFloat()).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Hidden before the cloud plays; cloudToStart is the path that shows it again.
                    findViewById<FrameLayout>(R.id.girlLayout).visibility = GONE
                    cloudToEnd { onCompleted() }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }.start()
    }

    /**
     * Mirrors cloudToStart, playing the cloud forward, or jumping it to 1 when animations are off.
     * It leaves the figure's visibility unchanged.
     */
    private fun cloudToEnd(onCompleted: () -> Unit) {
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.girlCloud).apply {
                visibility = VISIBLE
                progress = 1f
                visibility = GONE
            }
            onCompleted()

        } else {
            // Returns without calling back while another cloud transition is pending, so
            // animationToEnd's callback is then never called.
            if (cloudAnimatorListener != null) {
                return
            }
            findViewById<LottieAnimationView>(R.id.girlCloud).apply {
                visibility = VISIBLE
                speed = Math.abs(speed)
                playAnimation()
            }
            cloudAnimatorListener = object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LottieAnimationView>(R.id.girlCloud).visibility = GONE
                    findViewById<LottieAnimationView>(R.id.girlCloud).removeAnimatorListener(cloudAnimatorListener)
                    cloudAnimatorListener = null
                    onCompleted()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            }
            findViewById<LottieAnimationView>(R.id.girlCloud).addAnimatorListener(cloudAnimatorListener)
        }
    }

    /**
     * Stops the rotations, flame set and every Lottie layer, and drops the pending cloud listener
     * so later cloud transitions are not blocked by the guard.
     */
    fun clearAnimations() {

        clearIdleAnimations()

        findViewById<LottieAnimationView>(R.id.girlHead).apply {
            cancelAnimation()
        }
        findViewById<LottieAnimationView>(R.id.girlBody).apply {
            cancelAnimation()
        }
        findViewById<LottieAnimationView>(R.id.girlCloud).apply {
            cancelAnimation()
            // Detached before cancelAnimation's end events can reach it, so a cancelled transition
            // does not call back.
            removeAnimatorListener(cloudAnimatorListener)
        }
        cloudAnimatorListener = null
        findViewById<LottieAnimationView>(R.id.girlLeg).apply {
            cancelAnimation()
        }
        findViewById<LottieAnimationView>(R.id.girlArm).apply {
            cancelAnimation()
        }
        findViewById<LottieAnimationView>(R.id.girlLeftFlame).apply {
            cancelAnimation()
        }
        findViewById<LottieAnimationView>(R.id.girlRightFlame).apply {
            cancelAnimation()
        }
        findViewById<LottieAnimationView>(R.id.girlShadow).apply {
            cancelAnimation()
        }
    }

}

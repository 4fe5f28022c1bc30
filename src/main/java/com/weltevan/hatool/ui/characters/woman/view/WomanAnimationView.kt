/*
 * Draws a rider and bike from stacked Lottie layers and moves them to match a progress value from
 * 0 to 96. setProgress plays each layer's animation forward or backward across the clip between
 * the old and new progress. When the device reports animations off, it jumps straight to the
 * target. While progress is 0, zero-friction Rebound springs keep body, head, hair and bike
 * bobbing on the y axis; any nonzero progress destroys those springs. animationToEnd and
 * animationToStart swap the bike layers for a zoom clip while scaling the container 1x to 10x and
 * back. They share one listener field that blocks overlapping zooms.
 */
package com.weltevan.hatool.ui.characters.woman.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringListener
import com.facebook.rebound.SpringSystem
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Expects the moto_woman layout to supply the womanBody, womanHead, womanLeftHair, womanRightHair,
 * womanBikeBelow, womanBikeShake, womanBikeAbove, womanBikeZoom and container ids; every method
 * looks them up by id on each use.
 */
class WomanAnimationView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

    /**
     * One spring system drives all five shake springs, so they advance on the same frame loop.
     */
    private val springSystem = SpringSystem.create()

    private var bodySpringListener: SpringListener? = null
    /**
     * Each spring and its listener are created together in startShake and nulled together in
     * removeAllListeners; a null spring is what tells startShake to build a fresh one.
     */
    private var bodyShakeSpring: Spring? = null

    private var headSpringListener: SpringListener? = null
    private var headShakeSpring: Spring? = null

    private var bikeSpringListener: SpringListener? = null
    private var bikeShakeSpring: Spring? = null

    private var leftHairSpringListener: SpringListener? = null
    private var leftHairShakeSpring: Spring? = null

    private var rightHairSpringListener: SpringListener? = null
    private var rightHairShakeSpring: Spring? = null

    /**
     * Non-null only while a zoom started by animationToStart or animationToEnd is still running,
     * so it also acts as the busy flag that makes a second zoom call a no-op.
     */
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * Filled in onAttachedToWindow from the display metrics; only the width is read later, to size
     * the zoom view.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this (third argument true) makes the inflated layers direct content of this
        // FrameLayout, so findViewById can reach them right after construction.
        inflater.inflate(R.layout.moto_woman, this, true)
    }

    /**
     * progress 取值范围【0，96】
     */
    fun setProgress(preProgress: Int, progress: Int) {
        // Progress 0 is treated as the idle state and restarts the bobbing instead of playing any
        // clip.
        if (progress == 0) {
            startShake()
        } else {
            // 进度增加时正向播放
            if (preProgress < progress) {
                // When animations are off, every layer is set to the same fraction, so the frames
                // stay in sync without playback.
                if (DeviceUtils.isAnimationOff(context)) {
                    // 动画关闭时直接跳到目标进度
                    findViewById<LottieAnimationView>(R.id.womanRightHair).progress = progress / 96f
                    findViewById<LottieAnimationView>(R.id.womanBody).progress = progress / 96f
                    findViewById<LottieAnimationView>(R.id.womanLeftHair).progress = progress / 96f
                    findViewById<LottieAnimationView>(R.id.womanHead).progress = progress / 96f
                    findViewById<LottieAnimationView>(R.id.womanBikeShake).progress = progress / 96f
                } else {
                    // reverseAnimation leaves speeds negative, so the sign is forced positive here
                    // before any forward play; otherwise the clip below would run backward.
                    listOf(R.id.womanRightHair, R.id.womanBody, R.id.womanLeftHair, R.id.womanHead, R.id.womanBikeShake).forEach {
                        findViewById<LottieAnimationView>(it).speed = abs(findViewById<LottieAnimationView>(it).speed)
                    }
                    // Each layer is clipped to the segment between the two progresses and played
                    // through it, e.g. preProgress 24 and progress 48 give the range 0.25 to 0.5.
                    findViewById<LottieAnimationView>(R.id.womanRightHair).setMinAndMaxProgress(
                        preProgress / 96f,
                        progress / 96f
                    )
                    findViewById<LottieAnimationView>(R.id.womanRightHair).playAnimation()
                    findViewById<LottieAnimationView>(R.id.womanBody).setMinAndMaxProgress(
                        preProgress / 96f,
                        progress / 96f
                    )
                    findViewById<LottieAnimationView>(R.id.womanBody).playAnimation()
                    findViewById<LottieAnimationView>(R.id.womanLeftHair).setMinAndMaxProgress(
                        preProgress / 96f,
                        progress / 96f
                    )
                    findViewById<LottieAnimationView>(R.id.womanLeftHair).playAnimation()
                    findViewById<LottieAnimationView>(R.id.womanHead).setMinAndMaxProgress(
                        preProgress / 96f,
                        progress / 96f
                    )
                    findViewById<LottieAnimationView>(R.id.womanHead).playAnimation()
                    findViewById<LottieAnimationView>(R.id.womanBikeShake).setMinAndMaxProgress(
                        preProgress / 96f,
                        progress / 96f
                    )
                    findViewById<LottieAnimationView>(R.id.womanBikeShake).playAnimation()
                }
            } else { // 进度未增加时播放逆向动画
                // Equal values also land here, which clips every layer to a zero-width range at
                // that progress.
                reverseAnimation(findViewById(R.id.womanRightHair), progress, preProgress)
                reverseAnimation(findViewById(R.id.womanBody), progress, preProgress)
                reverseAnimation(findViewById(R.id.womanLeftHair), progress, preProgress)
                reverseAnimation(findViewById(R.id.womanHead), progress, preProgress)
                reverseAnimation(findViewById(R.id.womanBikeShake), progress, preProgress)
            }
            // Runs after both the forward and reverse branch, so any nonzero progress ends the
            // spring bobbing and returns the lower bike layer to normal speed.
            stopShake()
        }

    }

    /**
     * 逆向动画
     *
     * @param animationView LottieAnimationView
     * @param startProgress Int 逆向播放的终点进度
     * @param endProgress Int 逆向播放的起点进度
     */
    private fun reverseAnimation(
        animationView: LottieAnimationView,
        startProgress: Int,
        endProgress: Int
    ) {
        // startProgress is the lower target being returned to, so with animations off the view
        // just jumps there.
        if (DeviceUtils.isAnimationOff(context)) {
            // 动画关闭时直接跳到目标进度
            animationView.progress = startProgress / 96f
        } else {
            // min and max put the range in ascending order whatever the argument order is. For
            // startProgress 24 and endProgress 48 the range is 0.25 to 0.5, and the negative speed
            // below plays it from 0.5 down to 0.25.
            animationView.setMinAndMaxProgress(
                min(
                    startProgress / 96f,
                    endProgress / 96f
                ), max(startProgress / 96f, endProgress / 96f)
            )
            // Cancelling before the speed flip stops any forward run still in progress, so the new
            // negative speed starts a clean backward pass.
            animationView.cancelAnimation()
            animationView.speed = -abs(animationView.speed)
            animationView.playAnimation()
        }
    }


    /**
     * Assets, scales and the zoom view setup are applied on every attach, and the shake starts
     * without waiting for a first setProgress call.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val dm: DisplayMetrics = resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        // These four character layers and womanBikeShake are the five that setProgress drives, so
        // their clips must share the same 0 to 96 progress timeline.
        findViewById<LottieAnimationView>(R.id.womanRightHair).setAnimation("woman/woman_right_hair.json")
        findViewById<LottieAnimationView>(R.id.womanBody).setAnimation("woman/woman_body.json")
        findViewById<LottieAnimationView>(R.id.womanLeftHair).setAnimation("woman/woman_left_hair.json")
        findViewById<LottieAnimationView>(R.id.womanHead).setAnimation("woman/woman_head.json")

        // 车由静止的下层、抖动层和静止的上层叠加而成
        findViewById<LottieAnimationView>(R.id.womanBikeBelow)
            .setAnimation("woman/woman_bike_static_below.json")
        findViewById<LottieAnimationView>(R.id.womanBikeShake)
            .setAnimation("woman/woman_bike_shake.json")
        findViewById<LottieAnimationView>(R.id.womanBikeAbove)
            .setAnimation("woman/woman_bike_static_above.json")

        // Lottie scale shrinks each composition's drawn size: half size on tablets, 0.3 elsewhere.
        // All seven layers get the same factor so the stacked pieces keep lining up.
        if (DeviceUtils.isPad(context)) {
            findViewById<LottieAnimationView>(R.id.womanBody).scale = 0.5f
            findViewById<LottieAnimationView>(R.id.womanHead).scale = 0.5f
            findViewById<LottieAnimationView>(R.id.womanLeftHair).scale = 0.5f
            findViewById<LottieAnimationView>(R.id.womanRightHair).scale = 0.5f
            findViewById<LottieAnimationView>(R.id.womanBikeBelow).scale = 0.5f
            findViewById<LottieAnimationView>(R.id.womanBikeShake).scale = 0.5f
            findViewById<LottieAnimationView>(R.id.womanBikeAbove).scale = 0.5f
        } else {
            findViewById<LottieAnimationView>(R.id.womanBody).scale = 0.3f
            findViewById<LottieAnimationView>(R.id.womanHead).scale = 0.3f
            findViewById<LottieAnimationView>(R.id.womanLeftHair).scale = 0.3f
            findViewById<LottieAnimationView>(R.id.womanRightHair).scale = 0.3f
            findViewById<LottieAnimationView>(R.id.womanBikeBelow).scale = 0.3f
            findViewById<LottieAnimationView>(R.id.womanBikeShake).scale = 0.3f
            findViewById<LottieAnimationView>(R.id.womanBikeAbove).scale = 0.3f
        }

        // The zoom clip is drawn with hardware rendering and stretched to the full screen width.
        // It stays GONE until animationToEnd shows it.
        findViewById<LottieAnimationView>(R.id.womanBikeZoom).setRenderMode(
            RenderMode.HARDWARE)
        findViewById<LottieAnimationView>(R.id.womanBikeZoom)
            .setAnimation("woman/woman_bike_zoom.json")
        findViewById<LottieAnimationView>(R.id.womanBikeZoom).layoutParams.width = screenWidth
        findViewById<LottieAnimationView>(R.id.womanBikeZoom).visibility = GONE

        startShake()
    }

    /**
     * 用弹簧让人、头、头发和车沿 y 轴抖动
     */
    fun startShake() {
        // Listeners and springs are created only when null, so repeated calls keep the springs
        // already running instead of stacking duplicates.
        if (bodySpringListener == null) {
            bodySpringListener = BodySpringListener()
        }
        if (bodyShakeSpring == null) {
            bodyShakeSpring = springSystem.createSpring()
            // SpringConfig takes tension then friction. With friction 0 the spring never settles:
            // starting at 0 with end value 2, it keeps swinging on both sides of 2, about 0 to 4
            // pixels. Higher tension gives a faster bob, so each part moves at its own rhythm.
            bodyShakeSpring!!.springConfig = SpringConfig(500.0, 0.0)
            bodyShakeSpring!!.addListener(bodySpringListener)
            bodyShakeSpring!!.currentValue = 0.0
            bodyShakeSpring!!.endValue = 2.0
        }

        if (bikeSpringListener == null) {
            bikeSpringListener = BikeSpringListener()
        }
        if (bikeShakeSpring == null) {
            bikeShakeSpring = springSystem.createSpring()
            bikeShakeSpring!!.springConfig = SpringConfig(1500.0, 0.0)
            bikeShakeSpring!!.addListener(bikeSpringListener)
            bikeShakeSpring!!.currentValue = 0.0
            bikeShakeSpring!!.endValue = 2.0
        }

        if (headSpringListener == null) {
            headSpringListener = HeadSpringListener()
        }
        if (headShakeSpring == null) {
            headShakeSpring = springSystem.createSpring()
            // The head gets a lower tension and a smaller end value, so it swings about half as
            // far (around 0 to 2) and more slowly than the body.
            headShakeSpring!!.springConfig = SpringConfig(300.0, 0.0)
            headShakeSpring!!.addListener(headSpringListener)
            headShakeSpring!!.currentValue = 0.0
            headShakeSpring!!.endValue = 1.0
        }

        if (leftHairSpringListener == null) {
            leftHairSpringListener = LeftHairSpringListener()
        }
        if (leftHairShakeSpring == null) {
            leftHairShakeSpring = springSystem.createSpring()
            leftHairShakeSpring!!.springConfig = SpringConfig(1000.0, 0.0)
            leftHairShakeSpring!!.addListener(leftHairSpringListener)
            leftHairShakeSpring!!.currentValue = 0.0
            leftHairShakeSpring!!.endValue = 2.0
        }

        if (rightHairSpringListener == null) {
            rightHairSpringListener = RightHairSpringListener()
        }
        if (rightHairShakeSpring == null) {
            rightHairShakeSpring = springSystem.createSpring()
            rightHairShakeSpring!!.springConfig = SpringConfig(600.0, 0.0)
            rightHairShakeSpring!!.addListener(rightHairSpringListener)
            rightHairShakeSpring!!.currentValue = 0.0
            rightHairShakeSpring!!.endValue = 2.0
        }

        // During the idle shake the static lower bike layer loops at one fifth speed; stopShake
        // returns it to speed 1.
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).loop(true)
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).speed = 0.2f
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).playAnimation()
    }

    /**
     * Destroying the springs stops all updates, so each part keeps whatever translationY it had at
     * that moment rather than snapping back to 0.
     */
    fun stopShake() {
        removeAllListeners()
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).loop(true)
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).speed = 1f
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).playAnimation()
    }

    /**
     * Each listener writes the spring's current value straight into one layer's translationY as
     * pixels, with no mapping apart from the head's offset.
     */
    private inner class BodySpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue.toFloat()
            val mapValue = value
            findViewById<LottieAnimationView>(R.id.womanBody).translationY = mapValue
        }
    }

    private inner class BikeSpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue.toFloat()
            val mapValue = value
            findViewById<LottieAnimationView>(R.id.womanBikeShake).translationY = mapValue
            findViewById<LottieAnimationView>(R.id.womanBikeShake).translationY = mapValue
        }
    }

    private inner class HeadSpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue.toFloat()
            // The head is shifted down 4 pixels on top of the spring value, so it bobs between
            // about 4 and 6.
            val mapValue = value + 4
            findViewById<LottieAnimationView>(R.id.womanHead).translationY = mapValue
        }
    }

    private inner class LeftHairSpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue.toFloat()
            val mapValue = value
            findViewById<LottieAnimationView>(R.id.womanLeftHair).translationY = mapValue
        }
    }

    private inner class RightHairSpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val value = spring.currentValue.toFloat()
            val mapValue = value
            findViewById<LottieAnimationView>(R.id.womanRightHair).translationY = mapValue
        }
    }

    /**
     * Destroying a spring removes it from the spring system, and nulling both fields lets the next
     * startShake build new ones.
     */
    private fun removeAllListeners() {
        bodyShakeSpring?.destroy()
        bodyShakeSpring = null
        bodySpringListener = null

        bikeShakeSpring?.destroy()
        bikeShakeSpring = null
        bikeSpringListener = null

        headShakeSpring?.destroy()
        headShakeSpring = null
        headSpringListener = null

        leftHairShakeSpring?.destroy()
        leftHairShakeSpring = null
        leftHairSpringListener = null

        rightHairShakeSpring?.destroy()
        rightHairShakeSpring = null
        rightHairSpringListener = null
    }

    /**
     * Stops the springs and cancels every running Lottie clip except womanBikeAbove, leaving each
     * layer on its current frame.
     */
    fun clearAnimations() {
        removeAllListeners()
        findViewById<LottieAnimationView>(R.id.womanRightHair).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.womanLeftHair).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.womanBody).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.womanBikeShake).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.womanHead).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.womanBikeZoom).cancelAnimation()
    }

    /**
     * Runs only when no zoom is pending; otherwise the call does nothing and this onCompleted is
     * never invoked. It undoes animationToEnd: the zoom clip plays backward while the container
     * shrinks from 10x to 1x.
     */
    fun animationToStart(onCompleted: () -> Unit) {
        if (animatorListener == null) {
            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {

                }

                // Completion follows the Lottie zoom clip, not the 320 ms scale animation. Only at
                // that point are the three bike layers shown again and the zoom view hidden.
                override fun onAnimationEnd(p0: Animator) {
                    findViewById<LottieAnimationView>(R.id.womanBikeShake).visibility = VISIBLE
                    findViewById<LottieAnimationView>(R.id.womanBikeBelow).visibility = VISIBLE
                    findViewById<LottieAnimationView>(R.id.womanBikeAbove).visibility = VISIBLE
                    findViewById<LottieAnimationView>(R.id.womanBikeZoom).visibility = GONE
                    findViewById<LottieAnimationView>(R.id.womanBikeZoom)
                        .removeAnimatorListener(animatorListener)
                    // Clearing the field is what allows the next animationToStart or
                    // animationToEnd call to run.
                    animatorListener = null
                    onCompleted.invoke()
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }
            }
            findViewById<LottieAnimationView>(R.id.womanBikeZoom)
                .addAnimatorListener(animatorListener)
            findViewById<LottieAnimationView>(R.id.womanBikeZoom).speed =
                -abs(findViewById<LottieAnimationView>(R.id.womanBikeZoom).speed)
            findViewById<LottieAnimationView>(R.id.womanBikeZoom).playAnimation()

            // The pivot is the container's right edge at 48% of its height, so the 10x scale zooms
            // toward that point; width and height are read now, so the container must already be
            // laid out.
            findViewById<FrameLayout>(R.id.container).pivotX =
                findViewById<FrameLayout>(R.id.container).width * 1.0f
            findViewById<FrameLayout>(R.id.container).pivotY =
                findViewById<FrameLayout>(R.id.container).height * 0.48f
            val animatorX =
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.container), "scaleX", 10f, 1f)
            val animatorY =
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.container), "scaleY", 10f, 1f)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorX, animatorY)
            animatorSet.duration = 320
            animatorSet.start()
        }
    }

    /**
     * The bike layers are swapped for the zoom view even when a zoom is already pending and the
     * rest of the method is skipped.
     */
    fun animationToEnd(onCompleted: () -> Unit) {
        findViewById<LottieAnimationView>(R.id.womanBikeShake).visibility = GONE
        findViewById<LottieAnimationView>(R.id.womanBikeBelow).visibility = GONE
        findViewById<LottieAnimationView>(R.id.womanBikeAbove).visibility = GONE
        findViewById<LottieAnimationView>(R.id.womanBikeZoom).visibility = VISIBLE

        if (animatorListener == null) {
            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {

                }

                // Unlike animationToStart, the end handler does not restore visibility, so the
                // bike layers stay hidden until animationToStart finishes.
                override fun onAnimationEnd(p0: Animator) {
                    findViewById<LottieAnimationView>(R.id.womanBikeZoom)
                        .removeAnimatorListener(animatorListener)
                    animatorListener = null
                    onCompleted.invoke()
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationRepeat(p0: Animator) {

                }
            }
            // The speed sign is forced positive because animationToStart leaves it negative;
            // otherwise this zoom would play backward.
            findViewById<LottieAnimationView>(R.id.womanBikeZoom).speed =
                abs(findViewById<LottieAnimationView>(R.id.womanBikeZoom).speed)
            findViewById<LottieAnimationView>(R.id.womanBikeZoom)
                .addAnimatorListener(animatorListener)
            findViewById<LottieAnimationView>(R.id.womanBikeZoom).playAnimation()

            findViewById<FrameLayout>(R.id.container).pivotX =
                findViewById<FrameLayout>(R.id.container).width * 1.0f
            findViewById<FrameLayout>(R.id.container).pivotY =
                findViewById<FrameLayout>(R.id.container).height * 0.48f
            // The scale runs from 1x to 10x over 320 ms around the same pivot that
            // animationToStart uses, so the two calls mirror each other.
            val animatorX =
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.container), "scaleX", 1f, 10f)
            val animatorY =
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.container), "scaleY", 1f, 10f)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorX, animatorY)
            animatorSet.duration = 320
            animatorSet.start()
        }
    }
}

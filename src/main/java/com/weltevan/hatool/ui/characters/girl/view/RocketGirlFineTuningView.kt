/*
 * A custom FrameLayout that stacks Lottie layers into an animated vertical slider and lets the
 * user drag a thumb to choose an integer progress value. animationToEnd plays every layer forward,
 * or jumps to its end frames when DeviceUtils reports animations off. It then places the thumb and
 * range labels. When the slider layer finishes, it calls onCompleted, animates the thumb to the
 * progress and starts looping idle animations and a timer-driven blink. While dragging, a touch
 * listener on girlTuningSlider scales the thumb through a rebound spring, and handleMove turns
 * finger movement into a position inside a 10-step window from calculateMinProgress, reporting
 * changes through onProgressChanged. Methods share minProgress, maxProgress, currentProgress and
 * girlMoveContainerOriginalY, and onAttachedToWindow must run before the animation calls because
 * screenWidth and the animation assets are set there.
 */
package com.weltevan.hatool.ui.characters.girl.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import com.airbnb.lottie.RenderMode
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlinx.android.synthetic.main.rocket_girl_fine_tuning.view.*

import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * Takes only a context and attributes, so it is built by XML inflation; the init block inflates
 * the layout into this view so the synthetic view properties used below resolve to its children.
 */
class RocketGirlFineTuningView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs, 0) {

    /**
     * Non-null only while a forward or reverse slider run is waiting to end; animationToEnd and
     * animationToStart do nothing while it is set, so a second call during a run is dropped and
     * its onCompleted never fires.
     */
    private var animatorListener: Animator.AnimatorListener?=null

    /**
     * Filled in onAttachedToWindow and zero before that; every size, pivot and track position
     * below scales from it against a 374- or 750-unit reference width.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Touch y of ACTION_DOWN in slider coordinates; handleMove measures the drag as the offset
     * from this point.
     */
    private var downY: Float = 0f

    /**
     * Last value reported to onProgressChanged, used to skip repeated reports and as the value the
     * clouds follow on release.
     */
    private var currentProgress = 0
    /**
     * Lower bound of the visible 10-step window; maxProgress is the upper bound, and both are
     * written only by calculateMinProgress.
     */
    private var minProgress = 0
    private var maxProgress = 0

    /**
     * Thumb y that a drag starts from; moveThumbAnim and handleActionUp update it, so each drag
     * continues from where the last one left the thumb.
     */
    private var girlMoveContainerOriginalY: Float = 0f

    /**
     * Receives the new integer progress each time a drag crosses into another step.
     */
    private var onProgressChanged:((Int)->Unit)?=null

    private var mSpringSystem: SpringSystem = SpringSystem.create()
    /**
     * Created in onAttachedToWindow and destroyed and nulled by removeAllListeners; the touch
     * handler dereferences it with !!.
     */
    private var mScaleSpring: Spring? = null
    private val mSpringListener = SpringListener()

    /**
     * Holds only the looping idle animators; moveThumbAnim and startCloudAnimation build local
     * sets with the same name, so clearIdleAnimations does not cancel those.
     */
    private val animSet = AnimatorSet()

    /**
     * The blink timer fires on its own thread, so each tick posts here to touch views on the UI
     * thread; clearIdleAnimations drops any posts still pending.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Null until addIdleAnimations runs with animations enabled, and reset to null whenever it is
     * cancelled.
     */
    private var timer: Timer?=null
    init {
        // Attaches the inflated children directly to this FrameLayout rather than to a new parent.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.rocket_girl_fine_tuning, this)
    }

    fun setOnProgressChanged(onProgressChanged: ((Int) -> Unit)?) {
        this.onProgressChanged = onProgressChanged
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Screen size is read here rather than from the view's own bounds, so the slider always
        // spans the full display width.
        val dm = resources.displayMetrics
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        girlTuningSlider.layoutParams.width = screenWidth
        // Heights keep the artwork's aspect ratio; for a 1080 px wide screen, 1080 / 374 * 442 =
        // 1276.4, truncated to 1276 px.
        girlTuningSlider.layoutParams.height = (screenWidth / 374f * 442f).toInt()

        cloudBelow.layoutParams.width = screenWidth
        // Clouds use a taller 462-unit ratio, so for 1080 px they get 1334 px against 1276 for the
        // slider and the containers.
        cloudBelow.layoutParams.height = (screenWidth / 374f * 462f).toInt()

        cloudAbove.layoutParams.width = screenWidth
        cloudAbove.layoutParams.height = (screenWidth / 374f * 462f).toInt()

        girlContainer.layoutParams.width = screenWidth
        girlContainer.layoutParams.height = (screenWidth / 374f * 442f).toInt()

        girlShakeContainer.layoutParams.width = screenWidth
        girlShakeContainer.layoutParams.height = (screenWidth / 374f * 442f).toInt()

        // Each layer is set to hardware rendering and given its own JSON asset; later calls drive
        // all layers through progress, speed and playAnimation.
        girlTuningSlider.setRenderMode(RenderMode.HARDWARE)
        girlTuningSlider.setAnimation("girl/girl_tuning_slider.json")

        cloudBelow.setRenderMode(RenderMode.HARDWARE)
        cloudBelow.setAnimation("girl/girl_tuning_cloud_below.json")

        cloudAbove.setRenderMode(RenderMode.HARDWARE)
        cloudAbove.setAnimation("girl/girl_tuning_cloud_above.json")

        girlTuningLeftFlame.setRenderMode(RenderMode.HARDWARE)
        girlTuningLeftFlame.setAnimation("girl/girl_tuning_left_flame.json")

        girlTuningRightFlame.setRenderMode(RenderMode.HARDWARE)
        girlTuningRightFlame.setAnimation("girl/girl_tuning_right_flame.json")

        girlTuningBody.setRenderMode(RenderMode.HARDWARE)
        girlTuningBody.setAnimation("girl/girl_tuning_body.json")

        girlTuningLeftLeg.setRenderMode(RenderMode.HARDWARE)
        girlTuningLeftLeg.setAnimation("girl/girl_tuning_left_leg.json")

        girlTuningRightLeg.setRenderMode(RenderMode.HARDWARE)
        girlTuningRightLeg.setAnimation("girl/girl_tuning_right_leg.json")

        girlTuningLeftArm.setRenderMode(RenderMode.HARDWARE)
        girlTuningLeftArm.setAnimation("girl/girl_tuning_left_arm.json")

        girlTuningRightArm.setRenderMode(RenderMode.HARDWARE)
        girlTuningRightArm.setAnimation("girl/girl_tuning_right_arm.json")
        // Pivots are given in 750-unit coordinates, so at 1080 px wide the arm rotates about x =
        // 1080 / 750 * 229 ≈ 329.8 px; handleMove rotates this arm and both eyes about these
        // points.
        girlTuningRightArm.pivotX = screenWidth / 750f * 229f
        girlTuningRightArm.pivotY = screenWidth / 750f * 438f

        girlTuningHeadBelow.setRenderMode(RenderMode.HARDWARE)
        girlTuningHeadBelow.setAnimation("girl/girl_tuning_head_below.json")
        // Merge paths are enabled only on the head, tail and eye layers.
        girlTuningHeadBelow.enableMergePathsForKitKatAndAbove(true)

        girlTuningHeadBlink.setRenderMode(RenderMode.HARDWARE)
        girlTuningHeadBlink.setAnimation("girl/girl_tuning_head_blink.json")
        girlTuningHeadBlink.enableMergePathsForKitKatAndAbove(true)

        girlTuningHeadAbove.setRenderMode(RenderMode.HARDWARE)
        girlTuningHeadAbove.setAnimation("girl/girl_tuning_head_above.json")
        girlTuningHeadAbove.enableMergePathsForKitKatAndAbove(true)

        girlTuningLeftTail.setRenderMode(RenderMode.HARDWARE)
        girlTuningLeftTail.setAnimation("girl/girl_tuning_left_tail.json")
        girlTuningLeftTail.enableMergePathsForKitKatAndAbove(true)

        girlTuningRightTail.setRenderMode(RenderMode.HARDWARE)
        girlTuningRightTail.setAnimation("girl/girl_tuning_right_tail.json")
        girlTuningRightTail.enableMergePathsForKitKatAndAbove(true)

        girlTuningHeadLeftEye.setRenderMode(RenderMode.HARDWARE)
        girlTuningHeadLeftEye.setAnimation("girl/girl_tuning_head_left_eye.json")
        girlTuningHeadLeftEye.enableMergePathsForKitKatAndAbove(true)
        girlTuningHeadLeftEye.pivotX = screenWidth / 750f * 185f
        girlTuningHeadLeftEye.pivotY = screenWidth / 750f * 356f

        girlTuningHeadRightEye.setRenderMode(RenderMode.HARDWARE)
        girlTuningHeadRightEye.setAnimation("girl/girl_tuning_head_right_eye.json")
        girlTuningHeadRightEye.enableMergePathsForKitKatAndAbove(true)
        girlTuningHeadRightEye.pivotX = screenWidth / 750f * 220f
        girlTuningHeadRightEye.pivotY = screenWidth / 750f * 356f

        mScaleSpring = mSpringSystem.createSpring()
        // Tension 100 with friction 3 gives a lightly damped spring, so the thumb scale bounces
        // past its target before it settles.
        val springConfig = SpringConfig(100.0, 3.0)
        mScaleSpring!!.springConfig = springConfig

        // Returning true for every event keeps the whole gesture on the slider view, which is what
        // delivers the later MOVE, UP and CANCEL events here.
        girlTuningSlider.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.y

                    // Setting currentValue before endValue restarts the scale from exactly 1.0
                    // even if the previous release spring had not settled.
                    mScaleSpring!!.currentValue = 1.0
                    mScaleSpring!!.endValue = 1.2
                }
                MotionEvent.ACTION_MOVE -> handleMove(event)
                // CANCEL is handled like UP, so an interrupted gesture still shrinks the thumb and
                // commits the current progress.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mScaleSpring!!.currentValue = 1.2
                    mScaleSpring!!.endValue = 1.0

                    handleActionUp()
                }
            }
            true
        }

        mScaleSpring!!.addListener(mSpringListener)
    }

    /**
     * Maps a vertical drag to thumb position, progress, container offset and arm and eye rotation,
     * all in one pass per MOVE event.
     */
    private fun handleMove(event: MotionEvent) {
        // Positive when the finger has moved up from the down point, which moves the thumb up and
        // raises the progress.
        val translationY = downY - event.y
        // An 8 px dead zone around the down point stops a plain tap from moving the thumb or
        // changing the progress.
        if (Math.abs(translationY) < 8.0f) {
            return
        }

        val bottomY = getBottomPointerPosition()
        val topY = getTopPointerPosition()
        // At 1080 px wide, bottom is 1155.1 and top is 127.1, giving a track of 1028.0 px and a
        // step of 102.8 px for each of the 10 progress steps.
        val height = bottomY - topY

        var moveY = girlMoveContainerOriginalY - translationY
        // Clamps the thumb's top so its centre stays between the top and bottom pointers; half the
        // height is integer division.
        if (moveY < topY - girlThumb.height / 2) {
            moveY = topY - girlThumb.height / 2
        } else if (moveY > bottomY - girlThumb.height / 2) {
            moveY = bottomY - girlThumb.height / 2
        }

        girlThumb.translationY = moveY

        // Counts whole steps between the thumb centre and the bottom pointer, truncated by toInt;
        // a centre at mid-track gives 514.0 / 102.8 = 5, so minProgress + 5.
        val progress = (minProgress + ((bottomY - moveY - girlThumb.height / 2) / (height / 10))).toInt()
        girlThumb.text = progress.toString()

        // Distance of the thumb centre above the bottom pointer, running from 0 at the bottom to
        // the track height at the top.
        val anchor = bottomY - girlThumb.y - girlThumb.height / 2
        if (anchor < height / 2) {
            // Lower half: at 750 px wide the container sits at +268 with the thumb at the bottom
            // and falls to about +16 just below mid-track.
            girlContainer.translationY = Math.abs(getMaxGirlTranslationY()) - Math.abs(getMinGirlTranslationY()) * (anchor / (height / 2))
        } else {
            // Upper half: the offset runs from 0 at mid-track to -252 at the top for a 750 px
            // screen.
            girlContainer.translationY = -Math.abs(getMinGirlTranslationY()) * ((anchor - height / 2) / (height / 2))
        }

        // Rotation runs linearly from 0° at the bottom to -60° at the top, for example -30° at
        // mid-track.
        val parallelRotation = -anchor / height * 60f
        girlTuningRightArm.rotation = parallelRotation
        girlTuningHeadLeftEye.rotation = parallelRotation
        girlTuningHeadRightEye.rotation = parallelRotation

        // Reports only when the step changes, so small moves inside one step do not repeat the
        // callback.
        if (currentProgress != progress) {
            currentProgress = progress
            onProgressChanged?.invoke(progress)
        }
    }

    private fun handleActionUp() {
        // Stores where the thumb ended so the next drag's translation is applied from here and not
        // from the old start.
        girlMoveContainerOriginalY = girlThumb.y

        startCloudAnimation(currentProgress)
    }

    /**
     * Destroys the spring and drops the reference; only onAttachedToWindow creates a new one.
     */
    private fun removeAllListeners() {
        mScaleSpring?.destroy()
        mScaleSpring = null
    }

    /**
     * Refreshes the window bounds for the given progress, then positions and fills the top and
     * bottom labels.
     */
    private fun setTextPosition(progress: Int) {
        calculateMinProgress(progress)

        // Posted so the labels have been measured and height is known when they are centred on the
        // pointer lines.
        this@RocketGirlFineTuningView.girlTopText.post {
            girlTopText.y = getTopPointerPosition() - girlTopText.height / 2
            // Labels sit 80 reference units in from the right edge; at 1080 px wide that is x =
            // 1080 - 231.0 = 849.0.
            girlTopText.x = this@RocketGirlFineTuningView.screenWidth - (screenWidth / 374f * 80f)
            girlTopText.text = maxProgress.toString()
        }
        this@RocketGirlFineTuningView.girlBottomText.post {
            girlBottomText.y = getBottomPointerPosition() - girlTopText.height / 2
            girlBottomText.x = this@RocketGirlFineTuningView.screenWidth - (screenWidth / 374f * 80f)
            girlBottomText.text = minProgress.toString()
        }
    }

    /**
     * Places the thumb at mid-track, the spot for progress - minProgress = 5, and moveThumbAnim
     * later animates it to the exact step.
     */
    private fun setThumbPosition(progress: Int) {
        // Runs after layout so girlThumb.width and height are measured before the thumb is
        // centred.
        girlThumb.post {
            girlThumb.x = (screenWidth / 2 - girlThumb.width / 2).toFloat()

            val height = getBottomPointerPosition() - getTopPointerPosition()
            minProgress = calculateMinProgress(progress)
            girlThumb.y = getBottomPointerPosition() - height / 2 - girlThumb.height / 2
            girlThumb.text = progress.toString()
        }
    }

    /**
     * Animates the thumb to its step inside the window, moves the container by the thumb's travel
     * and shifts the clouds to match.
     */
    private fun moveThumbAnim(progress: Int) {
        // Restores the full 0 to 1 range that animationToEnd and animationToStart clip to 0 to 0.5
        // on these layers.
        girlTuningLeftFlame.setMinAndMaxProgress(0f, 1f)
        girlTuningRightFlame.setMinAndMaxProgress(0f, 1f)
        girlTuningBody.setMinAndMaxProgress(0f, 1f)
        girlTuningLeftLeg.setMinAndMaxProgress(0f, 1f)
        girlTuningRightLeg.setMinAndMaxProgress(0f, 1f)

        minProgress = calculateMinProgress(progress)
        val height = getBottomPointerPosition() - getTopPointerPosition()
        // Offset from the bottom in steps: progress 3 gives window 0..10 and offset 3, progress 50
        // gives 45..55 and offset 5, and progress 93 gives 86..96 and offset 7.
        val moveY = getBottomPointerPosition() - (progress - minProgress) * (height / 10) - girlThumb.height / 2

        val thumbAnim = ObjectAnimator.ofFloat(girlThumb, "translationY", girlThumb.y, moveY)
        // The container always animates from 0 toward the thumb's travel, capped at the girl
        // translation bounds: downward travel is limited to the max and upward travel to the min.
        val containerAnim = if (moveY - girlThumb.y > 0) {
            val maxMove = Math.min(moveY - girlThumb.y, getMaxGirlTranslationY())
            ObjectAnimator.ofFloat(girlContainer, "translationY", 0f, maxMove)
        } else if (moveY - girlThumb.y < 0) {
            val minMove = Math.max(moveY - girlThumb.y, getMinGirlTranslationY())
            ObjectAnimator.ofFloat(girlContainer, "translationY", 0f, minMove)
        } else {
            ObjectAnimator.ofFloat(girlContainer, "translationY", 0f, 0f)
        }

        val animSet = AnimatorSet()
        animSet.duration = 300

        animSet.playTogether(thumbAnim, containerAnim)

        animSet.start()

        // Set as soon as the animation starts, so a drag that begins mid-animation already
        // measures from the target position.
        girlMoveContainerOriginalY = moveY

        // Recomputes the rotation on each container frame from the thumb's live y, because both
        // animators run together in the same 300 ms set.
        containerAnim.addUpdateListener {
            val anchor = getBottomPointerPosition() - girlThumb.y - girlThumb.height / 2
            val parallelRotation = -anchor / height * 60f
            girlTuningRightArm.rotation = parallelRotation
            girlTuningHeadLeftEye.rotation = parallelRotation
            girlTuningHeadRightEye.rotation = parallelRotation
        }

        startCloudAnimation(progress)
    }

    /**
     * Shifts the two cloud layers in opposite directions according to where the progress sits
     * inside the current window.
     */
    private fun startCloudAnimation(progress: Int) {
        // Offset within the window; for a progress inside 0..96 it falls in 0..10.
        val p = progress - minProgress

        // At 750 px wide, p = 8 gives 0.3 * 40 = 12, while p = 3 gives 0.3 * -40 = -12; at p = 5
        // it is -20 and at p = 6 it is +4.
        val moveY = if (p > 5) {
            (p - 5).toFloat() / 10 * getMaxCloudTranslationY()
        } else {
            p.toFloat() / 10 * getMinCloudTranslationY()
        }

        // The lower cloud receives the negated offset and the upper cloud the positive one, each
        // animating from its current translation.
        val cloudBelowAnim = ObjectAnimator.ofFloat(cloudBelow, "translationY", cloudBelow.translationY, -moveY)
        val cloudAboveAnim = ObjectAnimator.ofFloat(cloudAbove, "translationY", cloudAbove.translationY, moveY)

        val animSet = AnimatorSet()
        animSet.duration = 300

        animSet.playTogether(cloudBelowAnim, cloudAboveAnim)

        animSet.start()
    }

    private fun getBottomPointerPosition(): Float {
        // Bottom of the track at 400 of 374 reference units, which is 1155.1 px on a 1080 px wide
        // screen.
        return (screenWidth / 374f) * 400f
    }

    private fun getTopPointerPosition(): Float {
        // Top of the track at 44 units; together with the bottom pointer it gives a 356-unit
        // track.
        return (screenWidth / 374f) * 44f
    }

    private fun getMaxGirlTranslationY(): Float {
        // Largest downward container offset, 268 units of a 750-unit width.
        return (screenWidth / 750f) * 268f
    }

    private fun getMinGirlTranslationY(): Float {
        // Largest upward container offset, negative at 252 units of a 750-unit width.
        return -(screenWidth / 750f) * 252f
    }

    private fun getMaxCloudTranslationY(): Float {
        // The clouds move at most 40 units of a 750-unit width in either direction.
        return (screenWidth / 750f) * 40f
    }

    private fun getMinCloudTranslationY(): Float {
        return -(screenWidth / 750f) * 40f
    }

    // The slider shows a window of 10 steps around the progress, kept within 0..96.
    private fun calculateMinProgress(progress: Int): Int {
        // Worked bounds: progress 2 gives 0..10, progress 50 gives 45..55, and progress 93 gives
        // 88..98, clamped to 86..96; the fields are written as a side effect, which
        // setTextPosition relies on.
        var min = progress - 5
        if (min < 0) {
            min = 0
        }

        var max = min + 10
        if (max > 96) {
            max = 96
            min = 86
        }

        minProgress = min
        maxProgress = max

        return min
    }

    private fun thumbInAnim() {
        // The fade-in lasts 800 ms against 300 ms for the fade-out, and both always start from a
        // fixed alpha rather than the current one.
        val anim = ObjectAnimator.ofFloat(girlThumb, "alpha", 0f, 1f)
        anim.duration = 800
        anim.start()
    }

    private fun thumbOutAnim() {
        val anim = ObjectAnimator.ofFloat(girlThumb, "alpha", 1f, 0f)
        anim.duration = 300
        anim.start()
    }

    private fun clearIdleAnimations() {
        // Removes all pending main-thread posts, which stops blink ticks queued before the timer
        // is cancelled.
        mainHandler.removeCallbacksAndMessages(null)
        animSet.cancel()
        // A cancelled java.util.Timer cannot take new tasks, so it is dropped and
        // addIdleAnimations creates a fresh one.
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    /**
     * Starts looping sway animations on the shared animSet and, unless animations are off, a
     * repeating blink driven by the timer.
     */
    private fun addIdleAnimations() {
        val translationYAnim = ObjectAnimator.ofFloat(girlShakeContainer, "translationY", 0f, -10f)
        translationYAnim.repeatCount = ObjectAnimator.INFINITE
        translationYAnim.repeatMode = ObjectAnimator.REVERSE
        // Slow sways repeat every 1600 ms and reverse each time, so each full cycle takes 3200 ms.
        translationYAnim.duration = 1600

        girlTuningLeftArm.pivotX = screenWidth / 750f * 165f
        girlTuningLeftArm.pivotY = screenWidth / 750f * 446f
        val leftArmAnim = ObjectAnimator.ofFloat(girlTuningLeftArm, "rotation", 15f, -15f)
        leftArmAnim.repeatCount = ObjectAnimator.INFINITE
        leftArmAnim.repeatMode = ObjectAnimator.REVERSE
        leftArmAnim.duration = 1600

        girlTuningLeftFlame.pivotX = screenWidth / 750f * 204f
        girlTuningLeftFlame.pivotY = screenWidth / 750f * 722f
        val leftFlameAnim = ObjectAnimator.ofFloat(girlTuningLeftFlame, "scaleY", 0.6f, 1f)
        leftFlameAnim.repeatCount = ObjectAnimator.INFINITE
        leftFlameAnim.repeatMode = ObjectAnimator.REVERSE
        // The flames flicker with a 150 ms period scaled about a pivot low on the layer, against
        // the 1600 ms sways.
        leftFlameAnim.duration = 150

        girlTuningRightFlame.pivotX = screenWidth / 750f * 234f
        girlTuningRightFlame.pivotY = screenWidth / 750f * 722f
        val rightFlameAnim = ObjectAnimator.ofFloat(girlTuningRightFlame, "scaleY", 0.6f, 1f)
        rightFlameAnim.repeatCount = ObjectAnimator.INFINITE
        rightFlameAnim.repeatMode = ObjectAnimator.REVERSE
        rightFlameAnim.duration = 150

        val headAnim = ObjectAnimator.ofFloat(headContainer, "translationY", 2f, -5f)
        headAnim.repeatCount = ObjectAnimator.INFINITE
        headAnim.repeatMode = ObjectAnimator.REVERSE
        headAnim.duration = 1600

        girlTuningLeftTail.pivotX = screenWidth / 750f * 152f
        girlTuningLeftTail.pivotY = screenWidth / 750f * 302f
        val leftTailAnim = ObjectAnimator.ofFloat(girlTuningLeftTail, "rotation", 5f, -5f)
        leftTailAnim.repeatCount = ObjectAnimator.INFINITE
        leftTailAnim.repeatMode = ObjectAnimator.REVERSE
        leftTailAnim.duration = 1600

        girlTuningRightTail.pivotX = screenWidth / 750f * 255f
        girlTuningRightTail.pivotY = screenWidth / 750f * 302f
        val rightTailAnim = ObjectAnimator.ofFloat(girlTuningRightTail, "rotation", -5f, 5f)
        rightTailAnim.repeatCount = ObjectAnimator.INFINITE
        rightTailAnim.repeatMode = ObjectAnimator.REVERSE
        rightTailAnim.duration = 1600

        girlLeftLegLayout.pivotX = screenWidth / 750f * 188f
        girlLeftLegLayout.pivotY = screenWidth / 750f * 594f
        val leftLegAnim = ObjectAnimator.ofFloat(girlLeftLegLayout, "rotation", 8f, 0f)
        leftLegAnim.repeatCount = ObjectAnimator.INFINITE
        leftLegAnim.repeatMode = ObjectAnimator.REVERSE
        leftLegAnim.duration = 1600

        girlRightLegLayout.pivotX = screenWidth / 750f * 220f
        girlRightLegLayout.pivotY = screenWidth / 750f * 594f
        val rightLegAnim = ObjectAnimator.ofFloat(girlRightLegLayout, "rotation", -8f, 0f)
        rightLegAnim.repeatCount = ObjectAnimator.INFINITE
        rightLegAnim.repeatMode = ObjectAnimator.REVERSE
        rightLegAnim.duration = 1600

        animSet.playTogether(translationYAnim, leftArmAnim, leftFlameAnim, rightFlameAnim,
                headAnim, leftTailAnim, rightTailAnim, leftLegAnim, rightLegAnim)
        animSet.start()

        // The blink is skipped when DeviceUtils reports animations off, but the looping animators
        // above still start.
        if (!DeviceUtils.isAnimationOff(context)) {
            if (timer == null) {
                timer = Timer()
            }
            // Periodic blink: runs on the main thread every 3 seconds after a 1 second delay.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    mainHandler.post {
                        // Each blink moves the blink layer down 20 px and back once, taking 200 ms
                        // in total.
                        val eyes = ObjectAnimator.ofFloat(girlTuningHeadBlink, "translationY", 0f, 20f)
                        eyes.duration = 100
                        eyes.repeatCount = 1
                        eyes.repeatMode = ObjectAnimator.REVERSE
                        eyes.start()
                    }
                }
            }, 1000, 3000)
        }
    }

    /**
     * Brings the slider to its shown state and hands control to the drag handler once the entrance
     * is done.
     */
    fun animationToEnd(progress: Int, onCompleted: () -> Unit) {
        // Sets the starting value before any drag, so the first drag reports only when it leaves
        // this step.
        currentProgress = progress

        if (DeviceUtils.isAnimationOff(context)) {
            // With animations off, the frames jump to the end; flames, body and legs stop at 0.5
            // to match the 0 to 0.5 clip used by the animated branch.
            girlTuningSlider.progress = 1f
            cloudBelow.progress = 1f
            cloudAbove.progress = 1f
            girlTuningLeftFlame.progress = 0.5f
            girlTuningRightFlame.progress = 0.5f
            girlTuningBody.progress = 0.5f
            girlTuningLeftLeg.progress = 0.5f
            girlTuningRightLeg.progress = 0.5f

            girlTuningHeadBelow.progress = 1f
            girlTuningHeadBlink.progress = 1f
            girlTuningHeadAbove.progress = 1f
            girlTuningLeftArm.progress = 1f
            girlTuningRightArm.progress = 1f
            girlTuningLeftTail.progress = 1f
            girlTuningRightTail.progress = 1f
            girlTuningHeadLeftEye.progress = 1f
            girlTuningHeadRightEye.progress = 1f

            setThumbPosition(progress)
            setTextPosition(progress)
            showTextAnim()
            thumbInAnim()

            // With animations off, these steps run at once in the same order as the slider
            // listener's end callback below.
            onCompleted()

            moveThumbAnim(progress)

            addIdleAnimations()
        } else {
            if (animatorListener == null) {
                // Forcing a positive speed makes the layers play forward even after
                // animationToStart left their speeds negative.
                girlTuningSlider.speed = abs(girlTuningSlider.speed)
                girlTuningSlider.playAnimation()

                cloudBelow.speed = abs(cloudBelow.speed)
                cloudBelow.playAnimation()

                cloudAbove.speed = abs(cloudAbove.speed)
                cloudAbove.playAnimation()

                // Clipped to the first half so these layers end in a mid state; moveThumbAnim
                // widens the range again afterwards.
                girlTuningLeftFlame.setMinAndMaxProgress(0f, 0.5f)
                girlTuningLeftFlame.speed = abs(girlTuningLeftFlame.speed)
                girlTuningLeftFlame.playAnimation()

                girlTuningRightFlame.setMinAndMaxProgress(0f, 0.5f)
                girlTuningRightFlame.speed = abs(girlTuningRightFlame.speed)
                girlTuningRightFlame.playAnimation()

                girlTuningBody.setMinAndMaxProgress(0f, 0.5f)
                girlTuningBody.speed = abs(girlTuningBody.speed)
                girlTuningBody.playAnimation()

                girlTuningLeftLeg.setMinAndMaxProgress(0f, 0.5f)
                girlTuningLeftLeg.speed = abs(girlTuningLeftLeg.speed)
                girlTuningLeftLeg.playAnimation()

                girlTuningRightLeg.setMinAndMaxProgress(0f, 0.5f)
                girlTuningRightLeg.speed = abs(girlTuningRightLeg.speed)
                girlTuningRightLeg.playAnimation()

                girlTuningHeadBelow.speed = abs(girlTuningHeadBelow.speed)
                girlTuningHeadBelow.playAnimation()

                girlTuningHeadBlink.speed = abs(girlTuningHeadBlink.speed)
                girlTuningHeadBlink.playAnimation()

                girlTuningHeadAbove.speed = abs(girlTuningHeadAbove.speed)
                girlTuningHeadAbove.playAnimation()

                girlTuningLeftArm.speed = abs(girlTuningLeftArm.speed)
                girlTuningLeftArm.playAnimation()

                girlTuningRightArm.speed = abs(girlTuningRightArm.speed)
                girlTuningRightArm.playAnimation()

                girlTuningLeftTail.speed = abs(girlTuningLeftTail.speed)
                girlTuningLeftTail.playAnimation()

                girlTuningRightTail.speed = abs(girlTuningRightTail.speed)
                girlTuningRightTail.playAnimation()

                girlTuningHeadLeftEye.speed = abs(girlTuningHeadLeftEye.speed)
                girlTuningHeadLeftEye.playAnimation()

                girlTuningHeadRightEye.speed = abs(girlTuningHeadRightEye.speed)
                girlTuningHeadRightEye.playAnimation()

                setThumbPosition(progress)
                setTextPosition(progress)
                showTextAnim()
                thumbInAnim()

                // Only the slider layer's end is observed, so onCompleted waits for that layer
                // alone and not for the others.
                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // Removes and clears the listener before calling onCompleted, so the
                        // callback can start the next transition without being ignored.
                        girlTuningSlider.removeAnimatorListener(animatorListener)
                        animatorListener = null

                        onCompleted()

                        moveThumbAnim(progress)

                        addIdleAnimations()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }
                }
                girlTuningSlider.addAnimatorListener(animatorListener)
            }
        }
    }

    /**
     * Reverses the entrance: it clears the drag rotation and idle loops, plays every layer
     * backward and fades out the thumb and labels.
     */
    fun animationToStart(onCompleted: () -> Unit) {
        if (DeviceUtils.isAnimationOff(context)) {
            // Resets the rotation that handleMove and moveThumbAnim apply, so the reversed layers
            // start from an upright pose.
            girlTuningRightArm.rotation = 0f
            girlTuningHeadLeftEye.rotation = 0f
            girlTuningHeadRightEye.rotation = 0f

            clearIdleAnimations()

            girlTuningSlider.progress = 0f
            cloudBelow.progress = 0f
            cloudAbove.progress = 0f
            girlTuningLeftFlame.progress = 0f
            girlTuningRightFlame.progress = 0f
            girlTuningBody.progress = 0f
            girlTuningLeftLeg.progress = 0f
            girlTuningRightLeg.progress = 0f

            girlTuningHeadBelow.progress = 0f
            girlTuningHeadBlink.progress = 0f
            girlTuningHeadAbove.progress = 0f
            girlTuningLeftArm.progress = 0f
            girlTuningRightArm.progress = 0f
            girlTuningLeftTail.progress = 0f
            girlTuningRightTail.progress = 0f
            girlTuningHeadLeftEye.progress = 0f
            girlTuningHeadRightEye.progress = 0f

            thumbOutAnim()
            hideTextAnim()

            onCompleted()
        } else {
            if (animatorListener == null) {
                girlTuningRightArm.rotation = 0f
                girlTuningHeadLeftEye.rotation = 0f
                girlTuningHeadRightEye.rotation = 0f

                clearIdleAnimations()

                // A negative speed makes Lottie play from the end back to the start of the clip
                // range.
                girlTuningSlider.speed = -abs(girlTuningSlider.speed)
                girlTuningSlider.playAnimation()

                cloudBelow.speed = -abs(cloudBelow.speed)
                cloudBelow.playAnimation()

                cloudAbove.speed = -abs(cloudAbove.speed)
                cloudAbove.playAnimation()

                // Clipped again to 0 to 0.5, because moveThumbAnim widened the range to full, so
                // the reversed play runs within the first half.
                girlTuningLeftFlame.setMinAndMaxProgress(0f, 0.5f)
                girlTuningLeftFlame.speed = -abs(girlTuningLeftFlame.speed)
                girlTuningLeftFlame.playAnimation()

                girlTuningRightFlame.setMinAndMaxProgress(0f, 0.5f)
                girlTuningRightFlame.speed = -abs(girlTuningRightFlame.speed)
                girlTuningRightFlame.playAnimation()

                girlTuningBody.setMinAndMaxProgress(0f, 0.5f)
                girlTuningBody.speed = -abs(girlTuningBody.speed)
                girlTuningBody.playAnimation()

                girlTuningLeftLeg.setMinAndMaxProgress(0f, 0.5f)
                girlTuningLeftLeg.speed = -abs(girlTuningLeftLeg.speed)
                girlTuningLeftLeg.playAnimation()

                girlTuningRightLeg.setMinAndMaxProgress(0f, 0.5f)
                girlTuningRightLeg.speed = -abs(girlTuningRightLeg.speed)
                girlTuningRightLeg.playAnimation()

                girlTuningHeadBelow.speed = -abs(girlTuningHeadBelow.speed)
                girlTuningHeadBelow.playAnimation()

                girlTuningHeadBlink.speed = -abs(girlTuningHeadBlink.speed)
                girlTuningHeadBlink.playAnimation()

                girlTuningHeadAbove.speed = -abs(girlTuningHeadAbove.speed)
                girlTuningHeadAbove.playAnimation()

                girlTuningLeftArm.speed = -abs(girlTuningLeftArm.speed)
                girlTuningLeftArm.playAnimation()

                girlTuningRightArm.speed = -abs(girlTuningRightArm.speed)
                girlTuningRightArm.playAnimation()

                girlTuningLeftTail.speed = -abs(girlTuningLeftTail.speed)
                girlTuningLeftTail.playAnimation()

                girlTuningRightTail.speed = -abs(girlTuningRightTail.speed)
                girlTuningRightTail.playAnimation()

                girlTuningHeadLeftEye.speed = -abs(girlTuningHeadLeftEye.speed)
                girlTuningHeadLeftEye.playAnimation()

                girlTuningHeadRightEye.speed = -abs(girlTuningHeadRightEye.speed)
                girlTuningHeadRightEye.playAnimation()

                thumbOutAnim()
                hideTextAnim()

                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        girlTuningSlider.removeAnimatorListener(animatorListener)
                        // Cleared before onCompleted so a following animationToEnd call is not
                        // dropped by the guard.
                        animatorListener = null

                        onCompleted()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }

                }
                girlTuningSlider.addAnimatorListener(animatorListener)
            }
        }
    }

    /**
     * Fades both range labels out together over 300 ms.
     */
    private fun hideTextAnim() {
        val topTextOut = ObjectAnimator.ofFloat(girlTopText, "alpha", 1f, 0f)
        val bottomTextOut = ObjectAnimator.ofFloat(girlBottomText, "alpha", 1f, 0f)
        val textOutAnim = AnimatorSet()
        textOutAnim.playTogether(topTextOut, bottomTextOut)
        textOutAnim.duration = 300
        textOutAnim.start()
    }

    /**
     * Fades both range labels in together over 300 ms, used right after setTextPosition places
     * them.
     */
    private fun showTextAnim() {
        val topTextIn = ObjectAnimator.ofFloat(girlTopText, "alpha", 0f, 1f)
        val bottomTextIn = ObjectAnimator.ofFloat(girlBottomText, "alpha", 0f, 1f)
        val textInAnim = AnimatorSet()
        textInAnim.playTogether(topTextIn, bottomTextIn)
        textInAnim.duration = 300
        textInAnim.start()
    }

    /**
     * Destroys the scale spring, stops the idle loops and blink timer, and cancels the Lottie
     * playback of every layer.
     */
    fun clearAnimations() {
        removeAllListeners()
        clearIdleAnimations()

        girlTuningSlider.cancelAnimation()

        cloudBelow.cancelAnimation()
        cloudAbove.cancelAnimation()

        girlTuningLeftFlame.cancelAnimation()
        girlTuningRightFlame.cancelAnimation()
        girlTuningBody.cancelAnimation()

        girlTuningLeftLeg.cancelAnimation()
        girlTuningRightLeg.cancelAnimation()

        girlTuningLeftArm.cancelAnimation()
        girlTuningRightArm.cancelAnimation()

        girlTuningLeftTail.cancelAnimation()
        girlTuningRightTail.cancelAnimation()

        girlTuningHeadBelow.cancelAnimation()
        girlTuningHeadBlink.cancelAnimation()
        girlTuningHeadAbove.cancelAnimation()
        girlTuningHeadLeftEye.cancelAnimation()
        girlTuningHeadRightEye.cancelAnimation()
    }

    /**
     * Copies the spring's current value to both thumb scales on each update, so any overshoot
     * shows as the thumb briefly passing 1.2 or dipping below 1.0.
     */
    private inner class SpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring) {
            val scale = spring.currentValue.toFloat()
            this@RocketGirlFineTuningView.girlThumb.scaleX = scale
            this@RocketGirlFineTuningView.girlThumb.scaleY = scale
        }
    }
}

/*
 * A vertical slider for picking an integer, drawn over five stacked Lottie layers: two head
 * layers, top teeth, bottom teeth and a blink layer. Dragging the thumb maps its position to a
 * value inside a ten-step window and to one Lottie progress shared by all five layers. Each value
 * reached is reported through onProgressChanged. animationToEnd plays an intro, calls its
 * callback, moves the slider to the given value and starts timer-driven idle animations (teeth
 * chatter and blinking). animationToStart stops the idle timers and slides the content off to the
 * right. Detaching from the window stops the timers, and reattaching restarts them if they were
 * running.
 */
package com.weltevan.hatool.ui.characters.leader.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlinx.android.synthetic.main.cheer_leader_fine_tuning.view.*
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * Every size and position is scaled from screenWidth, treating the layers as 1240 units wide, so
 * the layout keeps its proportions on any display.
 */
class CheerLeaderFineTuningView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs, 0) {

    /**
     * Runs the teeth-chatter task. A non-null value means the idle animations are running, which
     * onDetachedFromWindow checks.
     */
    private var timer: Timer? = null
    /**
     * Runs the blink task. It is only created when system animations are on.
     */
    private var blinkTimer: Timer? = null
    /**
     * Set on detach when idle animations were running. It is consumed on the next attach so they
     * restart there.
     */
    private var resumeIdleOnAttach = false
    /**
     * Y of the ACTION_DOWN event in the touch view's coordinates. Each move measures its drag
     * offset from this point.
     */
    private var downY = 0F

    // 原始位置
    private var leaderMoveContainerOriginalY = 0F

    /**
     * Display width minus cheerleader_padding. Set on attach, and every position method depends on
     * it, so they give wrong results before attach.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * The lower and upper ends of the ten-step window the slider covers. Both are written only by
     * calculateMinProgress, so maxProgress is always minProgress + 10.
     */
    private var minProgress = 0
    private var maxProgress = 0

    /**
     * Receives the integer value on every move that gets past the 8 px threshold. It may be null.
     */
    private var onProgressChanged: ((Int) -> Unit)? = null
    /**
     * Timer tasks run on background threads, so their animator work is posted to the main looper
     * through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Passing null stops value reporting.
     */
    fun setOnProgressChanged(onProgressChanged: ((Int) -> Unit)?) {
        this.onProgressChanged = onProgressChanged
    }

    /**
     * Inflates the layout into this FrameLayout, which provides the synthetic view references used
     * everywhere else.
     */
    init {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.cheer_leader_fine_tuning, this)
    }

    /**
     * Sizing happens here rather than in init because it needs the display metrics and the
     * inflated child views.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // For example, a width of 1080 px and a padding of 40 px give a screenWidth of 1040.
        screenWidth = (context.resources.displayMetrics.widthPixels -
                resources.getDimension(R.dimen.cheerleader_padding)).toInt()
        screenHeight = context.resources.displayMetrics.heightPixels

        // All five layers use hardware rendering with merge paths on, so they draw the same way.
        cheerLeaderTuneAbove.setAnimation("cheerleader/cheerleader_tune_head_above.json")
        cheerLeaderTuneAbove.setRenderMode(RenderMode.HARDWARE)
        cheerLeaderTuneAbove.enableMergePathsForKitKatAndAbove(true)
        cheerLeaderTuneBelow.setAnimation("cheerleader/cheerleader_tune_head_below.json")
        cheerLeaderTuneBelow.setRenderMode(RenderMode.HARDWARE)
        cheerLeaderTuneBelow.enableMergePathsForKitKatAndAbove(true)
        cheerLeaderTuneTeethTop.setAnimation("cheerleader/cheerleader_tune_teeth_top.json")
        cheerLeaderTuneTeethTop.setRenderMode(RenderMode.HARDWARE)
        cheerLeaderTuneTeethTop.enableMergePathsForKitKatAndAbove(true)
        cheerLeaderTuneTeethBottom.setAnimation("cheerleader/cheerleader_tune_teeth_bottom.json")
        cheerLeaderTuneTeethBottom.setRenderMode(RenderMode.HARDWARE)
        cheerLeaderTuneTeethBottom.enableMergePathsForKitKatAndAbove(true)
        cheerLeaderTuneBlink.setAnimation("cheerleader/cheerleader_tune_head_blink.json")
        cheerLeaderTuneBlink.setRenderMode(RenderMode.HARDWARE)
        cheerLeaderTuneBlink.enableMergePathsForKitKatAndAbove(true)

        // Each layer keeps a 1240:1806 aspect ratio. With a screenWidth of 1040, the height is
        // (1040 / 1240) × 1806 ≈ 1514.
        cheerLeaderTuneAbove.layoutParams.width = screenWidth
        cheerLeaderTuneAbove.layoutParams.height = ((screenWidth / 1240F) * 1806F).toInt()
        cheerLeaderTuneBelow.layoutParams.width = screenWidth
        cheerLeaderTuneBelow.layoutParams.height = ((screenWidth / 1240F) * 1806F).toInt()
        cheerLeaderTuneTeethTop.layoutParams.width = screenWidth
        cheerLeaderTuneTeethTop.layoutParams.height = ((screenWidth / 1240F) * 1806F).toInt()
        cheerLeaderTuneTeethBottom.layoutParams.width = screenWidth
        cheerLeaderTuneTeethBottom.layoutParams.height = ((screenWidth / 1240F) * 1806F).toInt()
        cheerLeaderTuneBlink.layoutParams.width = screenWidth
        cheerLeaderTuneBlink.layoutParams.height = ((screenWidth / 1240F) * 1806F).toInt()

        // The touch listener is on the top head layer. While that layer is playing, events are
        // consumed and ignored, so the thumb cannot be dragged during the intro.
        cheerLeaderTuneAbove.setOnTouchListener { _, motionEvent ->
            if (cheerLeaderTuneAbove.isAnimating) true
            else {
                when (motionEvent.action) {
                    // Records the start point that handleMove measures from, and enlarges the
                    // thumb.
                    MotionEvent.ACTION_DOWN -> {
                        downY = motionEvent.y
                        zoomInBall()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        handleMove(motionEvent)
                    }
                    // Cancel is handled like up, so the thumb always shrinks back and saves its
                    // resting position.
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        zoomOutBall()
                    }
                }
                true
            }
        }

        // Idle animations restart only after this attach has recomputed screenWidth.
        if (resumeIdleOnAttach) {
            resumeIdleOnAttach = false
            addIdleAnimations()
        }
    }

    /**
     * The timer state must be read before clearIdleAnimations sets it to null.
     */
    override fun onDetachedFromWindow() {
        resumeIdleOnAttach = timer != null
        clearIdleAnimations()
        super.onDetachedFromWindow()
    }

    /**
     * Scales the thumb from 1 to 1.2 over 300 ms while a finger is down.
     */
    private fun zoomInBall() {
        val animatorX = ObjectAnimator.ofFloat(thumb, "scaleX", 1f, 1.2f)
        val animatorY = ObjectAnimator.ofFloat(thumb, "scaleY", 1f, 1.2f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = 300
        animatorSet.start()
    }

    private fun zoomOutBall() {
        // Saves where the drag ended, so the next drag continues from this y.
        leaderMoveContainerOriginalY = thumbLayout.y
        val animatorX = ObjectAnimator.ofFloat(thumb, "scaleX", 1.2f, 1f)
        val animatorY = ObjectAnimator.ofFloat(thumb, "scaleY", 1.2f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * Moves the thumb, updates its label and the Lottie progress, and reports the new value.
     */
    private fun handleMove(motionEvent: MotionEvent) {
        // The offset is positive when the finger moves up, which lowers the thumb's target y.
        val offsetY = downY - motionEvent.y

        // Moves closer than 8 px to the down point change nothing, so a tap does not shift the
        // value.
        if (abs(offsetY) < 8f) return

        val bottomPointerPos = getBottomPointerPosition()
        val topPageStart = getTopPointerPosition()

        // Half the thumb height. Subtracting it lines the thumb's centre up with the track ends.
        val marginPad = thumbLayout.height / 2

        // Target y = the saved base minus the finger offset. It is clamped below so the thumb's
        // centre stays between the top and bottom pointers.
        var newRoundFactorY = leaderMoveContainerOriginalY - offsetY

        // 上
        if (newRoundFactorY < topPageStart - marginPad) {
            newRoundFactorY = topPageStart - marginPad
        }
        // 下
        else if (newRoundFactorY > bottomPointerPos - marginPad) {
            newRoundFactorY = bottomPointerPos - marginPad
        }

        thumbLayout.translationY = newRoundFactorY

        // Worked example: screenWidth 1240 and a 100 px thumb give bottom 1230, top 120, perUnit
        // 111 and marginPad 50. A y of 958 gives minProgress + (1230 − 958 − 50) / 111 =
        // minProgress + 2. At the top clamp (y 70) the result is minProgress + 10.
        val perUnit = (bottomPointerPos - topPageStart) / 10
        val newValue = (minProgress +
                (bottomPointerPos - newRoundFactorY - marginPad) / perUnit).toInt()
        thumb.text = "$newValue"

        // The progress rises as the thumb goes up, using the same track length. In the example, y
        // 958 gives 0.44 + 152 × 0.2 / 1110 ≈ 0.467, and the top clamp (y 70) gives ≈ 0.627.
        val progress = 0.44f + (bottomPointerPos - newRoundFactorY - topPageStart) * 0.2f /
                (bottomPointerPos - topPageStart)
        cheerLeaderTuneAbove.progress = progress
        cheerLeaderTuneTeethTop.progress = progress
        cheerLeaderTuneTeethBottom.progress = progress
        cheerLeaderTuneBelow.progress = progress
        cheerLeaderTuneBlink.progress = progress

        onProgressChanged?.invoke(newValue)
    }

    /**
     * Y of the bottom end of the track: 1230 of 1240 width units.
     */
    private fun getBottomPointerPosition(): Float {
        return screenWidth / 1240F * 1230F
    }

    /**
     * Y of the top end of the track: 120 of 1240 width units.
     */
    private fun getTopPointerPosition(): Float {
        return screenWidth / 1240F * 120F
    }

    /**
     * Places the thumb at the given value and sets the layers' progress. It may recentre the
     * window around the value, but it does not call onProgressChanged.
     */
    private fun updateSlider(value: Int) {
        minProgress = calculateMinProgress(value)

        val perUnit = (getBottomPointerPosition() - getTopPointerPosition()) / 10
        // Example: value 50 sets the window to 45..55. The target y is 1230 − 5 × 111 − thumbSize
        // / 2 with the sizes above.
        val newRoundFactorY = getBottomPointerPosition() - (value - minProgress) * perUnit -
                context.resources.getDimension(R.dimen.cheerleader_thumb_size) / 2

        // The animation starts from the thumb's current absolute y and moves it to the target.
        val translateAnim = ObjectAnimator.ofFloat(
            thumbLayout,
            "translationY",
            thumbLayout.y,
            newRoundFactorY
        )
        translateAnim.duration = 300
        translateAnim.start()
        // The target becomes the drag base at once, without waiting for the 300 ms animation to
        // finish.
        leaderMoveContainerOriginalY = newRoundFactorY

        // Lifts the 0..0.1 cap that animationToEnd set, so the higher drag range of progress can
        // be reached.
        cheerLeaderTuneAbove.setMaxProgress(1f)
        cheerLeaderTuneTeethTop.setMaxProgress(1f)
        cheerLeaderTuneTeethBottom.setMaxProgress(1f)
        cheerLeaderTuneBelow.setMaxProgress(1f)
        cheerLeaderTuneBlink.setMaxProgress(1f)

        // The progress here comes from the distance between the thumb's current y and its target,
        // not from the value. It is applied directly when system animations are off, and otherwise
        // animated from 0.44 over 300 ms.
        if (DeviceUtils.isAnimationOff(context)) {
            cheerLeaderTuneAbove.progress = 0.44f +
                    (Math.abs((thumbLayout.y - newRoundFactorY))) *
                    0.2f / (getBottomPointerPosition() - getTopPointerPosition())
            cheerLeaderTuneTeethTop.progress = 0.44f +
                    (Math.abs((thumbLayout.y - newRoundFactorY))) *
                    0.2f / (getBottomPointerPosition() - getTopPointerPosition())
            cheerLeaderTuneTeethBottom.progress = 0.44f +
                    (Math.abs((thumbLayout.y - newRoundFactorY))) *
                    0.2f / (getBottomPointerPosition() - getTopPointerPosition())
            cheerLeaderTuneBelow.progress = 0.44f +
                    (Math.abs((thumbLayout.y - newRoundFactorY))) *
                    0.2f / (getBottomPointerPosition() - getTopPointerPosition())
            cheerLeaderTuneBlink.progress = 0.44f +
                    (Math.abs((thumbLayout.y - newRoundFactorY))) *
                    0.2f / (getBottomPointerPosition() - getTopPointerPosition())
        } else {
            val valueAnimator = ValueAnimator.ofFloat(
                0.44f,
                0.44f +
                        (Math.abs((thumbLayout.y - newRoundFactorY))) *
                        0.2f / (getBottomPointerPosition() - getTopPointerPosition())
            ).setDuration(300)
            valueAnimator.addUpdateListener {
                val curValue = (it.animatedValue as Float)
                cheerLeaderTuneAbove.progress = curValue
                cheerLeaderTuneTeethTop.progress = curValue
                cheerLeaderTuneTeethBottom.progress = curValue
                cheerLeaderTuneBelow.progress = curValue
                cheerLeaderTuneBlink.progress = curValue
            }
            valueAnimator.start()
        }
    }

    /**
     * Puts the thumb's centre at 0.5855 of the width (adjusted by half the padding) and on the
     * bottom pointer. When animations are on, it slides there from a start point at 875 and 1434
     * width units.
     */
    private fun animBall() {
        if (DeviceUtils.isAnimationOff(context)) {
            thumbLayout.translationX = screenWidth * 0.58548385f -
                    context.resources.getDimension(R.dimen.cheerleader_thumb_size) / 2 +
                    context.resources.getDimension(R.dimen.cheerleader_padding) / 2
            thumbLayout.translationY = getBottomPointerPosition() -
                    context.resources.getDimension(R.dimen.cheerleader_thumb_size) / 2
        } else {
            val animatorX = ObjectAnimator.ofFloat(
                thumbLayout,
                "translationX",
                screenWidth / 1240F * 875F,
                screenWidth * 0.58548385f -
                        context.resources.getDimension(R.dimen.cheerleader_thumb_size) / 2 +
                        context.resources.getDimension(R.dimen.cheerleader_padding) / 2
            )
            val animatorY = ObjectAnimator.ofFloat(
                thumbLayout,
                "translationY",
                screenWidth / 1240F * 1434F,
                getBottomPointerPosition() -
                        context.resources.getDimension(R.dimen.cheerleader_thumb_size) / 2
            )

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorY, animatorX)
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            animatorSet.duration = 300
            animatorSet.start()
        }
    }

    // 以当前值为中心取 10 格的区间，限制在 0..96 之内
    private fun calculateMinProgress(value: Int): Int {
        // Examples: value 3 gives the window 0..10; value 50 gives 45..55; value 93 would reach
        // 98, so it becomes 86..96. The method also writes both fields, so calling it has side
        // effects.
        var min = value - 5
        if (min < 0) {
            min = 0
        }
        var max = min + 10
        if (max > 96) {
            min = 86
            max = 96
        }
        minProgress = min
        maxProgress = max
        return min
    }

    /**
     * Posted so the labels' measured heights are known. The top label shows maxProgress at the top
     * pointer, and the bottom label shows minProgress at the bottom pointer, both centred
     * vertically on them.
     */
    private fun setTextPosition(value: Int) {
        minProgress = calculateMinProgress(value)

        topLabel.post {
            topLabel.y = getTopPointerPosition() -
                    topLabel.height / 2
            topLabel.x = screenWidth / 1240f * 130f
            topLabel.text = "$maxProgress"
        }
        bottomLabel.post {
            bottomLabel.y =
                getBottomPointerPosition() - bottomLabel.height / 2
            bottomLabel.x = screenWidth / 1240f * 130f
            bottomLabel.text = "$minProgress"
        }
    }

    /**
     * Posted so the thumb's size is known. Here perUnit is the whole track length, so the thumb
     * starts centred halfway up it, showing the value as its label until updateSlider moves it.
     */
    private fun setThumbPosition(value: Int) {
        thumbLayout.post {
            thumbLayout.x = screenWidth * 0.58548385f - thumbLayout.width / 2
            val perUnit = (getBottomPointerPosition() - getTopPointerPosition())
            minProgress = calculateMinProgress(value)

            thumbLayout.y = getBottomPointerPosition() -
                    perUnit / 2 -
                    thumbLayout.height / 2
            thumb.text = "$value"
        }
    }

    /**
     * Starts the idle loops. The teeth chatter begins after 1 s and repeats every 3 s: the top
     * teeth move down 8.5 px while the bottom teeth move up 8.5 px, over 160 ms, then both
     * reverse.
     */
    private fun addIdleAnimations() {
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(object : TimerTask() {
            override fun run() {
                mainHandler.post {
                    // 牙齿抖动
                    val translateAnimTop = ObjectAnimator.ofFloat(
                        cheerLeaderTuneTeethTop,
                        "translationY",
                        0f,
                        8.5f
                    )
                    translateAnimTop.duration = 160
                    translateAnimTop.repeatCount = 1
                    translateAnimTop.repeatMode = ValueAnimator.REVERSE

                    val translateAnimBottom = ObjectAnimator.ofFloat(
                        cheerLeaderTuneTeethBottom,
                        "translationY",
                        0f,
                        -8.5f
                    )
                    translateAnimBottom.duration = 160
                    translateAnimBottom.repeatCount = 1
                    translateAnimBottom.repeatMode = ValueAnimator.REVERSE

                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(translateAnimTop, translateAnimBottom)
                    animatorSet.start()
                }
            }
        }, 1000, 3000)

        // Blinking is skipped when system animations are off. When on, the blink layer drops 20 px
        // and returns within 200 ms, after 1 s and then every 4 s.
        if (!DeviceUtils.isAnimationOff(context)) {
            if (blinkTimer == null) blinkTimer = Timer()
            blinkTimer?.schedule(object : TimerTask() {
                override fun run() {
                    mainHandler.post {
                        // 眨眼
                        val translateAnim = ObjectAnimator.ofFloat(
                            cheerLeaderTuneBlink,
                            "translationY",
                            0f,
                            20f
                        )
                        translateAnim.duration = 100
                        translateAnim.repeatCount = 1
                        translateAnim.repeatMode = ValueAnimator.REVERSE

                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(translateAnim)
                        animatorSet.start()
                    }
                }
            }, 1000, 4000)
        }
    }

    /**
     * Non-null only while the intro is playing. It keeps a second call to animationToEnd from
     * starting another intro.
     */
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * Reveals the slider. The callback runs before updateSlider and before the idle timers start.
     */
    fun animationToEnd(progress: Int, onCompleted: () -> Unit) {
        // Reverses the off-screen offset that animationToStart leaves on the container.
        container.translationX = 0f

        // With animations off, everything is applied at once: the layers jump to 0.1, then the
        // callback runs, the slider moves and the idle loops start.
        if (DeviceUtils.isAnimationOff(context)) {
            setThumbPosition(progress)
            setTextPosition(progress)

            animBall()

            cheerLeaderTuneBlink.progress = 0.1f
            cheerLeaderTuneAbove.progress = 0.1f
            cheerLeaderTuneTeethTop.progress = 0.1f
            cheerLeaderTuneTeethBottom.progress = 0.1f
            cheerLeaderTuneBelow.progress = 0.1f

            onCompleted()
            updateSlider(progress)
            addIdleAnimations()
        } else {
            // A call made while the intro is running is ignored, including its progress value and
            // callback.
            if (animatorListener == null) {
                setThumbPosition(progress)
                setTextPosition(progress)

                animBall()

                // All five layers play their 0..0.1 segment together. Only the lower head layer's
                // listener drives the steps that follow.
                cheerLeaderTuneBlink.setMinAndMaxProgress(0f, 0.1f)
                cheerLeaderTuneBlink.playAnimation()
                cheerLeaderTuneAbove.setMinAndMaxProgress(0f, 0.1f)
                cheerLeaderTuneAbove.playAnimation()
                cheerLeaderTuneTeethTop.setMinAndMaxProgress(0f, 0.1f)
                cheerLeaderTuneTeethTop.playAnimation()
                cheerLeaderTuneTeethBottom.setMinAndMaxProgress(0f, 0.1f)
                cheerLeaderTuneTeethBottom.playAnimation()
                cheerLeaderTuneBelow.setMinAndMaxProgress(0f, 0.1f)
                cheerLeaderTuneBelow.playAnimation()

                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The listener removes itself and clears the field, so a later call to
                        // animationToEnd can run the intro again.
                        cheerLeaderTuneBelow.removeAnimatorListener(animatorListener)
                        animatorListener = null
                        onCompleted()
                        updateSlider(progress)
                        addIdleAnimations()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }
                cheerLeaderTuneBelow.addAnimatorListener(animatorListener)
            }
        }
    }

    /**
     * Stops the idle timers first so no chatter or blink starts mid-exit. Then it slides the
     * container right by screenWidth over 300 ms and calls the callback when the slide ends.
     */
    fun animationToStart(onCompleted: () -> Unit) {
        clearIdleAnimations()
        val translateAnimTop = ObjectAnimator.ofFloat(
            container,
            "translationX",
            0f,
            screenWidth.toFloat()
        )
        val set = AnimatorSet()
        set.playTogether(translateAnimTop)
        set.interpolator = AccelerateDecelerateInterpolator()
        set.duration = 300
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onCompleted()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set.start()
    }

    /**
     * Stops only the Lottie playback. The idle timers keep running until clearIdleAnimations runs.
     */
    fun clearAnimations() {
        cheerLeaderTuneAbove.cancelAnimation()
        cheerLeaderTuneBlink.cancelAnimation()
        cheerLeaderTuneTeethTop.cancelAnimation()
        cheerLeaderTuneTeethBottom.cancelAnimation()
        cheerLeaderTuneBelow.cancelAnimation()
    }

    /**
     * Removes every pending post on the handler, including any animation a timer has already
     * queued. Each cancelled Timer is then set to null, because a cancelled Timer cannot schedule
     * again and addIdleAnimations has to create a new one.
     */
    private fun clearIdleAnimations() {
        mainHandler.removeCallbacksAndMessages(null)

        timer?.cancel()
        timer?.purge()
        timer = null
        blinkTimer?.cancel()
        blinkTimer?.purge()
        blinkTimer = null
    }

}

/*
 * A vertical picker built from Lottie animations. The user drags a ball up or down, a yellow bar
 * grows beneath it, and a number label updates, while a figure's animation frame follows the drag
 * height. animationToEnd must run after onAttachedToWindow has sized the views and created
 * ballTextDelegate. It sets a window of ten values around the given progress and plays the intro.
 * When the intro finishes, showCoverView builds the bar and updateSlider moves the ball into
 * place. After that, touches on container drive handleActionDown, handleMove and handleActionUp,
 * which share hipsterMoveContainerOriginalY, minProgress and currentProgress. Every size is
 * screenWidth / 426 times a length on a 426-unit-wide design.
 */
package com.weltevan.hatool.ui.characters.hipster.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.TextDelegate
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils

import kotlinx.android.synthetic.main.hipster_fine_tuning.view.*

import kotlin.math.abs

/**
 * Only the two-argument constructor exists, so the view is created from layout XML; defStyleAttr
 * is always 0.
 */
class HipsterFineTuningView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs, 0) {
    /**
     * Reused on every press, and cancelled first if still running, so a new nudge never overlaps
     * an old one.
     */
    private val animatorSetDown = AnimatorSet()
    private val animatorSetUp = AnimatorSet()
    /**
     * The yellow bar under the ball. Its layoutParams stay null until showCoverView sets them, so
     * until then updateLinePositionAndHeight does nothing.
     */
    private val line: View = View(context)
    /**
     * The lowest value of the current ten-step window, set by calculateMinProgress. It is the
     * value shown when the ball sits at the bottom.
     */
    private var minProgress = 0
    private var maxProgress = 0
    /**
     * The last value reported, so onProgressChanged fires only when the integer value changes.
     */
    private var currentProgress = 0
    /**
     * The width in pixels that every design unit is scaled against: a fixed 720 on pads, otherwise
     * the full display width.
     */
    private var screenWidth = 0
    private var downY = 0f
    /**
     * The translationY that a drag is measured from. updateSlider sets it to the ball's target and
     * handleActionUp sets it from ballContainer.y.
     */
    private var hipsterMoveContainerOriginalY = 0f
    /**
     * Replaces the Lottie text "3" in ballText with the current number.
     */
    private var ballTextDelegate: TextDelegate? = null
    /**
     * Non-null only while the intro is playing, which stops animationToEnd from starting the intro
     * a second time.
     */
    private var animatorListener: Animator.AnimatorListener? = null
    private var onProgressChanged: ((Int) -> Unit)? = null

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.hipster_fine_tuning, this)
    }

    /**
     * Called with the new value each time a drag changes the integer progress; passing null stops
     * the callbacks.
     */
    fun setOnProgressChanged(onProgressChanged: ((Int) -> Unit)?) {
        this.onProgressChanged = onProgressChanged
    }

    /**
     * Sizing happens here rather than in init because the inflated children exist by now and the
     * display metrics are read on each attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val displayMetrics = resources.displayMetrics
        screenWidth = if (DeviceUtils.isPad(context)) {
            720
        } else {
            displayMetrics.widthPixels
        }
        val screenHeight = displayMetrics.heightPixels

        slider.setRenderMode(RenderMode.HARDWARE)
        slider.setAnimation("hipster/hipster_tuning_slider.json")
        slider.setRenderMode(RenderMode.HARDWARE)
        hipster.setAnimation("hipster/hipster_tuning_master_start.json")
        master.setAnimation("hipster/hipster_tuning_master_transition.json")
        // The transition figure stays hidden until progress rises above 0; the start figure is
        // shown first.
        master.visibility = GONE
        ball.setRenderMode(RenderMode.HARDWARE)
        ball.setAnimation("hipster/hipster_tuning_ball.json")
        ballText.setRenderMode(RenderMode.HARDWARE)
        ballText.setAnimation("hipster/hipster_tuning_slider_text.json")

        slider.layoutParams.width = screenWidth
        // Keeps the 426 by 546 design ratio. For example, with screenWidth 1080 the height is 1080
        // / 426 * 546 ≈ 1384 px.
        slider.layoutParams.height = (screenWidth.toFloat() / 426 * 546).toInt()
        ball.layoutParams.width = screenWidth
        ball.layoutParams.height = (screenWidth.toFloat() / 426 * 546).toInt()
        ballText.layoutParams.width = screenWidth
        ballText.layoutParams.height = (screenWidth.toFloat() / 426 * 546).toInt()
        hipster.layoutParams.width = screenWidth
        // Uses a 426 by 756 ratio for the figures, which gives about 1916 px at a width of 1080.
        hipster.layoutParams.height = (screenWidth.toFloat() / 426 * 756).toInt()
        master.layoutParams.width = screenWidth
        master.layoutParams.height = (screenWidth.toFloat() / 426 * 756).toInt()
        coverContainer.layoutParams.width = screenWidth
        coverContainer.layoutParams.height = screenHeight
        ballContainer.layoutParams.width = screenWidth
        ballContainer.layoutParams.height = screenHeight

        // On pads the 720-px design area is scaled 1.6 times from its top centre, so it is about
        // 1152 px wide on screen.
        if (DeviceUtils.isPad(context)) {
            container.pivotY = 0f
            container.pivotX = (displayMetrics.widthPixels / 2).toFloat()
            container.scaleX = 1.6f
            container.scaleY = 1.6f
        }

        // Returning true takes the whole gesture, so MOVE and UP events arrive. While the intro
        // figure is still animating, every event is swallowed.
        container.setOnTouchListener { _, event ->
            if (hipster.isAnimating) {
                return@setOnTouchListener true
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Stores the starting Y before the nudge, because handleMove measures the drag
                    // from this point.
                    downY = event.y
                    handleActionDown()
                }

                MotionEvent.ACTION_MOVE -> handleMove(event)

                MotionEvent.ACTION_UP -> handleActionUp()
            }

            true
        }

        // Text
        ballTextDelegate = TextDelegate(ballText)
        ballText.setTextDelegate(ballTextDelegate)
        // Maps the "3" text to an empty string, so the ball shows no number until the first
        // update.
        ballTextDelegate!!.setText("3", "")
    }

    /**
     * Slides the ball 9.9 design units right over 300 ms and moves the bar by the same amount. The
     * bar starts at 356 units, where showCoverView placed it. With a width of 1080, the ball moves
     * from 1 to about 25.1 px and the bar from about 902.5 to 927.6 px.
     */
    private fun handleActionDown() {
        if (animatorSetDown.isRunning) {
            animatorSetDown.cancel()
        }

        val startX = 1f
        val endX = (screenWidth.toFloat() / 426 * 9.9f)
        val animationX = ObjectAnimator.ofFloat(ballContainer, "translationX", startX, endX)

        val startX2 = (screenWidth.toFloat() / 426 * 356f)
        val endX2 = startX2 + endX
        val animationX2 = ObjectAnimator.ofFloat(line, "translationX", startX2, endX2)

        animatorSetDown.playTogether(animationX, animationX2)
        animatorSetDown.duration = 300
        animatorSetDown.start()
    }


    /**
     * Plays the press nudge in reverse, then records the ball's position as the next drag's
     * baseline before the slide back begins.
     */
    private fun handleActionUp() {
        if (animatorSetUp.isRunning) {
            animatorSetUp.cancel()
        }
        hipsterMoveContainerOriginalY = ballContainer.y

        val startX = (screenWidth.toFloat() / 426 * 9.9f)
        val endX = 1f
        val animationX = ObjectAnimator.ofFloat(ballContainer, "translationX", startX, endX)

        val startX2 = (screenWidth.toFloat() / 426 * 356f) + startX
        val endX2 = (screenWidth.toFloat() / 426 * 356f)
        val animationX2 = ObjectAnimator.ofFloat(line, "translationX", startX2, endX2)

        animatorSetUp.playTogether(animationX, animationX2)
        animatorSetUp.duration = 300
        animatorSetUp.start()
    }

    /**
     * deltaY is positive when the finger moves up. A drag of under 8 px is ignored, which stops a
     * tap from changing the value.
     */
    private fun handleMove(event: MotionEvent) {
        // Slide controler
        val deltaY = downY - event.y

        // Ignore small movements
        if (abs(deltaY) < 8) return

        val topPosition = getTopPointerPosition()
        val bottomPosition = getBottomPointerPosition()
        // The track is 472 − 62 = 410 design units tall, or about 1039 px at a width of 1080.
        val limitHeight = bottomPosition - topPosition
        var newY = hipsterMoveContainerOriginalY - deltaY
        // Clamps the ball between 0 (the bottom) and −limitHeight (the top); moving up makes
        // translationY more negative.
        newY = when {
            newY > 0 -> 0f
            newY < -limitHeight -> -limitHeight
            else -> newY
        }
        ballContainer.translationY = newY
        // Each tenth of the track adds one step, rounded down. For example, with minProgress 20,
        // limitHeight 1040 and newY −520, the result is 20 + 520 / 104 = 25; the top of the track
        // gives minProgress + 10.
        val progress = (minProgress + abs(0 - newY) / (limitHeight / 10)).toInt()

        // The bar's height equals the distance the ball has risen, so the bar always reaches up to
        // it.
        updateLinePositionAndHeight(abs(newY.toInt()), bottomPosition)

        // Below 172 design units the figure plays frames 0 to 0.18; above that it plays 0.75 to 1,
        // skipping the middle. With a width of 426: newY −86 gives 0.09, and newY −291 gives (291
        // − 172) / (410 − 172) * 0.25 + 0.75 = 0.875.
        val masterScoreParamsPoint = (screenWidth.toFloat() / 426 * 172)
        val isGrowUp = abs(newY) > masterScoreParamsPoint
        // Resets the upper limit that updateSlider may have set with setMinAndMaxProgress, so the
        // full frame range can be reached again.
        master.setMaxProgress(1f)
        if (!isGrowUp) {
            master.setProgress(abs(newY) / masterScoreParamsPoint * 0.18f)
        } else {
            master.setProgress(((abs(newY) - masterScoreParamsPoint) / (limitHeight - masterScoreParamsPoint)) * 0.25f + 0.75f)
        }

        if (currentProgress != progress) {
            // The figure is swapped only for a value above 0, so dragging to a bottom value of 0
            // keeps the start figure.
            if (progress > 0) {
                hipster.visibility = GONE
                master.visibility = VISIBLE
            }

            currentProgress = progress

            updateSliderProgress(progress)

            onProgressChanged?.invoke(progress)
        }
    }

    /**
     * Anchors the bar's bottom 3 design units above bottomY and grows it upward by height pixels.
     * Reassigning layoutParams makes the new height take effect.
     */
    private fun updateLinePositionAndHeight(height: Int, bottomY: Float) {
        line.layoutParams?.let { lineLayoutParams ->
            lineLayoutParams.height = height

            line.layoutParams = lineLayoutParams
            line.y =
                bottomY - line.layoutParams.height - (screenWidth.toFloat() / 426 * 3)
        }
    }

    /**
     * Must not run before onAttachedToWindow, because the delegate is created there and
     * dereferenced with !!.
     */
    private fun updateSliderProgress(progress: Int) {
        ballTextDelegate!!.setText("3", "${progress}")
    }

    /**
     * Places the ball at a value inside the window. The offset is −(progress − minProgress) steps,
     * each a tenth of the track; for example, minProgress 20, progress 25 and limitHeight 410 give
     * ty = −205. The animation always starts from the bottom (0), not from where the ball was.
     */
    private fun updateSlider(progress: Int) {
        currentProgress = progress

        // Update text
        updateSliderProgress(progress)

        val bottomPosition = getBottomPointerPosition()
        val topPosition = getTopPointerPosition()
        val bottomPosition2 = -(progress - minProgress)
        val limitHeight = bottomPosition - topPosition
        val ty =
            bottomPosition2 * (limitHeight / 10)

        if (DeviceUtils.isAnimationOff(context)) {
            ballContainer.translationY = ty
        } else {
            val animationY = ObjectAnimator.ofFloat(ballContainer, "translationY", 0f, ty)
            animationY.interpolator = AccelerateDecelerateInterpolator()
            animationY.duration = 300
            animationY.start()
        }

        // Makes the next drag start from the value just set.
        hipsterMoveContainerOriginalY = ty

        if (progress > 0) {
            hipster.visibility = GONE
            master.visibility = VISIBLE

            // Update dancing master
            val masterScoreParamsPoint = (screenWidth.toFloat() / 426 * 172)
            val masterScoreY = ((progress - minProgress) * (limitHeight / 10))
            val isGrowUp = masterScoreY > masterScoreParamsPoint

            // Below 172 units, with animations on, the figure is clamped to end at the target
            // frame and played there. That clamp stays in place until handleMove resets the
            // maximum.
            if (!isGrowUp) {
                if (DeviceUtils.isAnimationOff(context)) {
                    master.progress = masterScoreY / masterScoreParamsPoint * 0.18f
                } else {
                    master.setMinAndMaxProgress(0f,  masterScoreY / masterScoreParamsPoint * 0.18f)
                    master.playAnimation()
                }
            } else {
                // Uses a 0.18-based scale so one animator covers both ranges, and the listener
                // maps anything above 0.18 onto 0.75 and up. With a width of 426 and masterScoreY
                // 291, this gives 0.305, which is shown as 0.875, the same frame handleMove would
                // pick. This branch animates even when animations are turned off.
                val growUpYPercent =
                    (masterScoreY - masterScoreParamsPoint) * 0.25f / (limitHeight - masterScoreParamsPoint) + 0.18f
                val animator = ValueAnimator.ofFloat(0f, growUpYPercent)
                animator.duration = 300
                animator.addUpdateListener { valueAnimator ->
                    val progress = valueAnimator.animatedValue as Float
                    if (progress <= 0.18) {
                        master.progress = progress
                    } else {
                        // Continue to grow up.
                        // So progress will start from 0.75f
                        master.progress = progress - 0.18f + 0.75f
                    }
                }
                animator.start()
            }
        }

        // Grow up
        val growUpEnd =
            (screenWidth.toFloat() / 426 * 10) + ((progress - minProgress) * (limitHeight / 10))
        // The bar grows from 0 to 10 design units plus the ball's offset, so it reaches up under
        // the ball.
        val growUpAnimator = ValueAnimator.ofFloat(0f, growUpEnd)
        growUpAnimator.duration = 300
        growUpAnimator.addUpdateListener { valueAnimator ->
            updateLinePositionAndHeight(
                (valueAnimator.animatedValue as Float).toInt(),
                bottomPosition
            )
        }
        growUpAnimator.start()
    }

    /**
     * Posts the label placement so it runs after layout, when each label's height is known. Each
     * label is centred vertically on its end of the track, about two thirds of its height above
     * it, and sits 124 units in from the right. On pads, x also moves by half of the width beyond
     * 720.
     */
    private fun setTextPosition(progress: Int) {
        val displayMetrics = resources.displayMetrics

        calculateMinProgress(progress)

        hipsterTopText.post {
            hipsterTopText.y =
                getTopPointerPosition() - hipsterTopText.height / 1.5f

            if (DeviceUtils.isPad(context)) {
                hipsterTopText.x =
                    screenWidth - (screenWidth.toFloat() / 426 * 124) + ((displayMetrics.widthPixels - 720.0f) / 2.0f)
            } else {
                hipsterTopText.x =
                    screenWidth - (screenWidth.toFloat() / 426 * 124)
            }

            hipsterTopText.text = this.maxProgress.toString()
        }

        hipsterBottomText.post {
            hipsterBottomText.y =
                getBottomPointerPosition() - hipsterBottomText.height / 1.5f

            if (DeviceUtils.isPad(context)) {
                hipsterBottomText.x =
                    screenWidth - (screenWidth.toFloat() / 426 * 124) + ((displayMetrics.widthPixels - 720.0f) / 2.0f)
            } else {
                hipsterBottomText.x =
                    screenWidth - (screenWidth.toFloat() / 426 * 124)
            }

            hipsterBottomText.text = this.minProgress.toString()
        }
    }

    /**
     * Builds a ten-step window that starts 5 below progress, floored at 0, with the top capped at
     * 96 and the bottom then at 86. For example, 3 gives 0 to 10, 50 gives 45 to 55, and 93 gives
     * 86 to 96.
     */
    private fun calculateMinProgress(progress: Int): Int {
        var minZ = progress - 5
        if (minZ < 0) {
            minZ = 0
        }
        var maxZ = minZ + 10
        if (maxZ > 96) {
            maxZ = 96
            minZ = 86
        }

        minProgress = minZ
        maxProgress = maxZ

        return minProgress
    }

    /**
     * The Y of the track's bottom end in design units. It is larger than the top because Y grows
     * downward.
     */
    private fun getBottomPointerPosition(): Float {
        return (screenWidth.toFloat() / 426 * 472)
    }

    private fun getTopPointerPosition(): Float {
        return (screenWidth.toFloat() / 426 * 62)
    }

    /**
     * Resets the ball and the start figure, sets up the window and labels, then runs the intro.
     * With animations off, it jumps every layer to its last frame and finishes at once. Otherwise,
     * a call made while the intro is already pending does nothing, and its onCompleted never runs.
     */
    fun animationToEnd(progress: Int, onCompleted: () -> Unit) {
        ballContainer.translationY = 0f
        master.visibility = GONE
        hipster.visibility = VISIBLE

        setTextPosition(progress)
        // Does nothing on the first call, because the bar has no layoutParams until showCoverView
        // has run.
        updateLinePositionAndHeight(minProgress, getBottomPointerPosition())
        updateSliderProgress(minProgress)

        if (DeviceUtils.isAnimationOff(context)) {
            hipster.setMaxProgress(1f)
            hipster.progress = 1f
            slider.setMaxProgress(1f)
            slider.progress = 1f
            ball.setMaxProgress(1f)
            ball.progress = 1f
            ballText.setMaxProgress(1f)
            ballText.progress = 1f

            showCoverView()
            updateSlider(progress)

            onCompleted.invoke()
        } else {
            if (animatorListener == null) {
                hipster.playAnimation()
                slider.setMaxProgress(1f)
                slider.playAnimation()
                ball.setMaxProgress(1f)
                ball.playAnimation()
                ballText.setMaxProgress(1f)
                ballText.playAnimation()

                // The listener is attached only to the hipster animation, so completion depends on
                // that animation ending.
                animatorListener =
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Removes itself and clears the field, so a later animationToEnd can
                            // play the intro again.
                            hipster.removeAnimatorListener(animatorListener)
                            animatorListener = null

                            // The bar must be created before updateSlider animates its height;
                            // otherwise the growth animation would have nothing to act on.
                            showCoverView()
                            updateSlider(progress)

                            onCompleted.invoke()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    }
                hipster.addAnimatorListener(animatorListener)
            }
        }
    }

    /**
     * Runs the callback at once and plays no animation.
     */
    fun animationToStart(onCompleted: () -> Unit) {
        onCompleted.invoke()
    }

    /**
     * Rebuilds the bar and its mask strips. removeAllViews detaches the reused bar first, so
     * adding it again does not fail and strips from earlier calls do not pile up.
     */
    private fun showCoverView() {
        coverContainer.removeAllViews()

        // 356 design units is the column where the bar and all ten strips sit, matching the start
        // position of the press animations.
        var position = (screenWidth.toFloat() / 426 * 356)
        line.x = position
        line.y = (screenWidth.toFloat() / 426 * 59)

        line.setBackgroundColor(ContextCompat.getColor(context, R.color.ball_yellow))
        val lineWidth = (screenWidth.toFloat() / 426 * 10.1f).toInt()
        // The bar starts with a height of 0 and is grown later by updateLinePositionAndHeight.
        line.layoutParams = LayoutParams(lineWidth, 0)
        coverContainer.addView(line)

        // Strips in the background colour are added after the bar, so they draw over it and leave
        // gaps where the bar shows through. For example, strip 1 covers 59 to 93.5 units and strip
        // 2 starts at 103, leaving a 9.5-unit gap.
        val coverView1 = View(context)
        coverView1.x = position
        coverView1.y = (screenWidth.toFloat() / 426 * 59)
        coverView1.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView1.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 34.5f).toInt())
        coverContainer.addView(coverView1)

        val coverView2 = View(context)
        coverView2.x = position
        coverView2.y = (screenWidth.toFloat() / 426 * 103)
        coverView2.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView2.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView2)

        val coverView3 = View(context)
        coverView3.x = position
        coverView3.y = (screenWidth.toFloat() / 426 * 143.5f)
        coverView3.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView3.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView3)

        val coverView4 = View(context)
        coverView4.x = position
        coverView4.y = (screenWidth.toFloat() / 426 * 184)
        coverView4.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView4.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView4)

        val coverView5 = View(context)
        coverView5.x = position
        coverView5.y = (screenWidth.toFloat() / 426 * 224.5f)
        coverView5.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView5.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView5)

        val coverView6 = View(context)
        coverView6.x = position
        coverView6.y = (screenWidth.toFloat() / 426 * 265)
        coverView6.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView6.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView6)

        val coverView7 = View(context)
        coverView7.x = position
        coverView7.y = (screenWidth.toFloat() / 426 * 305.5f)
        coverView7.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView7.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView7)

        val coverView8 = View(context)
        coverView8.x = position
        coverView8.y = (screenWidth.toFloat() / 426 * 346)
        coverView8.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView8.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31).toInt())
        coverContainer.addView(coverView8)

        val coverView9 = View(context)
        coverView9.x = position
        coverView9.y = (screenWidth.toFloat() / 426 * 386.5f)
        coverView9.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView9.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 31.5f).toInt())
        coverContainer.addView(coverView9)

        // The last strip covers 427 to 460 units, near the track's bottom end at 472.
        val coverView10 = View(context)
        coverView10.x = position
        coverView10.y = (screenWidth.toFloat() / 426 * 427)
        coverView10.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        coverView10.layoutParams =
            LayoutParams(lineWidth, (screenWidth.toFloat() / 426 * 33).toInt())
        coverContainer.addView(coverView10)
    }

    /**
     * Stops playback of the five Lottie views only; it leaves the ObjectAnimators and
     * ValueAnimators started by the touch handlers and updateSlider running.
     */
    fun clearAnimations() {
        slider.cancelAnimation()
        hipster.cancelAnimation()
        master.cancelAnimation()
        ball.cancelAnimation()
        ballText.cancelAnimation()
    }
}

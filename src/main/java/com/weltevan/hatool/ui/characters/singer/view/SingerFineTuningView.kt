/*
 * Drives a vertical drag-to-tune slider drawn by three Lottie animations from the inflated layout:
 * a base, a tongue and the tongue's border. animationToEnd plays the base and border forward and
 * the tongue through 0..0.3478. After 200 ms, updateSlider centres a window of ten integer steps
 * on the given value and moves the tongue to it. Vertical drags on the container then map onto
 * tongue progress 0.3478..1; updateSliderProgress turns that back into an integer in the window,
 * shows it through the text delegate and reports it to onProgressChanged. Lifting the finger
 * starts a spring wobble, and clearAnimations drops the springs, the pending end listener and any
 * running animations.
 */
package com.weltevan.hatool.ui.characters.singer.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.TextDelegate
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringListener
import com.facebook.rebound.SpringSystem
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlin.math.abs

class SingerFineTuningView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.singer_fine_tuning, this)
    }

    /**
     * Replaces the animation text "28" in the tongue animation with the current number. It is
     * created in onAttachedToWindow, and updateProgressText dereferences it with !!, so text
     * updates must not happen before attach.
     */
    private var textDelegate: TextDelegate? = null

    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Tongue progress captured at finger down and finger up; handleMove adds drag offsets to it,
     * so each drag is relative to where the tongue was when the drag began.
     */
    private var currentProgress = 0f

    /**
     * Integer window that tongue progress 0.3478..1 maps onto, set by calculateMinProgress. Both
     * stay 0 until updateSlider runs, so any drag before that reports 0.
     */
    private var minProgress = 0
    private var maxProgress = 0

    /**
     * Finger Y at ACTION_DOWN, in container coordinates; handleMove measures drag distance from
     * it.
     */
    private var downY = 0f

    /**
     * Receives every new integer from updateSliderProgress, whether it comes from dragging,
     * updateSlider or tuneSliderProgress.
     */
    private var onProgressChanged: ((Int) -> Unit)? = null

    fun setOnProgressChanged(onProgressChanged: ((Int) -> Unit)?) {
        this.onProgressChanged = onProgressChanged
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // ----- 获取屏幕宽高 -----
        val dm = resources.displayMetrics
        screenWidth = dm.widthPixels
        // screenHeight sets drag sensitivity in handleMove: a third of it spans the full slider
        // range.
        screenHeight = dm.heightPixels

        // ----- 初始化舌头动画 -----
        findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).apply {
            setAnimation("singer/singer_fine_tuning_below.json")
        }
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).apply {
            setAnimation("singer/singer_fine_tuning_tongue.json")
            setRenderMode(RenderMode.HARDWARE)
        }
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongueBorder).apply {
            setAnimation("singer/singer_fine_tuning_border.json")
            setRenderMode(RenderMode.HARDWARE)
        }

        // ----- 范围 0.3478 ~ 1.0f -----
        findViewById<FrameLayout>(R.id.container).setOnTouchListener { _, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downY = event.y
                    // Starts each drag from the tongue's real progress, which updateSlider or an
                    // earlier drag may have changed.
                    currentProgress = findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress
                }
                MotionEvent.ACTION_MOVE -> {
                    handleMove(event)
                }
                MotionEvent.ACTION_UP -> {
                    // Stores the end position so the next gesture continues from it, then wobbles
                    // the tongue.
                    currentProgress = findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress
                    startShake()
                }
            }
            // Consuming every event keeps the container receiving MOVE and UP after DOWN.
            true
        }

        // ----- update sliderProgressText -----
        textDelegate = TextDelegate(findViewById<LottieAnimationView>(R.id.singerFineTuningTongue))
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).setTextDelegate(textDelegate)
        // Shows no number until the first updateProgressText supplies one.
        textDelegate!!.setText("28","")
    }

    /**
     * The springs and listeners are built once and reused; later calls only reset them. Each
     * spring jumps to 5 and settles at 0, so the tongue's translationY starts 5 px down and
     * oscillates back. The second spring has friction 5 instead of 10, so it rings longer.
     */
    private fun startShake() {
        if (tongueSpringListener == null) {
            tongueSpringListener = TongueBodySpringListener()
        }
        if (tongueShakeSpring == null) {
            tongueShakeSpring = springSystem.createSpring()
            val config = SpringConfig(1000.0, 10.0)
            tongueShakeSpring!!.setSpringConfig(config)
            tongueShakeSpring!!.addListener(tongueSpringListener)
        }
        tongueShakeSpring!!.setCurrentValue(5.0)
        tongueShakeSpring!!.setEndValue(0.0)

        if (tongueNumberSpringListener == null) {
            tongueNumberSpringListener = TongueNumberBodySpringListener()
        }
        if (tongueNumberShakeSpring == null) {
            tongueNumberShakeSpring = springSystem.createSpring()
            val config = SpringConfig(1000.0, 5.0)
            tongueNumberShakeSpring!!.setSpringConfig(config)
            tongueNumberShakeSpring!!.addListener(tongueNumberSpringListener)
        }
        tongueNumberShakeSpring!!.setCurrentValue(5.0)
        tongueNumberShakeSpring!!.setEndValue(0.0)
    }

    /**
     * Shared by both springs. removeAllListeners destroys the springs and nulls these fields, so
     * startShake rebuilds them on its next call.
     */
    private val springSystem = SpringSystem.create()
    private var tongueShakeSpring: Spring? = null
    private var tongueSpringListener: SpringListener? = null
    private var tongueNumberShakeSpring: Spring? = null
    private var tongueNumberSpringListener: SpringListener? = null

    private inner class TongueBodySpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring?) {
            val value = spring!!.currentValue.toFloat()
            // 舌头 Y 轴方向抖动
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).translationY = value
        }
    }

    /**
     * Writes the same tongue translationY as TongueBodySpringListener, so while both springs run
     * they set the same property.
     */
    private inner class TongueNumberBodySpringListener : SimpleSpringListener() {
        override fun onSpringUpdate(spring: Spring?) {
            val value = spring!!.currentValue.toFloat()
            // 舌头 Y 轴方向抖动
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).translationY = value
        }
    }

    /**
     * Turns the drag since ACTION_DOWN into tongue progress. It first resets the tongue's allowed
     * range to the whole animation, because animationToEnd and updateSlider narrow it. It then
     * ignores drags under 8 px, so a tap does not move the slider.
     */
    private fun handleMove(event: MotionEvent) {
        // ----- 舌头移动控制 -----
        // 获取位置 0.3478f - 1.0f
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).setMinAndMaxProgress(0f,1f)
        val dy = downY - event.y
        if (abs(dy) < 8f) {
            return
        }
        // 计算比例（上划为正）
        val ratio = dy / (screenHeight / 3f)
        // Dragging up by a third of screenHeight shifts progress by the full span, 0.6522. For
        // example, with screenHeight 2400 and dy 400, ratio is 0.5 and progress rises by 0.3261.
        // Both branches equal currentProgress + ratio × 0.6522.
        var newProgress = if (ratio > 0f) {
            currentProgress + abs(ratio) * 0.6522f
        } else {
            currentProgress - abs(ratio) * 0.6522f
        }
        // Clamps to 0.3478..1, the part of the tongue animation used as the slider.
        newProgress = if (newProgress in 0.3478f..1f) {
            newProgress
        } else if (newProgress > 1f) {
            1f
        } else {
            0.3478f
        }

        // Skips the text update and the callback when clamping leaves the value unchanged, as when
        // pushing past either end.
        if (newProgress != findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress) {
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress = newProgress
            updateSliderProgress(newProgress)
        }
    }

    private fun updateSliderProgress(progress: Float) {
        // Inverse of the mapping in updateSlider: 0.3478 gives minProgress and 1 gives
        // maxProgress. With window 45..55, progress 0.6739 gives about 50, and toInt truncates
        // toward zero.
        val progressInt = (minProgress + (progress - 0.3478f) / 0.6522f * (maxProgress - minProgress)).toInt()
        updateProgressText(progressInt)
        onProgressChanged?.invoke(progressInt)
    }

    private fun updateProgressText(progress: Int) {
        textDelegate!!.setText("28",progress.toString())
    }

    /**
     * Non-null only while an enter or exit animation runs; animationToEnd and animationToStart
     * return early while it is set, so calls made during an animation are ignored.
     */
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * With system animations off, it jumps the base and border to their end and the tongue to
     * 0.3478, and calls onAnimationEnd at once, before the delayed updateSlider.
     */
    fun animationToEnd(progress: Int, onAnimationEnd: (() -> Unit)? = null) {
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).progress = 1f
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongueBorder).progress = 1f
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress = 0.3478f
            // Handler() with no looper argument binds to the calling thread's looper, so this
            // needs a thread that has one, such as the main thread.
            Handler().postDelayed({ updateSlider(progress) }, 200)
            onAnimationEnd?.let { it() }
        } else {
            if (animatorListener != null) return
            findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).let {
                it.speed = abs(it.speed)
                it.playAnimation()
            }
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongueBorder).let {
                it.speed = abs(it.speed)
                it.playAnimation()
            }
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).let {
                // Limits the tongue to its opening segment; updateSlider later sets the range to
                // 0.3478..target.
                it.setMinAndMaxProgress(0f, 0.3478f)
                it.speed = abs(it.speed)
                it.playAnimation()
            }
            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // The base animation's end stands in for all three. The listener removes itself
                // and clears the busy flag before scheduling the slider move.
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).removeAnimatorListener(animatorListener)
                    animatorListener = null
                    Handler().postDelayed({ updateSlider(progress) }, 200)
                    onAnimationEnd?.let { it() }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

            }
            findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).addAnimatorListener(animatorListener)
        }
    }

    /**
     * Reverses the base and border by playing them at negative speed and leaves the tongue as it
     * is. When animations are off, it sets their progress to 0 and calls back at once.
     */
    fun animationToStart(onAnimationEnd: (() -> Unit)? = null) {
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).progress = 0f
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongueBorder).progress = 0f
            onAnimationEnd?.let { it() }
        } else {
            if (animatorListener != null) return
            findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).let {
                it.speed = -abs(it.speed)
                it.playAnimation()
            }
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongueBorder).let {
                it.speed = -abs(it.speed)
                it.playAnimation()
            }
            animatorListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).removeAnimatorListener(animatorListener)
                    animatorListener = null
                    onAnimationEnd?.let { it() }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

            }
            findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).addAnimatorListener(animatorListener)
        }
    }
    /**
     * Picks a ten-step window centred on progress, clamped to 0..96, and stores it in minProgress
     * and maxProgress. Examples: 50 gives 45..55, 3 gives 0..10, 94 gives 86..96.
     */
    private fun calculateMinProgress(progress: Int): Int {
        var min = progress - 5
        var max = progress + 5
        if (min < 0) {
            min = 0
            max = 10
        } else if (max > 96) {
            max = 96
            min = 86
        }
        minProgress = min
        maxProgress = max
        return min
    }

    private fun updateSlider(progress: Int) {
        val min = calculateMinProgress(progress)
        // Places progress within the window: value 50 with min 45 gives 0.3478 + 5 × 0.06522 ≈
        // 0.6739.
        val currentProgress = 0.3478f + (progress - min) * 0.6522f / 10
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress = currentProgress
        } else {
            // Animates forward from 0.3478 to the target by capping the range, instead of setting
            // progress directly.
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).setMinAndMaxProgress(0.3478f, currentProgress)
            findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).apply {
                speed = abs(speed)
                playAnimation()
            }
        }
        // Reports the value immediately, even while the tongue is still animating toward it.
        updateSliderProgress(currentProgress)
    }

    /**
     * Moves the tongue to a fractional value within the current window without animation. For
     * example, 47.5 with minProgress 45 gives about 0.5109. Values outside
     * minProgress..minProgress+10 are not clamped.
     */
    fun tuneSliderProgress(progress: Float) {
        val currentProgress = 0.3478f + (progress - minProgress) * 0.6522f / 10
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).progress = currentProgress
        updateSliderProgress(currentProgress)
    }

    /**
     * Removes the end listener before cancelling, so the cancel cannot run its callback. Clearing
     * the field also unblocks the next animationToEnd or animationToStart.
     */
    fun clearAnimations() {
        removeAllListeners()
        animatorListener?.let { findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).removeAnimatorListener(it) }
        animatorListener = null
        findViewById<LottieAnimationView>(R.id.singerFineTuningBelow).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongue).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.singerFineTuningTongueBorder).cancelAnimation()
    }

    /**
     * Destroys both springs and drops their listeners; startShake recreates them on the next
     * finger lift.
     */
    private fun removeAllListeners() {
        tongueShakeSpring?.destroy()
        tongueShakeSpring = null
        tongueSpringListener = null // 移除监听器
        tongueNumberShakeSpring?.destroy()
        tongueNumberShakeSpring = null
        tongueNumberSpringListener = null
    }
}

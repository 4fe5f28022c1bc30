/*
 * A custom FrameLayout shows a set of Lottie clips (hand, fingers, slider, ball, face) and lets
 * the user drag a container up and down to pick an integer inside a ten-step window, reporting
 * each change through a callback. Touch follows one path: ACTION_DOWN plays a press pose,
 * ACTION_MOVE runs handleMove, and ACTION_UP plays the release pose and records where the
 * container rests. handleMove clamps the container's translation, derives the value, and updates
 * the line, the face frame and the label. animationToEnd plays the intro clips and, when the face
 * clip ends, builds the cover strips, shows the label and places the container for the given value
 * through updateSlider; animationToStart slides and fades the pieces out and rewinds the face.
 * Every coordinate is a reference number times screenWidth / 1242, so onAttachedToWindow must run
 * before any drag or animation, and the line has no size until showCoverView has run.
 */
package com.weltevan.hatool.ui.characters.businessman.view

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlin.math.abs

/**
 * The only constructor takes a non-null AttributeSet, which matches inflation from layout XML. All
 * positions are reference values scaled by screenWidth / 1242. At a 1242 px width the reference
 * numbers are pixels; at a 1080 px width they shrink by a factor of about 0.87.
 */
class BusinessmanFineTuningView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    // 拖动相关属性
    private var downY = 0f
    /**
     * The translation the next drag starts from. Every ACTION_UP refreshes it from the container's
     * y, and updateSlider sets it to the translation it applies; handleMove offsets each drag from
     * it.
     */
    private var manMoveContainerOriginalY = 0f
    /**
     * One press set is reused for every touch. handleActionDown cancels it if it is still running,
     * then refills and starts it again.
     */
    private val animatorSetDown: AnimatorSet = AnimatorSet()
    /**
     * One release set is reused for every touch and handled the same way by handleActionUp.
     */
    private val animatorSetUp: AnimatorSet = AnimatorSet()
    /**
     * The blue bar whose length follows the dragged value. It is created here, but it only gets
     * layout params and a parent in showCoverView, so updateLinePositionAndHeight does nothing
     * before that.
     */
    private val line = View(context)
    /**
     * The label for the current value. onAttachedToWindow adds it to this layout, and it stays at
     * alpha 0 until animationToEnd finishes.
     */
    private val ballText = TextView(context)

    // 添加Lottie动画监听器相关属性
    private var animatorListener: Animator.AnimatorListener? = null

    // 添加Lottie文本委托
    private var sliderDelegate: TextDelegate? = null

    // 添加进度变化回调接口
    private var onProgressChanged: ((Int) -> Unit)? = null
    /**
     * Read from the display metrics in onAttachedToWindow. Until then it is 0, so every scaled
     * coordinate, drag bound and size in this class is 0 too.
     */
    private var screenWidth = 0
    /**
     * Stored here but not read by any method below.
     */
    private var screenHeight = 0

    // 添加进度相关属性
    private var currentProgress: Int = 0
    /**
     * The lower end of the value window. handleMove adds whole steps to it, so a drag reports
     * values from minProgress upward.
     */
    private var minProgress: Int = 0
    /**
     * The upper end of the window: minProgress + 10, but never more than 96. It is only written
     * into the slider text and is not used as a clamp in handleMove.
     */
    private var maxProgress: Int = 0

    /**
     * Inflates the layout with this view as root. The ids looked up below (manHand,
     * manMoveContainer, coverContainer and the others) are therefore found among this view's
     * children.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.businessman_fine_tuning, this)
    }

    /**
     * Stores the callback that handleMove calls each time the integer value changes; passing null
     * stops the reporting.
     */
    fun setOnProgressChanged(listener: ((Int) -> Unit)?) {
        onProgressChanged = listener
    }

    /**
     * Runs on every attach. It reads the screen size, loads the seven Lottie files, blanks
     * placeholder texts, installs the drag listener, and sizes and adds the label. Everything else
     * depends on the screenWidth set here.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Sizes come from the display width in pixels, not from this view's own measured width.
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels

        // 设置Lottie动画
        findViewById<LottieAnimationView>(R.id.manTopFinger).setAnimation("businessman/man_tuning_top_finger.json")
        findViewById<LottieAnimationView>(R.id.manCenterFinger).setAnimation("businessman/man_tuning_center_finger.json")
        findViewById<LottieAnimationView>(R.id.manBottomFinger).setAnimation("businessman/man_tuning_bottom_finger.json")
        findViewById<LottieAnimationView>(R.id.manHand).setAnimation("businessman/man_tuning_hand.json")
        findViewById<LottieAnimationView>(R.id.manSlider).setAnimation("businessman/man_tuning_slider.json")
        findViewById<LottieAnimationView>(R.id.manBall).setAnimation("businessman/man_tuning_ball.json")
        findViewById<LottieAnimationView>(R.id.manFace).setAnimation("businessman/man_tuning_face.json")
        // With Lottie's TextDelegate, setText(input, output) makes any text layer whose text
        // equals input draw output instead.
        val ballTextDelegate = TextDelegate(findViewById<LottieAnimationView>(R.id.manBall))
        findViewById<LottieAnimationView>(R.id.manBall).setTextDelegate(ballTextDelegate)

        sliderDelegate = TextDelegate(findViewById<LottieAnimationView>(R.id.manSlider))
        findViewById<LottieAnimationView>(R.id.manSlider).setTextDelegate(sliderDelegate)

        // Blanks the slider's "40" and "45" texts at attach. updateSlider later maps the same two
        // keys to minProgress and maxProgress.
        sliderDelegate?.setText("40","")
        sliderDelegate?.setText("45","")
        // Blanks the ball clip's "4" and "0" texts; the number is shown by ballText instead.
        ballTextDelegate.setText("4","")
        ballTextDelegate.setText("0", "")


        // 设置拖动监听
        findViewById<FrameLayout>(R.id.manTuningContainer).setOnTouchListener { _, event ->
            // 在动画执行期间屏蔽触控事件
            if (findViewById<LottieAnimationView>(R.id.manFace).isAnimating) {
                // While the face clip is playing, every touch is consumed and ignored, so a drag
                // cannot move the container during animationToEnd's intro.
                return@setOnTouchListener true
            }
            // 处理触控事件
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // The baseline for this gesture. handleMove measures the drag as downY minus
                    // the current y, so moving the finger up gives a positive distance.
                    downY = event.y
                    handleActionDown()
                }

                MotionEvent.ACTION_MOVE -> {
                    handleMove(event)
                }

                // Only ACTION_UP plays the release pose. Other actions, ACTION_CANCEL included,
                // pass through this when with no change.
                MotionEvent.ACTION_UP -> {
                    handleActionUp()
                }
            }
            // Returning true for every event keeps this container receiving the rest of the
            // gesture after ACTION_DOWN.
            true
        }
        // 设置manMoveContainer尺寸
        findViewById<FrameLayout>(R.id.manMoveContainer).layoutParams.width = screenWidth
        // The height keeps a 2208:1242 ratio to the width. For a 1080 px screen that is 1080 /
        // 1242 × 2208 = 1920 px.
        findViewById<FrameLayout>(R.id.manMoveContainer).layoutParams.height =
            ((screenWidth / 1242f) * 2208f).toInt()

        // The slider clip gets the same size as the moving container, so their scaled coordinates
        // line up.
        findViewById<LottieAnimationView>(R.id.manSlider).layoutParams.width = screenWidth
        findViewById<LottieAnimationView>(R.id.manSlider).layoutParams.height =
            ((screenWidth / 1242f) * 2208f).toInt()

        // The label's base x in scaled units. The press and release animations move its
        // translationX between this base and the base plus the press distance.
        ballText.x = (screenWidth/1242f)*796f

        ballText.y = 0f

        ballText.gravity = Gravity.CENTER

        ballText.textSize = 45f

        val typeface = ResourcesCompat.getFont(context, R.font.apercu_medium)

        ballText.typeface = typeface

        ballText.setTextColor(ContextCompat.getColor(context, android.R.color.white))

        // A square label box 224 scaled units per side, which is 194 px at a 1080 px width after
        // truncation.
        ballText.layoutParams = LayoutParams(
            (screenWidth/1242f*224f).toInt(),
            (screenWidth/1242f*224f).toInt()
        )
        // Prevents adding the same TextView twice when the view is attached again. addView throws
        // for a child that already has a parent.
        if (ballText.parent == null) {
            addView(ballText)
        }

        // The label stays invisible until animationToEnd finishes.
        ballText.alpha = 0f
    }

    /**
     * Press feedback. The hand grows to 1.1×, the top and bottom fingers tilt −5° and the centre
     * finger 5°. The centre and bottom fingers, the ball, the label and the line all shift right
     * by one shared distance. This is animated over 300 ms, or set directly when system animations
     * are off.
     */
    private fun handleActionDown() {
        // Cancels a press set that is still running, so a fast re-tap restarts from the fixed
        // start values given to each animator.
        if (animatorSetDown.isRunning) {
            animatorSetDown.cancel()
        }

        // 设置手部动画的缩放中心点
        findViewById<LottieAnimationView>(R.id.manHand).pivotX = 0f
        // Puts the scale pivot at the hand's left edge and part way down its height, so the 1.1×
        // growth spreads rightwards from that point. Before layout the height is 0, which puts the
        // pivot at the top.
        findViewById<LottieAnimationView>(R.id.manHand).pivotY =
            findViewById<LottieAnimationView>(R.id.manHand).height.toFloat() * 0.68115942f

        // 如果用户关闭动画，直接应用缩放效果
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.manHand).scaleX =
                1.1f
            findViewById<LottieAnimationView>(R.id.manHand).scaleY =
                1.1f
            findViewById<LottieAnimationView>(R.id.manTopFinger).rotation =
                -5f
            // The shift shared by the fingers, ball, label and line: about 26.6 px at a 1242 px
            // width.
            val distance = screenWidth * 0.021390375f
            findViewById<LottieAnimationView>(R.id.manCenterFinger).rotation =
                5f
            findViewById<LottieAnimationView>(R.id.manCenterFinger).translationX =
                distance
            findViewById<LottieAnimationView>(R.id.manBottomFinger).rotation =
                -5f
            findViewById<LottieAnimationView>(R.id.manBottomFinger).translationX =
                distance
            findViewById<LottieAnimationView>(R.id.manBall).translationX =
                distance
            // Without animation, the label and line jump straight to their scaled base x (796 and
            // 1068) plus the shift, the same end values the animated branch reaches.
            ballText.translationX =
                (screenWidth / 1242f) * 796f + distance
            line.translationX = (screenWidth / 1242f) * 1068f + distance
        } else {
            // 创建缩放动画，基准为 1 倍，目标为 1.1 倍
            val scaleX = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manHand), "scaleX",
                1.0f, 1.1f
            )
            val scaleY = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manHand), "scaleY",
                1.0f, 1.1f
            )

            // top手指旋转 0 度到 -5 度
            val topRotationAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manTopFinger), "rotation",
                0f, -5f
            )

            // Computed from screenWidth in the same way as the direct branch, so both branches end
            // in the same pose.
            val distance = screenWidth * 0.021390375f

            // center手指旋转 0 度到 5 度，并向右移动 distance
            val centerRotationAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manCenterFinger), "rotation",
                0f, 5f
            )
            val centerTransAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manCenterFinger), "translationX",
                0f, distance
            )

            // bottom手指旋转 0 度到 -5 度，并向右移动 distance
            val bottomRotationAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBottomFinger), "rotation",
                0f, -5f
            )
            val bottomTransAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBottomFinger), "translationX",
                0f, distance
            )

            // 给ManBall添加向右移动的动画效果，移动距离和手指保持一致
            val ballTransAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBall), "translationX",
                1f, distance
            )

            // line水平向右移动
            val lineTransAnim = ObjectAnimator.ofFloat(
                line, "translationX", (screenWidth / 1242f) * 1068f,
                (screenWidth / 1242f) * 1068f + distance
            )

            // ball文字水平向右移动
            val ballTextTransAnim = ObjectAnimator.ofFloat(
                ballText, "translationX", (screenWidth / 1242f) * 796f,
                (screenWidth / 1242f) * 796f + distance
            )

            // The shared set is refilled with this press's ten animators, all started together.
            // The ball runs from translationX 1, the rest value the release and animationToEnd
            // also use.
            animatorSetDown.playTogether(
                scaleX,
                scaleY,
                topRotationAnim,
                centerRotationAnim,
                centerTransAnim,
                bottomRotationAnim,
                bottomTransAnim,
                ballTransAnim,
                lineTransAnim,
                ballTextTransAnim
            )
            animatorSetDown.duration = 300
            animatorSetDown.start()
        }
    }

    /**
     * Release feedback. It mirrors handleActionDown back to rest: scale 1, rotations 0, finger
     * shifts 0, ball at 1, and label and line at their scaled base x. It also records where the
     * container now sits.
     */
    private fun handleActionUp() {
        if (animatorSetUp.isRunning) {
            animatorSetUp.cancel()
        }
        // Saves the container's y, which includes the translationY set by handleMove, as the start
        // of the next drag. It is read before the release pose, which never moves the container
        // vertically.
        manMoveContainerOriginalY = findViewById<FrameLayout>(R.id.manMoveContainer).y
        // 如果用户关闭动画，直接恢复初始状态
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.manHand).scaleX =
                1.0f
            findViewById<LottieAnimationView>(R.id.manHand).scaleY =
                1.0f
            findViewById<LottieAnimationView>(R.id.manTopFinger).rotation =
                0f
            findViewById<LottieAnimationView>(R.id.manCenterFinger).rotation =
                0f
            findViewById<LottieAnimationView>(R.id.manCenterFinger).translationX =
                0f
            findViewById<LottieAnimationView>(R.id.manBottomFinger).rotation =
                0f
            findViewById<LottieAnimationView>(R.id.manBottomFinger).translationX =
                0f
            findViewById<LottieAnimationView>(R.id.manBall).translationX =
                1f
            ballText.translationX =
                (screenWidth / 1242f) * 796f
            line.translationX = (screenWidth / 1242f) * 1068f
        } else {
            // 恢复到原始状态
            val scaleXUp = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manHand), "scaleX",
                1.1f, 1.0f
            )
            val scaleYUp = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manHand), "scaleY",
                1.1f, 1.0f
            )

            val topRotationAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manTopFinger), "rotation",
                -5f, 0f
            )

            // The same shift as the press, so each release animator starts exactly where the press
            // ended.
            val distance = screenWidth * 0.021390375f

            val centerRotationAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manCenterFinger), "rotation",
                5f, 0f
            )
            val centerTransAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manCenterFinger), "translationX",
                distance, 0f
            )

            val bottomRotationAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBottomFinger), "rotation",
                -5f, 0f
            )
            val bottomTransAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBottomFinger), "translationX",
                distance, 0f
            )

            // 给ManBall添加向左返回原始位置的动画效果
            val ballTransAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBall), "translationX",
                distance, 1f
            )

            // line水平向左返回原始位置
            val lineTransAnim = ObjectAnimator.ofFloat(
                line, "translationX", (screenWidth / 1242f) * 1068f + distance,
                (screenWidth / 1242f) * 1068f
            )

            // ball文字水平向左返回原始位置
            val ballTextTransAnim = ObjectAnimator.ofFloat(
                ballText, "translationX", (screenWidth / 1242f) * 796f + distance,
                (screenWidth / 1242f) * 796f
            )

            // All ten release animators run together for 300 ms, as the press set does.
            animatorSetUp.playTogether(
                scaleXUp,
                scaleYUp,
                topRotationAnim,
                centerRotationAnim,
                centerTransAnim,
                bottomRotationAnim,
                bottomTransAnim,
                ballTransAnim,
                lineTransAnim,
                ballTextTransAnim
            )
            animatorSetUp.duration = 300
            animatorSetUp.start()
        }
    }

    /**
     * Turns the vertical drag into a container translation, a value and the matching visuals.
     * Example at a 1242 px width, container at rest and minProgress 0: dragging up 200 px gives
     * targetY = 0 − 200 + 15 = −185, which lies inside [−1204, 0]. Then 185 / 120.4 = 1.54, so the
     * value is 1; the line gets length 185 and the face frame becomes 0.5 + 185/1204 ≈ 0.65.
     */
    private fun handleMove(event: MotionEvent) {
        val moveDistance = downY - event.y
        // Moves shorter than 8 px from the press point change nothing, so a plain tap does not
        // nudge the slider.
        if (abs(moveDistance) < 8f) {
            return
        }
        val bottomPointerPosition =
            getBottomPointerPosition()
        val topPointerPosition =
            getTopPointerPosition()
        // The travel range between the two pointer positions: 1204 scaled units, about 1047 px at
        // a 1080 px width.
        val targetHeight = bottomPointerPosition - topPointerPosition

        // 设置边界，使用图片实际尺寸
        val margin = ((screenWidth / 1242f) * 30f) / 2
        val targetY = manMoveContainerOriginalY - moveDistance + margin
        // Clamps the translation to [−targetHeight, 0]. Dragging down past the rest position stops
        // at 0; dragging up past the full range stops at −targetHeight.
        val targetYPosition = if (targetY > 0) {
            // 向上拖动超出顶部
            0f
        } else if (targetY < -targetHeight) {
            // 向下拖动超出底部
            -targetHeight
        } else {
            // 正常区间
            targetY
        }

        findViewById<FrameLayout>(R.id.manMoveContainer).translationY =
            targetYPosition
        // The label follows the container: 1256 scaled units from the top plus the same
        // translation.
        ballText.translationY =
            (screenWidth / 1242f) * 1256f + targetYPosition

        val deltaY = abs(0 - targetYPosition)

        // Each tenth of the travel range is one step above minProgress, and toInt truncates, so
        // the value only changes after a full step. With minProgress 45 and the container at −617
        // after updateSlider, a further 100 px upward drag gives −617 − 100 + 15 = −702. Then 702
        // / 120.4 = 5.83, so the value is 50.
        val targetProgress =
            (minProgress + deltaY / (targetHeight / 10)).toInt()
        // The line length in pixels is the absolute translation. A length of 30 scaled units or
        // less hides the line.
        val progress = abs(targetYPosition.toInt())
        updateLinePositionAndHeight(progress, bottomPointerPosition)

        // Restores the face clip's upper bound to 1, after animationToEnd narrowed its range to
        // 0–0.25.
        findViewById<LottieAnimationView>(R.id.manFace).setMaxProgress(1.0f)
        // The face frame runs from 0.5 at rest toward 1.5 at full travel. Because targetHeight is
        // a Float, the Int progress is divided as a Float.
        findViewById<LottieAnimationView>(R.id.manFace).progress =
            0.5f + (progress / targetHeight)

        // Only a change of the integer value updates the label and calls onProgressChanged. Moves
        // within one step report nothing.
        if (currentProgress != targetProgress) {
            currentProgress = targetProgress
            updateSliderProgress(targetProgress)
            onProgressChanged?.invoke(targetProgress)
        }
    }

    private fun getBottomPointerPosition():Float{
        // The bottom pointer's reference y. Together with the top pointer it bounds the drag
        // range, and it anchors the bottom end of the line.
        return (screenWidth / 1242f) * 1358f
    }

    private fun getTopPointerPosition():Float{
        // The top pointer's reference y, 154 scaled units. With the bottom pointer at 1358 the
        // range is 1204.
        return (screenWidth / 1242f) * 154f
    }

    // 添加更新滑块的方法
    private fun updateSlider(targetProgress: Int) {
        // Sets the shown value from outside a drag. It recentres the ten-step window, writes min
        // and max into the slider text, and moves the container so the value sits at its step.
        // Example at scale 1 with value 50: the window is 45–55 and the translation is −(5 ×
        // 120.4) − 15 = −617.
        currentProgress = targetProgress

        // The return value is unused; the call matters only for its writes to minProgress and
        // maxProgress.
        calculateMinProgress(targetProgress)

        sliderDelegate?.setText(
            "40",minProgress.toString()
        )

        sliderDelegate?.setText(
            "45",maxProgress.toString()
        )

        updateSliderProgress(targetProgress)
        val bottomPointerPosition = getBottomPointerPosition()
        val topPointerPosition = getTopPointerPosition()
        // A value of 0 skips the half-line offset. Its window starts at 0, so the translation is
        // exactly 0, the same spot as handleMove's top clamp.
        val targetYPosition = if (targetProgress != 0) {
            -(targetProgress - minProgress) * ((bottomPointerPosition - topPointerPosition) / 10) - ((screenWidth / 1242f) * 30f) / 2
        } else {
            // targetProgress为0时不留空位
            -(targetProgress - minProgress) * ((bottomPointerPosition - topPointerPosition) / 10)
        }
        // 如果用户关闭动画，直接应用平移变换
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<FrameLayout>(R.id.manMoveContainer).translationY = targetYPosition
            ballText.translationY = (screenWidth / 1242f) * 1256f + targetYPosition
        } else {
            // 使用ObjectAnimator创建更新后的动画效果
            val animatorSet = AnimatorSet()
            // Animates from 0, not from the current translation, so the container first jumps to
            // rest and then eases to the target over 300 ms, together with the label.
            val moveContainerAnim = ObjectAnimator.ofFloat(
                findViewById<FrameLayout>(R.id.manMoveContainer), "translationY",
                0f, targetYPosition
            )
            moveContainerAnim.interpolator = AccelerateDecelerateInterpolator()
            val ballTextAnim = ObjectAnimator.ofFloat(
                ballText, "translationY",
                (screenWidth / 1242f) * 1256f, (screenWidth / 1242f) * 1256f + targetYPosition
            )
            ballTextAnim.interpolator = AccelerateDecelerateInterpolator()

            animatorSet.playTogether(moveContainerAnim, ballTextAnim)
            animatorSet.duration = 300
            animatorSet.start()
        }

        // The next drag starts from this translation, and handleMove adds its 15-unit margin
        // again. For the line call below, at scale 1 with value 50, it gets 5 × 120.4 − 15 = 587,
        // which gives height 617, the same length as the translation.
        manMoveContainerOriginalY = targetYPosition

        // 更新线条位置和高度
        updateLinePositionAndHeight(((targetProgress - minProgress) * ((bottomPointerPosition - topPointerPosition) / 10) - ((screenWidth / 1242f) * 30f) / 2).toInt(), bottomPointerPosition)
    }

    // 添加更新线条位置和高度的方法
    private fun updateLinePositionAndHeight(progress: Int, bottomPointerPosition: Float) {
        // Grows the line upward from a fixed bottom. The height is progress plus 30 scaled units,
        // and y is bottomPointerPosition − height + 15. At scale 1, progress 185 gives height 215
        // and y 1158, so the bottom edge stays at 1373. Nothing happens while the line has no
        // layout params, that is before showCoverView.
        val params = line.layoutParams
        if (params != null) {
            // 计算线条高度：progress + 30f
            val lineHeight = progress.toFloat()

            // Lengths of 30 scaled units or less collapse the line to height 0 instead of drawing
            // a stub.
            if (lineHeight > ((screenWidth / 1242f) * 30f)) {
                // 更新线条高度
                params.height = (lineHeight+((screenWidth / 1242f) * 30f)).toInt()
                // Setting the params again makes the view request a new layout, so the height
                // change takes effect.
                line.layoutParams = params

                // 更新线条位置：y = bottomPointerPosition - 线条高度 + 线宽的一半
                val newY = bottomPointerPosition - line.layoutParams.height + ((screenWidth / 1242f) * 30f) / 2
                line.y = newY
            } else {
                params.height = 0
                line.layoutParams = params
            }
        }
    }

    // 更新滑块进度显示
    private fun updateSliderProgress(progress: Int) {
        // The label shows the plain integer. It is called from handleMove, updateSlider and
        // animationToEnd.
        ballText.text = progress.toString()
    }

    // 计算最小进度值
    private fun calculateMinProgress(targetProgress: Int): Int {
        // 计算范围：目标进度位于范围的中间位置
        var minValueTemp = targetProgress - 5

        // 检查最小值是否小于0
        if (minValueTemp < 0) {
            // The window cannot start below 0: value 3 gives 0–10.
            minValueTemp = 0
        }

        // 检查最大值是否超过96
        var maxValueTemp = minValueTemp + 10
        // The window cannot end above 96: value 93 gives 88–98, which is shifted to 86–96. In the
        // middle, value 50 gives 45–55.
        if (maxValueTemp > 96) {
            maxValueTemp = 96
            minValueTemp = maxValueTemp - 10
        }

        // Stored in the fields read by handleMove and by updateSlider's slider text.
        minProgress = minValueTemp
        maxProgress = maxValueTemp

        return minValueTemp
    }

    /**
     * Brings the tool in. It resets alphas and translations, then plays the seven Lottie clips,
     * with the face stopping at 0.25. When the face clip ends it draws the cover strips, shows the
     * label, calls updateSlider(progress) and then onCompleted. With animations off the end frames
     * are set and the same steps run before returning.
     */
    fun animationToEnd(progress: Int, onCompleted: () -> Unit) {
        ballText.alpha = 0f
        line.alpha = 1.0f
        findViewById<LottieAnimationView>(R.id.manBall).alpha = 1.0f
        // 设置滑块Lottie动画透明度为1.0f
        findViewById<LottieAnimationView>(R.id.manSlider).alpha = 1.0f

        // SET ALL Views translateX to 0f before animation
        findViewById<LottieAnimationView>(R.id.manHand).translationX = 0f
        findViewById<LottieAnimationView>(R.id.manTopFinger).translationX = 0f
        findViewById<LottieAnimationView>(R.id.manCenterFinger).translationX = 0f
        findViewById<LottieAnimationView>(R.id.manBottomFinger).translationX = 0f
        // Puts the container back at translation 0, so updateSlider's animation, which starts from
        // 0, starts where the view already is.
        findViewById<FrameLayout>(R.id.manMoveContainer).translationY = 0f
        findViewById<LottieAnimationView>(R.id.manBall).translationX = 1f
        // Until updateSlider runs at the end, the label text shows the current minProgress.
        updateSliderProgress(minProgress)

        if (DeviceUtils.isAnimationOff(context)) {
            // 直接设置到动画的结束帧
            //manTopFinger结束progress为1.00f
            findViewById<LottieAnimationView>(R.id.manTopFinger).progress = 1.0f
            //manCenterFinger结束progress为1.00f
            findViewById<LottieAnimationView>(R.id.manCenterFinger).progress = 1.0f
            //manBottomFinger结束progress为1.00f
            findViewById<LottieAnimationView>(R.id.manBottomFinger).progress = 1.0f
            //manHand结束progress为1.00f
            findViewById<LottieAnimationView>(R.id.manHand).progress = 1.0f
            //manSlider结束progress为1.00f
            findViewById<LottieAnimationView>(R.id.manSlider).progress = 1.0f
            //manFace结束progress为0.25f
            findViewById<LottieAnimationView>(R.id.manFace).progress = 0.25f
            //manBall结束progress为1.00f
            findViewById<LottieAnimationView>(R.id.manBall).progress = 1.0f
            // Both branches apply these steps in the same order: label visible, cover strips,
            // slider position, and onCompleted last.
            ballText.alpha = 1f
            showCoverView()
            updateSlider(progress)
            onCompleted()
        } else {
            // A non-null listener means an intro is still playing. A second call then starts
            // nothing, and its onCompleted is never called.
            if (animatorListener == null) {
                findViewById<LottieAnimationView>(R.id.manTopFinger).playAnimation()
                findViewById<LottieAnimationView>(R.id.manCenterFinger).playAnimation()
                findViewById<LottieAnimationView>(R.id.manBottomFinger).playAnimation()
                findViewById<LottieAnimationView>(R.id.manHand).playAnimation()
                findViewById<LottieAnimationView>(R.id.manSlider).playAnimation()
                // The face clip stops at 0.25, and its end fires the listener below. handleMove
                // later widens the range again.
                findViewById<LottieAnimationView>(R.id.manFace).setMinAndMaxProgress(0f, 0.25f)
                findViewById<LottieAnimationView>(R.id.manFace).playAnimation()
                findViewById<LottieAnimationView>(R.id.manBall).playAnimation()
                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        //nothing
                    }

                    // Removes and clears itself first, so a later animationToEnd passes the null
                    // check and can run again.
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LottieAnimationView>(R.id.manFace).removeAnimatorListener(
                            animatorListener
                        )
                        animatorListener = null
                        showCoverView()
                        ballText.alpha = 1f
                        updateSlider(progress)
                        onCompleted()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        //nothing
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        //nothing
                    }

                }
                // Only the face clip carries the listener; the ends of the other clips are not
                // awaited.
                findViewById<LottieAnimationView>(R.id.manFace).addAnimatorListener(
                    animatorListener
                )
            }
        }
    }

    /**
     * Takes the tool out. startReverseAnimation slides the hand and fingers left by the
     * container's width and fades the ball, slider and line. The face rewinds from 0.25 to 0 over
     * one second, then every clip is set to frame 0 and onCompleted runs. With animations off, all
     * of this happens before returning.
     */
    fun animationToStart(onCompleted: () -> Unit) {
        startReverseAnimation()
        if (DeviceUtils.isAnimationOff(context)) {
            // 直接设置到起始帧
            findViewById<LottieAnimationView>(R.id.manFace).progress = 0f
            // FingerImageViews 设置到起始状态
            findViewById<LottieAnimationView>(R.id.manTopFinger).progress = 0f
            findViewById<LottieAnimationView>(R.id.manCenterFinger).progress = 0f
            findViewById<LottieAnimationView>(R.id.manBottomFinger).progress = 0f
            findViewById<LottieAnimationView>(R.id.manHand).progress = 0f
            findViewById<LottieAnimationView>(R.id.manSlider).progress = 0f
            findViewById<LottieAnimationView>(R.id.manFace).progress = 0f
            findViewById<LottieAnimationView>(R.id.manBall).progress = 0f
            // 执行完成回调
            onCompleted()
        } else {
            // 开启动画获得用户体验
            // manFace动画，从进度0.25倒放到0
            findViewById<LottieAnimationView>(R.id.manFace).progress = 0.25f

            // 在进度0.25的基础上播放到0，实现倒放效果
            val faceAnimator = ValueAnimator.ofFloat(0.25f, 0f)
            // The face clip is driven by hand because it has to run from 0.25 down to 0. The 300
            // ms slide-out runs alongside it.
            faceAnimator.duration = 1000L
            faceAnimator.addUpdateListener { animation ->
                findViewById<LottieAnimationView>(R.id.manFace).progress =
                    animation.animatedValue as Float
            }
            faceAnimator.start()

            // 监听manFace动画结束事件，然后将所有元素设置到起始位置
            faceAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    //nothing
                }

                override fun onAnimationEnd(animation: Animator) {
                    // 播放结束后将所有Finger ImageView和Lottie动画设置到进度0帧
                    // FingerImageViews 设置到起始状态
                    findViewById<LottieAnimationView>(R.id.manFace).removeAnimatorListener(
                        animatorListener
                    )
                    // Detaches and clears any intro listener still registered on the face clip, so
                    // the next animationToEnd is not stopped by its null check.
                    animatorListener = null
                    findViewById<LottieAnimationView>(R.id.manTopFinger).progress = 0f
                    findViewById<LottieAnimationView>(R.id.manCenterFinger).progress = 0f
                    findViewById<LottieAnimationView>(R.id.manBottomFinger).progress = 0f
                    findViewById<LottieAnimationView>(R.id.manHand).progress = 0f
                    findViewById<LottieAnimationView>(R.id.manSlider).progress = 0f
                    findViewById<LottieAnimationView>(R.id.manFace).progress = 0f
                    findViewById<LottieAnimationView>(R.id.manBall).progress = 0f
                    // onCompleted runs only after every clip has been set back to frame 0.
                    onCompleted()
                }

                override fun onAnimationCancel(animation: Animator) {
                    //nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    //nothing
                }
            })
        }
    }

    // 添加相反的动画效果（向左移动并淡出）
    private fun startReverseAnimation() {
        // 如果用户关闭动画，直接应用最终状态
        if (DeviceUtils.isAnimationOff(context)) {
            // 直接主限器和滑块Lottie动画透明度
            findViewById<LottieAnimationView>(R.id.manBall).alpha = 0f
            // With animations off, the ball and slider are hidden at once, and the hand and
            // fingers move left by the container's current width.
            findViewById<LottieAnimationView>(R.id.manSlider).alpha = 0f
            // 所有元素水平向左移动屏幕宽度
            findViewById<LottieAnimationView>(R.id.manHand).translationX =
                -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            findViewById<LottieAnimationView>(R.id.manTopFinger).translationX =
                -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            findViewById<LottieAnimationView>(R.id.manCenterFinger).translationX =
                -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            findViewById<LottieAnimationView>(R.id.manBottomFinger).translationX =
                -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            // 添加透明度
            line.alpha = 0.0f
            // ballText is hidden only in this branch; the animated branch leaves its alpha
            // unchanged.
            ballText.alpha = 0.0f
        } else {
            // 主限器和滑块Lottie动画透明度过渡到0.0f
            val ballAlphaAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBall), "alpha",
                1f, 0f
            )
            val sliderAlphaAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manSlider), "alpha",
                1f, 0f
            )

            // 向左移动屏幕宽度，并淡出
            val handTranslateAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manHand), "translationX",
                0f, -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            )

            val topFingerTranslateAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manTopFinger), "translationX",
                0f, -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            )

            val centerFingerTranslateAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manCenterFinger), "translationX",
                0f, -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            )

            val bottomFingerTranslateAnim = ObjectAnimator.ofFloat(
                findViewById<LottieAnimationView>(R.id.manBottomFinger), "translationX",
                0f, -findViewById<FrameLayout>(R.id.manMoveContainer).width.toFloat()
            )
            // 添加透明过渡动画
            val lineAlphaAnim = ObjectAnimator.ofFloat(
                line, "alpha",
                1f, 0f
            )

            // All seven animators run together for 300 ms with ease-in-out. The shift uses the
            // container's width, which equals screenWidth once onAttachedToWindow's size has been
            // laid out.
            val reverseAnimatorSet = AnimatorSet()
            reverseAnimatorSet.playTogether(
                ballAlphaAnim,
                sliderAlphaAnim,
                handTranslateAnim,
                topFingerTranslateAnim,
                centerFingerTranslateAnim,
                bottomFingerTranslateAnim,
                lineAlphaAnim
            )
            reverseAnimatorSet.interpolator = AccelerateDecelerateInterpolator()
            reverseAnimatorSet.duration = 300
            reverseAnimatorSet.start()
        }
    }

    /**
     * Rebuilds the cover layer. It clears coverContainer, so repeated calls do not stack strips,
     * and re-adds the line at scaled x 1068 and y 170, 30 units wide. It then adds ten strips in
     * the background colour at the same x and width. In a FrameLayout, children added later draw
     * above earlier ones, so the strips hide the line where they overlap, between y 170 and 1344
     * (1240 + 104).
     */
    private fun showCoverView() {
        findViewById<FrameLayout>(R.id.coverContainer).removeAllViews()

        line.x = (screenWidth / 1242f) * 1068f
        line.y = (screenWidth / 1242f) * 170f
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.ball_blue))
        // The line starts with height 0; it only shows once updateLinePositionAndHeight gives it a
        // height above zero.
        line.layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), 0)
        findViewById<FrameLayout>(R.id.coverContainer).addView(line)

        // 1
        val coverView1 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 170f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 86f).toInt())
        }
        // Each strip is a new View with a fixed scaled y and height; no strip is kept between
        // calls.
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView1)

        // 3
        val coverView3 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 285.5f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 91.2f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView3)

        // 5
        val coverView5 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 407.2f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 83f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView5)

        // 7
        val coverView7 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 521f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 83f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView7)

        // 9
        val coverView9 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 634f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 87.2f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView9)

        // 11
        val coverView11 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 752f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 94f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView11)

        // 13
        val coverView13 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 877f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 87f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView13)

        // 15
        val coverView15 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 992.8f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 84.5f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView15)

        // 17
        val coverView17 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 1106.8f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 103.2f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView17)

        // 19
        val coverView19 = View(context).apply {
            x = (screenWidth / 1242f) * 1068f
            y = (screenWidth / 1242f) * 1240f
            setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            layoutParams = LayoutParams((screenWidth / 1242f * 30f).toInt(), (screenWidth / 1242f * 104f).toInt())
        }
        findViewById<FrameLayout>(R.id.coverContainer).addView(coverView19)

    }

    /**
     * 清理所有Lottie动画
     */
    fun clearAnimations() {
        // 取消所有Lottie动画
        findViewById<LottieAnimationView>(R.id.manTopFinger).cancelAnimation()
        // Stops only the seven Lottie clips. The AnimatorSets and the ValueAnimator created in
        // this class are not touched.
        findViewById<LottieAnimationView>(R.id.manCenterFinger).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.manBottomFinger).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.manHand).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.manSlider).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.manBall).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.manFace).cancelAnimation()
    }
}

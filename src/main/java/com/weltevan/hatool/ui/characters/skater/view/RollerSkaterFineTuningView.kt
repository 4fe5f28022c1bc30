/*
 * Draws a rotary fine-tuning dial over a Lottie animation and turns circular drags on it into a
 * number above the dial's minimum. On attach it sizes the animation, the three colored views, the
 * progress label and the pointer from fixed design coordinates scaled to the screen width.
 * updateTuneNumber fixes minProgress and writes the dial's number layers, so it must run before
 * animationToEnd, which sets curDegree inside 270..360 from a given progress and plays the dial
 * in. After that, each drag step is measured as a signed angle around the pointer pivot, added to
 * curDegree if the sum stays in range, and mapped back to a value reported through
 * onProgressChanged and the label. animationToStart plays the dial out, and the animatorListener
 * field blocks a second transition until the running one ends or clearAnimations is called.
 */
package com.weltevan.hatool.ui.characters.skater.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.TextDelegate
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import com.weltevan.toolbox.util.DpUtils
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * The pointer works in rotation degrees between these bounds; 270 maps to minProgress + 10 and 360
 * to minProgress, so the 90 degrees span ten steps of nine degrees each.
 */
private const val MIN_DEGREE = 270f
private const val MAX_DEGREE = 360f
/**
 * Design canvas size; the label and pointer positions below are in this canvas and are scaled by
 * screenWidth / WIDTH_DESIGN, so that layout follows only the screen width.
 */
private const val WIDTH_DESIGN = 1242
private const val HEIGHT_DESIGN = 2208
private const val LABEL_LEFT_MARGIN = 338f
private const val LABEL_TOP_MARGIN = 504f
private const val LABEL_SIZE = 260
/**
 * Pivot of the pointer in design coordinates; POINTER_HEIGHT is twice POINTER_TOP_Y, so the
 * pointer runs equally far above and below the pivot.
 */
private const val POINTER_CENTER_Y = 636f
private const val POINTER_CENTER_X = 468f
private const val POINTER_TOP_Y = 406f
private const val POINTER_WIDTH = 10f
private const val POINTER_HEIGHT = 812f
/**
 * POINTER_MARGIN and POINTER_WIDTH are converted from dp, unlike the design-pixel values around
 * them.
 */
private const val POINTER_MARGIN = 6
/**
 * Sizes for the colored top views; calculateTopView scales them against a 618-pixel reference
 * width rather than WIDTH_DESIGN.
 */
private const val BLUE_VIEW_WIDTH = 110
private const val BLUE_VIEW_HEIGHT = 150
private const val RED_VIEW_WIDTH = 350
private const val RED_VIEW_HEIGHT = 90
private const val BLACK_VIEW_WIDTH = 350
private const val BLACK_VIEW_HEIGHT = 60

class RollerSkaterFineTuningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

    /**
     * Inflating into this FrameLayout makes the layout's ids reachable through this view's
     * findViewById in every later method.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.rocket_skater_fine_tuning, this)
    }

    private var textLayout: LinearLayout? = null
    private var progressLabel: TextView? = null

    // Lowest value shown on the dial
    private var minProgress = 0

    // Calculate how many degrees rotated
    private var curDegree = 0f
    /**
     * changeDegree holds the signed step from the last move event; curDegree stays 0 until
     * animationToEnd sets it, and touch steps only change it while the sum stays within
     * MIN_DEGREE..MAX_DEGREE.
     */
    private var changeDegree = 0f

    /**
     * Latest touch position in the container's coordinates, written before each event is
     * dispatched.
     */
    private var curTouchX = 0f
    private var curTouchY = 0f

    // Variable that needs to be saved
    private var saveX = 0f
    /**
     * saveX/saveY hold the previous touch point, so each move measures only the angle since the
     * last event; centerX/centerY are the pointer pivot in pixels, set in
     * calculateTextNumberPosition.
     */
    private var saveY = 0f
    private var centerX = 0f
    private var centerY = 0f

    // LottieComposition animator listener
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * Created on attach and shared between the Lottie view and updateTuneNumber, whose non-null
     * assertion throws if it runs before attachment.
     */
    private var textDelegate: TextDelegate? = null

    // Display size
    private var screenWidth = 0
    private var screenHeight = 0

    // For pointer image rotate
    private val m: Matrix = Matrix()

    /**
     * Called with the mapped value on every move event, even when the step was rejected and the
     * pointer did not turn.
     */
    var onProgressChanged: ((Int) -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<LottieAnimationView>(R.id.rollerFineTuning).run {

            // Setup LottieAnimationView
            setRenderMode(RenderMode.HARDWARE)
            enableMergePathsForKitKatAndAbove(true)
            setAnimation("roller/roller_fine_tune.json")

            // Set the number TextDelegate to dynamic TEXT Number layer
            this@RollerSkaterFineTuningView.textDelegate = TextDelegate(this)

            // Scale the LottieAnimationView to the screen width keeping the design aspect ratio
            val displayMetrics = resources.displayMetrics
            // With a 1080-pixel-wide screen the height becomes 1080 / 1242 * 2208, about 1920,
            // truncated by toInt.
            screenWidth = displayMetrics.widthPixels
            screenHeight = displayMetrics.heightPixels
            layoutParams.width = screenWidth
            layoutParams.height =
                ((screenWidth.toFloat() / WIDTH_DESIGN) * HEIGHT_DESIGN).toInt()

            setTextDelegate(this@RollerSkaterFineTuningView.textDelegate)
        }

        findViewById<FrameLayout>(R.id.container).run {
            // Returning true for every action keeps the gesture with the container, so later move
            // events keep arriving.
            setOnTouchListener { _, event ->
                curTouchX = event.x
                curTouchY = event.y

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        saveTouchPoint() // The initial touch operation

                        true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // If not the initial operation, perform according to the degree
                        handleTouchMove()

                        true
                    }

                    else -> true
                }
            }
        }

        // Make this view fill the screen
        val lp = this.layoutParams
        // screenWidth and screenHeight are filled in the Lottie block above, so this sizing must
        // stay after it.
        lp.width = screenWidth
        lp.height = screenHeight
        this.layoutParams = lp

        // Scale the colored top views to the screen width
        calculateTopView()

        // Create the progress label and place the pointer
        calculateTextNumberPosition()
    }

    private fun calculateTopView() {
        // Each top view gets its constant times screenWidth / 618; with a 1236-pixel screen the
        // ratio is 0.5 and the red view becomes 700 by 180 pixels.
        val ratio: Float = 618f / screenWidth.toFloat()

        findViewById<View>(R.id.redView).run {
            layoutParams.width = (RED_VIEW_WIDTH / ratio).toInt()
            layoutParams.height = (RED_VIEW_HEIGHT / ratio).toInt()
        }

        findViewById<View>(R.id.blackView).run {
            layoutParams.width = (BLACK_VIEW_WIDTH / ratio).toInt()
            layoutParams.height = (BLACK_VIEW_HEIGHT / ratio).toInt()
        }

        findViewById<View>(R.id.blueView).run {
            layoutParams.width = (BLUE_VIEW_WIDTH / ratio).toInt()
            layoutParams.height = (BLUE_VIEW_HEIGHT / ratio).toInt()
        }
    }

    private fun calculateTextNumberPosition() {
        textLayout = LinearLayout(context).apply {
            // Example at 1080 pixels wide: the ratio is about 0.87, so the box sits near (294,
            // 438) and is about 226 pixels square.
            val ratio: Float = screenWidth.toFloat() / WIDTH_DESIGN

            x = LABEL_LEFT_MARGIN * ratio
            y = LABEL_TOP_MARGIN * ratio
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams((LABEL_SIZE * ratio).toInt(), (LABEL_SIZE * ratio).toInt())
            this@RollerSkaterFineTuningView.addView(this)
            progressLabel = TextView(context).apply {
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setTextSize(40f)
                text = "0"
                setTextColor(Color.parseColor("#D6C447"))
                setTextFont(this, "fonts/apercu_bold.otf")
                addView(this)
            }

            progressLabel?.layoutParams = LinearLayout.LayoutParams((LABEL_SIZE * ratio).toInt(), (LABEL_SIZE * ratio).toInt())
        }

        // The same scaling applies to the pivot: at 1080 pixels wide centerX is about 407 and
        // centerY about 553.
        centerX = POINTER_CENTER_X * (screenWidth.toFloat() / WIDTH_DESIGN)
        centerY = POINTER_CENTER_Y * (screenWidth.toFloat() / WIDTH_DESIGN)
        findViewById<ImageView>(R.id.rollerPointer).run {
            // The top sits the scaled POINTER_TOP_Y above the pivot plus one margin, and the
            // height removes two margins, so the view's vertical midpoint stays on centerY.
            x = centerX - dpToPixels(POINTER_WIDTH) / 2
            y = centerY - POINTER_TOP_Y * (screenWidth.toFloat() / WIDTH_DESIGN) + DpUtils.dp2px(resources, POINTER_MARGIN)
            layoutParams.height =
                (POINTER_HEIGHT * (screenWidth.toFloat() / WIDTH_DESIGN) - DpUtils.dp2px(resources, POINTER_MARGIN) * 2).toInt()
        }
    }

    /**
     * Converts dp to pixels with the current display density.
     */
    private fun dpToPixels(dpValue: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue, context.resources.displayMetrics
        )

    private fun setTextFont(textView: TextView, fontPath: String) {
        textView.typeface = Typeface.createFromAsset(context.assets, fontPath)
    }

    private fun saveTouchPoint() {
        saveX = curTouchX
        saveY = curTouchY
    }

    /**
     * The step is measured from saveX/saveY, so this relies on an earlier saveTouchPoint in the
     * same gesture.
     */
    private fun handleTouchMove() {
        changeDegree = getActionDegrees(
            centerX, centerY,
            saveX, saveY, curTouchX, curTouchY
        ).toFloat()
        val tempDegree: Float = curDegree + changeDegree
        // A step that would leave the range is dropped whole rather than clamped; a NaN step from
        // getActionDegrees also fails this check.
        if (tempDegree in MIN_DEGREE..MAX_DEGREE) {
            // Snap to the range bounds near the edges
            optimize(tempDegree)

            animationToDegree() // Rotate the pointer to the new degree
        }
        // Saving the point even when the step was dropped keeps the rejected angle from adding up
        // on the next event.
        saveTouchPoint()
        // curDegree 270 gives minProgress + 10, 315 gives minProgress + 5 and 360 gives
        // minProgress; toInt cuts off any fraction.
        val progress = minProgress + abs(90 - (curDegree - MIN_DEGREE)) / 9 // Map the pointer angle to a value above the dial minimum

        onProgressChanged?.invoke(progress.toInt())
        updateProgressLabel(progress.toInt())
    }

    // Rotate animation
    private fun animationToDegree() {
        // Set the next rotation degree
        m.setRotate(curDegree, centerX, centerY)
        findViewById<ImageView>(R.id.rollerPointer).imageMatrix = m
        findViewById<ImageView>(R.id.rollerPointer).rotation = curDegree
    }

    private fun optimize(tempDegree: Float) {
        // Values within one degree of a bound snap to it: 359.4 becomes 360, 270.8 becomes 270 and
        // 300 stays.
        if (tempDegree > (MAX_DEGREE - 1)) {
            curDegree = MAX_DEGREE
        } else if (tempDegree < (MIN_DEGREE + 1)) {
            curDegree = MIN_DEGREE
        } else {
            curDegree = tempDegree
        }
    }

    // Signed angle between the previous and the current touch point around the center
    private fun getActionDegrees(
        centerX: Float,
        centerY: Float,
        saveX: Float,
        saveY: Float,
        curX: Float,
        curY: Float
    ): Double {
        // Side lengths of the triangle formed by the center and the two touch points; the law of
        // cosines then gives the unsigned angle at the center in degrees.
        val startLineLength = sqrt(((saveX - curX) * (saveX - curX) + (saveY - curY) * (saveY - curY)).toDouble())
        val centerLineALength = sqrt(((centerX - curX) * (centerX - curX) + (centerY - curY) * (centerY - curY)).toDouble())
        val centerLineBLength = sqrt(((centerX - saveX) * (centerX - saveX) + (centerY - saveY) * (centerY - saveY)).toDouble())
        // If either point equals the center, a side length is zero and the result is NaN.
        var degree = Math.acos((centerLineALength * centerLineALength + centerLineBLength * centerLineBLength - startLineLength * startLineLength) / (2 * centerLineALength * centerLineBLength)) * 180 / Math.PI

        // Both points above the center
        if (saveY < centerY && curY < centerY) {
            // Positive means clockwise on screen, since y grows downward; these four blocks cover
            // steps that cross an axis through the center.
            if (saveX < centerX && curX > centerX)
                return degree
            else if (curX <= centerX && centerX <= saveX)
                return -degree
        }
        // Both points below the center
        if (saveY > centerY && curY > centerY) {
            if (saveX < centerX && curX > centerX)
                return -degree
            else if (saveX > centerX && curX < centerX)
                return degree
        }
        // Both points left of the center
        if (saveX < centerX && curX < centerX) {
            if (saveY < centerY && curY > centerY)
                return -degree
            else if (saveY > centerY && curY < centerY)
                return degree
        }
        // Both points right of the center
        if (saveX > centerX && curX > centerX) {
            if (saveY > centerY && curY < centerY)
                return -degree
            else if (saveY < centerY && curY > centerY)
                return degree
        }

        // Steps within one quadrant fall through to a slope comparison: with offsets from the
        // center, save (10, 1) and current (10, 2) give OB 0.1 and OM 0.2, a clockwise move on the
        // right side, so the angle stays positive.
        val OB = (saveY - centerY) / (saveX - centerX)
        val OM = (curY - centerY) / (curX - centerX)

        // In each of these four quadrants a start slope larger than the end slope means the finger
        // moved counterclockwise, so the sign flips.
        if ((saveX > centerX &&
                    saveY > centerY &&
                    curX > centerX &&
                    curY > centerY &&
                    OB > OM) ||
            (saveX > centerX &&
                    saveY < centerY &&
                    curX > centerX &&
                    curY < centerY &&
                    OB > OM) ||
            (saveX < centerX &&
                    saveY < centerY &&
                    curX < centerX &&
                    curY < centerY &&
                    OB > OM) ||
            (saveX < centerX &&
                    saveY > centerY &&
                    curX < centerX &&
                    curY > centerY &&
                    OB > OM)
        ) {
            degree = -degree
        }

        return degree
    }

    private fun updateProgressLabel(value: Int) {
        // Requires the label created on attach.
        progressLabel!!.text = "$value"
    }

    // Fill the dial's number text layers starting from the computed minimum progress
    fun updateTuneNumber(progress: Int) {
        // Each key goes to TextDelegate.setText as the input text and is replaced by a value two
        // above the previous one, starting from the computed minimum.
        val strs = arrayOf("40", "41", "42", "43", "44", "45")
        val calculatedMinProgress = calculateMinProgress(progress)
        strs.forEachIndexed { index, str ->
            textDelegate!!.setText(
                str,
                (calculatedMinProgress + index * 2).toString()
            )
        }
    }

    private fun calculateMinProgress(minProgress: Int): Int {
        var newMinProgress = minProgress

        // Force left and right range 5
        newMinProgress -= 5
        // The result stays within 0..86: 30 gives 25, 3 gives 0 and 95 gives 86, so for 30 the
        // labels read 25, 27 and so on up to 35, minimum to minimum plus 10.
        if (newMinProgress < 0) newMinProgress = 0
        if ((newMinProgress + 10) > (100 - 4)) newMinProgress = 86

        // This is the only write to minProgress, so the touch mapping and animationToEnd use
        // whatever the last updateTuneNumber call left here.
        this.minProgress = newMinProgress

        return newMinProgress
    }

    // Play the animation forward and show the pointer and the label
    fun animationToEnd(progress: Int, onCompleted: () -> Unit) {
        // With animations off, the dial jumps to its last frame and onCompleted runs at once; the
        // pointer and label animators are still started.
        if (DeviceUtils.isAnimationOff(context)) {
            updateProgressLabel(progress)
            // Inverse of the mapping in handleTouchMove: progress 30 with minProgress 25 gives
            // level 0.5 and curDegree 315.
            val level: Float = (10 - (progress - minProgress)).toFloat() / 10
            curDegree = MIN_DEGREE + 90 * level
            startRollerPointerAnimation()
            textAnimIn()
            findViewById<LottieAnimationView>(R.id.rollerFineTuning).progress = 1f
            onCompleted.invoke()
        } else {
            // A call made while another transition's listener is set is ignored, and its
            // onCompleted never runs.
            if (animatorListener == null) {
                updateProgressLabel(progress)
                val level: Float = (10 - (progress - minProgress)).toFloat() / 10
                curDegree = MIN_DEGREE + 90 * level
                startRollerPointerAnimation()
                textAnimIn()
                // Forcing a positive speed undoes the negative speed left by animationToStart, so
                // the animation plays forward.
                findViewById<LottieAnimationView>(R.id.rollerFineTuning).speed =
                    abs(findViewById<LottieAnimationView>(R.id.rollerFineTuning).speed)
                findViewById<LottieAnimationView>(R.id.rollerFineTuning).playAnimation()
                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // The listener removes itself and clears the field before calling onCompleted,
                    // so the callback may start the next transition.
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LottieAnimationView>(R.id.rollerFineTuning).removeAnimatorListener(
                            animatorListener
                        )
                        animatorListener = null
                        onCompleted.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                }
                findViewById<LottieAnimationView>(R.id.rollerFineTuning).addAnimatorListener(
                    animatorListener
                )
            }
        }
    }

    // Play the animation backward and hide the label
    fun animationToStart(onCompleted: () -> Unit) {
        if (DeviceUtils.isAnimationOff(context)) {
            findViewById<LottieAnimationView>(R.id.rollerFineTuning).progress = 0f
            textAnimOut()
            onCompleted.invoke()
        } else {
            if (animatorListener == null) {
                // A negative speed makes playAnimation run the composition from its end back to
                // its start.
                findViewById<LottieAnimationView>(R.id.rollerFineTuning).speed =
                    -abs(findViewById<LottieAnimationView>(R.id.rollerFineTuning).speed)
                findViewById<LottieAnimationView>(R.id.rollerFineTuning).playAnimation()
                textAnimOut()
                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<LottieAnimationView>(R.id.rollerFineTuning).removeAnimatorListener(
                            animatorListener
                        )
                        animatorListener = null
                        onCompleted.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                }
                findViewById<LottieAnimationView>(R.id.rollerFineTuning).addAnimatorListener(
                    animatorListener
                )
            }
        }
    }

    private fun startRollerPointerAnimation() {
        // The pointer turns from 90 degrees to curDegree while fading in over 500 ms.
        val rotation: ObjectAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.rollerPointer),
            "rotation", 90f, curDegree
        )
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.rollerPointer),
            "alpha", 0f, 1f
        )
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.playTogether(rotation, alpha)
        animatorSet.start()
    }

    private fun textAnimIn() {
        // The label slides up from one label height below its place and overshoots slightly;
        // before layout its height is 0, so it does not move.
        val moveToStart: ObjectAnimator =
            ObjectAnimator.ofFloat(progressLabel, "translationY", progressLabel!!.height.toFloat(), 0f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.playTogether(moveToStart)
        animatorSet.start()
    }

    private fun textAnimOut() {
        // Mirror of textAnimIn: the label drops by its own height after a brief pull back.
        val moveToExit: ObjectAnimator =
            ObjectAnimator.ofFloat(progressLabel, "translationY", 0f, progressLabel!!.height.toFloat())
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.interpolator = AnticipateInterpolator()
        animatorSet.playTogether(moveToExit)
        animatorSet.start()
    }

    // Cancel the running Lottie animation
    fun clearAnimations() {
        // Also clears animatorListener, since a cancel does not reach onAnimationEnd.
        findViewById<LottieAnimationView>(R.id.rollerFineTuning).cancelAnimation()
        // Removing the listener and nulling the field re-opens the guard in animationToEnd and
        // animationToStart.
        findViewById<LottieAnimationView>(R.id.rollerFineTuning).removeAnimatorListener(
            animatorListener
        )
        animatorListener = null
    }
}

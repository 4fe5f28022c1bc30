/*
 * Implements a dial for fine tuning a number: dragging around the panel centre turns a pointer
 * between -100 and 100 degrees, and each 20 degrees moves the value by one within an eleven-value
 * window starting at minProgress. A Lottie text delegate labels that window, and five digit views
 * added at run time show the value with roll animations. Every drag move reports the value through
 * onProgressChanged. animationToEnd and animationToStart play the panel forward or backward and
 * share one listener field, so only one transition runs at a time.
 */
package com.weltevan.hatool.ui.characters.woman.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.TextDelegate
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.DeviceUtils
import kotlinx.android.synthetic.main.woman_fine_tuning.view.*
import kotlin.math.abs
import kotlin.math.sqrt

private const val MIN_DEGREE = -100f
private const val MAX_DEGREE = 100f

class WomanFineTuningView(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {
    /**
     * Receives the dial value after every drag move; null stops reporting.
     */
    private var onProgressChanged: ((Int) -> Unit)? = null

    /**
     * Position of the latest touch event, written for every event before its action is handled.
     */
    private var curTouchX = 0F
    private var curTouchY = 0F
    /**
     * Previous touch point; the angle between it and the current point is the rotation applied for
     * one move event.
     */
    private var saveX = 0F
    private var saveY = 0F
    /**
     * Pointer angle in degrees, kept within -100..100 by handleTouchMove and optimize.
     */
    private var curDegree = 0F
    private var changeDegree = 0F
    private var centerX = 0F
    private var centerY = 0F

    /**
     * Lowest value of the label window, written only by calculateMinProgress.
     */
    private var minProgress = 0

    private val m = Matrix()

    /**
     * Digit columns from leftmost to rightmost, recreated by numberPosition each time the panel
     * plays in.
     */
    private var textView1: UpDownTextView? = null
    private var textView2: UpDownTextView? = null
    private var textView3: UpDownTextView? = null
    private var textView4: UpDownTextView? = null
    private var textView5: UpDownTextView? = null

    /**
     * Read when the view is attached; every size and position in numberPosition scales from it.
     */
    private var screenWidth = 0

    init {
        (context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(
            R.layout.woman_fine_tuning,
            this
        )
    }

    fun setOnProgressChanged(onProgressChanged: ((Int) -> Unit)?) {
        this.onProgressChanged = onProgressChanged
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        screenWidth = resources.displayMetrics.widthPixels
        womanFineTuningPanel.run {
            layoutParams.width = screenWidth
            // The divide and multiply by 1334 cancel, so the panel height equals the screen width.
            layoutParams.height = (screenWidth / 1334f * 1334f).toInt()
            setAnimation("woman/woman_fine_tuning_panel.json")
        }
        // updateTuneNumber writes the window labels through this delegate, so the view must be
        // attached before that call.
        textDelegate = TextDelegate(womanFineTuningPanel)
        womanFineTuningPanel.setTextDelegate(textDelegate)

        // Returning true consumes every event, ACTION_DOWN included, so the container keeps
        // receiving the move events of the gesture.
        container.setOnTouchListener { _: View?, event: MotionEvent ->
            curTouchX = event.x
            curTouchY = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //记录按下的点
                    saveTouchPoint()
                }
                MotionEvent.ACTION_MOVE -> {
                    //移动的直接就对图片进行处理
                    handleTouchMove()
                }
            }
            true
        }
    }

    /**
     * Lays out five equally spaced digit columns on one row below womanFineTuningText, with all
     * sizes scaled from the screen width. Horizontal positions are divided by proportion, the
     * ratio of half the screen width to the text's centre x. With the text centred on screen,
     * proportion is 1 and the columns step by fUpDownSize around f5.
     */
    private fun numberPosition() {
        val centerY =
            womanFineTuningText.y + womanFineTuningText.height / 2 + screenWidth / 6.2608695f
        val centerX =
            womanFineTuningText.x + womanFineTuningText.width / 2
        val fUpDownSize = screenWidth * 94 / 1440f
        val fLeftRightSize = screenWidth * 82 / 1440f
        val fWidth = screenWidth * 720 / 1440f
        val proportion = fWidth / centerX
        val f5 = screenWidth * 684 / 1440f
        val x1 = (f5 - fUpDownSize * 2) / proportion
        val x2 = (f5 - fUpDownSize) / proportion
        val x3 = f5 / proportion
        val x4 = (f5 + fUpDownSize) / proportion
        val x5 = (f5 + fUpDownSize * 2) / proportion

        // Removing the previous columns first keeps repeated play-ins from stacking extra rows of
        // digits.
        removeView(textView1)
        removeView(textView2)
        removeView(textView3)
        removeView(textView4)
        removeView(textView5)

        val fontSize = 20f
        val textHeight = screenWidth / 12f

        textView1 = UpDownTextView(context)
        textView1!!.setTextColor(-0x1)
        textView1!!.setX(x1)
        textView1!!.setY(centerY)
        textView1!!.setGravity(Gravity.CENTER)
        textView1!!.textSize = fontSize
        textView1!!.setLayoutParams(
            LayoutParams(
                (fLeftRightSize / proportion).toInt(),
                textHeight.toInt()
            )
        )
        addView(textView1)

        textView2 = UpDownTextView(context)
        textView2!!.setTextColor(-0x1)
        textView2!!.setX(x2)
        textView2!!.setY(centerY)
        textView2!!.setGravity(Gravity.CENTER)
        textView2!!.textSize = fontSize
        textView2!!.setLayoutParams(
            LayoutParams(
                (fLeftRightSize / proportion).toInt(),
                textHeight.toInt()
            )
        )
        addView(textView2)

        textView3 = UpDownTextView(context)
        textView3!!.setTextColor(-0x1)
        textView3!!.setX(x3)
        textView3!!.setY(centerY)
        textView3!!.setGravity(Gravity.CENTER)
        textView3!!.textSize = fontSize
        textView3!!.setLayoutParams(
            LayoutParams(
                (fLeftRightSize / proportion).toInt(),
                textHeight.toInt()
            )
        )
        addView(textView3)

        textView4 = UpDownTextView(context)
        textView4!!.setTextColor(-0x1)
        textView4!!.setX(x4)
        textView4!!.setY(centerY)
        textView4!!.setGravity(Gravity.CENTER)
        textView4!!.textSize = fontSize
        textView4!!.setLayoutParams(
            LayoutParams(
                (fLeftRightSize / proportion).toInt(),
                textHeight.toInt()
            )
        )
        addView(textView4)

        textView5 = UpDownTextView(context)
        textView5!!.setTextColor(-0x1)
        textView5!!.setX(x5)
        textView5!!.setY(centerY)
        textView5!!.setGravity(Gravity.CENTER)
        textView5!!.textSize = fontSize
        textView5!!.setLayoutParams(
            LayoutParams(
                (fLeftRightSize / proportion).toInt(),
                textHeight.toInt()
            )
        )
        addView(textView5)

        // Every column starts at 0, and updateNumber then rolls it to the target digit.
        textView1!!.setText("0")
        textView2!!.setText("0")
        textView3!!.setText("0")
        textView4!!.setText("0")
        textView5!!.setText("0")
    }


    /**
     * Shows the number in womanFineTuningText and right-aligns its digits in the five columns,
     * padding on the left with 0; for 7 the columns read 0 0 0 0 7. Strings of any other length
     * leave the columns unchanged.
     */
    private fun updateNumber(number: Int) {
        val numberText = number.toString()
        womanFineTuningText.text = numberText
        val list = ArrayList<String>()
        for (i in numberText.indices) {
            list.add(numberText.substring(i, i + 1))
        }
        when (list.size) {
            5 -> {
                setTextAnim(textView1!!, list[0])
                setTextAnim(textView2!!, list[1])
                setTextAnim(textView3!!, list[2])
                setTextAnim(textView4!!, list[3])
                setTextAnim(textView5!!, list[4])
            }
            4 -> {
                setTextAnim(textView1!!, "0")
                setTextAnim(textView2!!, list[0])
                setTextAnim(textView3!!, list[1])
                setTextAnim(textView4!!, list[2])
                setTextAnim(textView5!!, list[3])
            }
            3 -> {
                setTextAnim(textView1!!, "0")
                setTextAnim(textView2!!, "0")
                setTextAnim(textView3!!, list[0])
                setTextAnim(textView4!!, list[1])
                setTextAnim(textView5!!, list[2])
            }
            2 -> {
                setTextAnim(textView1!!, "0")
                setTextAnim(textView2!!, "0")
                setTextAnim(textView3!!, "0")
                setTextAnim(textView4!!, list[0])
                setTextAnim(textView5!!, list[1])
            }
            1 -> {
                setTextAnim(textView1!!, "0")
                setTextAnim(textView2!!, "0")
                setTextAnim(textView3!!, "0")
                setTextAnim(textView4!!, "0")
                setTextAnim(textView5!!, list[0])
            }
        }
    }

    /**
     * Rolls the column up when the target digit is larger and down when it is smaller; an equal
     * digit plays nothing.
     */
    private fun setTextAnim(textView: UpDownTextView, targetNumber: String) {
        if (textView.curText.toInt() < targetNumber.toInt()) {
            textView.setTextUpAnim(targetNumber)
        } else if (textView.curText.toInt() > targetNumber.toInt()) {
            textView.setTextDownAnim(targetNumber)
        }
    }

    private var textDelegate: TextDelegate? = null

    /**
     * 根据更新数据调整刻度数字
     */
    fun updateTuneNumber(progress: Int) {
        // The eleven strings are keys inside the panel animation. Key i gets the text minProgress
        // + i, so progress 50 labels the dial 45 to 55.
        val textKeys = arrayOf(
            "35",
            "36",
            "37",
            "38",
            "39",
            "40",
            "41",
            "42",
            "43",
            "44",
            "45",
        )
        calculateMinProgress(progress).apply {
            textKeys.forEachIndexed { index, s ->
                textDelegate!!.setText(s, (this + index).toString())
            }
        }
    }

    /**
     * Centres an eleven-value window on the value, clamped so it starts at 0 or above and ends at
     * 96 or below. For example, 3 gives 0, 50 gives 45, and 95 gives 86 because 90 + 10 exceeds
     * 96. The result is also stored in minProgress.
     */
    private fun calculateMinProgress(tuneNumber: Int): Int {
        var min = tuneNumber - 5
        if (min < 0) min = 0
        if (min + 10 > 96) min = 86
        minProgress = min
        return min
    }

    private fun saveTouchPoint() {
        saveX = curTouchX
        saveY = curTouchY
    }

    /**
     * Rotates the pointer by the angle the finger swept around the panel centre since the last
     * event, then maps the angle to a value: minProgress plus (curDegree + 100) / 20, truncated.
     * With minProgress 45, an angle of 0 gives 50 and 100 gives 55.
     */
    private fun handleTouchMove() {
        changeDegree = getActionDegrees(
            womanFineTuningPanel.width / 2f,
            womanFineTuningPanel.height / 2f,
            saveX,
            saveY,
            curTouchX,
            curTouchY
        ).toFloat()
        val tempDegree = curDegree + changeDegree
        // A move that would pass either end leaves curDegree unchanged, and a NaN angle also fails
        // this check. The value is still recomputed and reported below.
        if (tempDegree in -100f..100f) {
            optimize(tempDegree)
            animationToDegree()
        }
        // The current point becomes the start of the next move, so each event adds only its own
        // increment.
        saveTouchPoint()
        val number = (minProgress + (curDegree + 100) / 20).toInt()
        updateNumber(number)
        onProgressChanged?.invoke(number)
    }

    /**
     * Applies curDegree both to the image matrix and to the view rotation.
     */
    private fun animationToDegree() {
        m.setRotate(curDegree, centerX, centerY)
        womanFineTuningPointer.imageMatrix = m
        womanFineTuningPointer.rotation = curDegree
    }

    /**
     * Sweeps the pointer from -100 to 100, then back to 15 degrees short of curDegree and up to
     * it, over 800 ms.
     */
    private fun animationToDegreeWithFirstIn() {
        val objectAnimator = ObjectAnimator.ofFloat(
            womanFineTuningPointer,
            "rotation",
            -100f, 100f, curDegree - 15, curDegree
        )
        objectAnimator.duration = 800
        objectAnimator.start()
    }

    /**
     * Snaps angles beyond ±99 to the end stops ±100, so values within a degree of an end count as
     * that end.
     */
    private fun optimize(tempDegree: Float) {
        when {
            tempDegree > 99f -> {
                curDegree = 100f
            }
            tempDegree < -99f -> {
                curDegree = -100f
            }
            else -> {
                curDegree = tempDegree
            }
        }
    }

    /**
     * Finds the unsigned angle at the centre between the previous and current touch points with
     * the law of cosines: a and b are their distances to the centre, and c is the distance between
     * them. It then signs the angle, positive for a clockwise turn on screen (where y grows
     * downward) and negative for counterclockwise. For example, moving above the centre from left
     * to right gives a positive angle.
     */
    private fun getActionDegrees(
        centerX: Float,
        centerY: Float,
        saveX: Float,
        saveY: Float,
        curX: Float,
        curY: Float
    ): Double {
        val c = sqrt(((saveX - curX) * (saveX - curX) + (saveY - curY) * (saveY - curY)).toDouble())
        val a =
            sqrt(((centerX - curX) * (centerX - curX) + (centerY - curY) * (centerY - curY)).toDouble())
        val b =
            sqrt(((saveX - centerX) * (saveX - centerX) + (saveY - centerY) * (saveY - centerY)).toDouble())
        val angleRadians = Math.acos((a * a + b * b - c * c) / (2.0 * a * b))
        val result = angleRadians * 180 / Math.PI
        if (saveY < centerY && curY < centerY) {
            if (saveX < centerX && curX > centerX) {
                return result
            } else if (curX <= centerX && centerX <= saveX) {
                return -result
            }
        }
        if (saveY > centerY && curY > centerY) {
            if (saveX < centerX && curX > centerX) {
                return -result
            } else if (saveX > centerX && curX < centerX) {
                return result
            }
        }
        if (saveX < centerX && curX < centerX) {
            if (saveY < centerY && curY > centerY) {
                return -result
            } else if (saveY > centerY && curY < centerY) {
                return result
            }
        }
        if (saveX > centerX && curX > centerX) {
            if (saveY > centerY && curY < centerY) {
                return -result
            } else if (saveY < centerY && curY > centerY) {
                return result
            }
        }
        // Reached when both points lie on the same side of both axes. The sign then comes from the
        // slopes of the lines to the centre, and a falling slope (k1 > k2) counts as
        // counterclockwise in every quadrant.
        val k1 = (saveY - centerY) / (saveX - centerX)
        val k2 = (curY - centerY) / (curX - centerX)

        return if (
            saveX > centerX && saveY > centerY && curX > centerX && curY > centerY && k1 > k2 ||
            saveX > centerX && saveY < centerY && curX > centerX && curY < centerY && k1 > k2 ||
            saveX < centerX && saveY < centerY && curX < centerX && curY < centerY && k1 > k2 ||
            saveX < centerX && saveY > centerY && curX < centerX && curY > centerY && k1 > k2
        ) -result
        else result
    }

    /**
     * 播放面板进入动画
     */
    fun animationToEnd(progress: Int, onCompleted: () -> Unit) {
        // When DeviceUtils.isAnimationOff reports true, animationPanel still sets up the digits
        // and pointer, and onCompleted runs at once.
        if (DeviceUtils.isAnimationOff(context)) {
            animationPanel(progress)
            onCompleted()
        } else {
            // A call made while either transition still has a pending listener does nothing, and
            // its onCompleted never runs.
            if (animatorListener == null) {
                animationPanel(progress)
                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {}

                    override fun onAnimationEnd(p0: Animator?) {
                        womanFineTuningPanel.removeAnimatorListener(
                            animatorListener
                        )
                        // The field is cleared before onCompleted, so the callback may start the
                        // opposite transition.
                        animatorListener = null
                        onCompleted()
                    }

                    override fun onAnimationCancel(p0: Animator?) {}

                    override fun onAnimationRepeat(p0: Animator?) {}
                }
                womanFineTuningPanel.addAnimatorListener(animatorListener)
            }
        }


    }

    /**
     * Shared by animationToEnd and animationToStart; it is non-null while a transition waits for
     * its end.
     */
    private var animatorListener: Animator.AnimatorListener? = null

    /**
     * Rebuilds the digit columns, shows the value and plays the panel forward from its start, then
     * places the pointer.
     */
    private fun animationPanel(selected: Int) {
        numberPosition()
        updateNumber(selected)
        womanFineTuningPanel.setMinAndMaxProgress(0f, 1f)
        womanFineTuningPanel.speed = abs(womanFineTuningPanel.speed)
        womanFineTuningPanel.playAnimation()

        // Inverts the mapping in handleTouchMove and updates minProgress on the way: value 50 with
        // window start 45 gives -100 + 5 × 20 = 0 degrees.
        curDegree = (-100 + (selected - calculateMinProgress(selected)) * 20).toFloat()
        animationToDegreeWithFirstIn()
    }

    /**
     * 将面板动画倒放回起点
     */
    fun animationToStart(onCompleted: () -> Unit) {
        womanFineTuningPanel.setMinAndMaxProgress(0f, 1f)
        if (DeviceUtils.isAnimationOff(context)) {
            // Without animation the panel jumps straight to its first frame.
            womanFineTuningPanel.progress = 0f
            onCompleted()
        } else {
            if (animatorListener == null) {
                // A negative speed plays the panel backward from its end to progress 0.
                womanFineTuningPanel.speed = -abs(womanFineTuningPanel.speed)
                womanFineTuningPanel.playAnimation()
                animatorListener = object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {}

                    override fun onAnimationEnd(p0: Animator?) {
                        womanFineTuningPanel.removeAnimatorListener(
                            animatorListener
                        )
                        animatorListener = null
                        onCompleted()
                    }

                    override fun onAnimationCancel(p0: Animator?) {}

                    override fun onAnimationRepeat(p0: Animator?) {}
                }
                womanFineTuningPanel.addAnimatorListener(animatorListener)
            }
        }
    }

    fun clearAnimations() {
        // The listener is removed before cancelling, so a pending onCompleted is never called.
        womanFineTuningPanel.removeAnimatorListener(animatorListener)
        animatorListener = null
        womanFineTuningPanel.cancelAnimation()
    }
}

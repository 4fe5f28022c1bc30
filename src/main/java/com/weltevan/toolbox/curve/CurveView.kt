/*
 * Draws a curve through the model's values, stroked twice over a shadow, and turns one-, two- and
 * three-finger vertical drags into tuning requests. onDraw maps each value to a point inside fixed
 * insets, smooths the points with Catmull-Rom interpolation and joins them with quadratic
 * segments. The touch handlers pick a target value under the fingers. They pass the drag, scaled
 * to the plot height, to tuningClosure with the values it should affect, and report the finger
 * count to the tuning delegate when the last finger lifts. model must be assigned before the first
 * draw or touch. The animations write model values directly and invalidate on every frame.
 */
package com.weltevan.toolbox.curve

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.weltevan.toolbox.R
import com.weltevan.toolbox.common.util.GlobalHelpers
import com.weltevan.toolbox.util.Logger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CurveView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var path = Path()
    private var largePaint = Paint()
    private var smallPaint = Paint()
    private var pointPaint = Paint()

    /**
     * Indexes into model.values that get halo circles in onDraw; an empty array means no halos.
     */
    private var haloIndexes = emptyArray<Int>()

    /**
     * Read by onDraw and onTouchEvent, so the view must not draw or take touches before this is
     * set.
     */
    lateinit var model: CurveModel

    class CurvePoint(val x: Float, val y: Float)

    /**
     * Scratch list that onDraw rebuilds and clears on every draw.
     */
    private var points = arrayListOf<CurvePoint>()

    /**
     * While true, onTouchEvent consumes every touch and does nothing with it.
     */
    var inDemoMode = false

    var updateProcessingClosure: (() -> Unit)? = null

    init {
        // configure the large paint
        largePaint.color = ContextCompat.getColor(context, R.color.curve_border_color)
        largePaint.style = Paint.Style.STROKE
        largePaint.strokeWidth = this.resources.getDimension(R.dimen.curve_large_width)
        largePaint.isAntiAlias = true
        largePaint.isDither = true
        largePaint.strokeJoin = Paint.Join.ROUND
        largePaint.strokeCap = Paint.Cap.ROUND
        largePaint.pathEffect = CornerPathEffect(10f)
        largePaint.setShadowLayer(5.0F, 4.0F, 3.0F, Color.GRAY)

        // configure the small paint
        smallPaint.color = ContextCompat.getColor(context, android.R.color.white)
        smallPaint.style = Paint.Style.STROKE
        smallPaint.strokeWidth = this.resources.getDimension(R.dimen.curve_small_width)
        smallPaint.isAntiAlias = true
        smallPaint.isDither = true
        smallPaint.strokeJoin = Paint.Join.ROUND
        smallPaint.strokeCap = Paint.Cap.ROUND
        smallPaint.pathEffect = CornerPathEffect(10f)

        // configure point paint
        pointPaint.color = ContextCompat.getColor(context, R.color.curve_point_color)
        pointPaint.style = Paint.Style.FILL
        pointPaint.strokeWidth = this.resources.getDimension(R.dimen.curve_fill_width)
        pointPaint.isAntiAlias = true

        // Software rendering makes largePaint's shadow layer show on the stroked path, because
        // hardware acceleration on older Android versions draws shadow layers only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     *  Animate the model.values to have the given values over a 0.6 second period
     */
    fun animateCurveToValues(values: List<Double>) {
        // Starting values are copied once, so each frame interpolates from a fixed start instead
        // of compounding. For example, a start of 0.2, a target of 0.8 and an animated fraction of
        // 0.5 give 0.5. values needs at least as many entries as model.values.
        val modelStartingValues = model.values.map { it.value }.toTypedArray()
        ValueAnimator.ofFloat(0.0f, 1.0f)
                .setDuration(600)
                .apply {
                    addUpdateListener {
                        model.values.indices.forEach { i ->
                            val value = model.values[i]
                            val startValue = modelStartingValues[i]
                            val change = values[i] - modelStartingValues[i]
                            value.value = startValue + change * (it.animatedValue as Float)
                        }

                        invalidate()
                    }
                }
                .start()
    }

    /**
     *  Animate the model value at the given index by the given change over the given duration
     */
    fun animateCurveToValues(index: Int, change: Double, duration: Long, onUpdate: ((Double) -> Unit)?) {
        // Here change is a delta, not a target: a start of 0.4 and a change of 0.2 end at 0.6.
        // onUpdate receives every intermediate value.
        val modelStartingValues = model.values.map { it.value }.toTypedArray()
        ValueAnimator.ofFloat(0.0f, 1.0f)
                .setDuration(duration)
                .apply {
                    addUpdateListener {
                        val value = model.values[index]
                        val startValue = modelStartingValues[index]
                        value.value = startValue + change * (it.animatedValue as Float)
                        onUpdate?.invoke(model.values[index].value)

                        invalidate()
                    }
                }
                .start()
    }

    /**
     * Does not invalidate, so the halos appear on the next draw. Each index must be valid in
     * model.values.
     */
    fun showHalo(array: Array<Int>) {
        haloIndexes = array
    }

    fun hideHalo() {
        haloIndexes = emptyArray()
    }

    /**
     *  -------------------------------------------------------
     *  GESTURE CONTROLS
     *  -------------------------------------------------------
     */

    private var pointerCount = 0

    private var tuningDelegate: CurveTuningDelegate? = null
    /**
     * Receives the values a gesture should move and an offset as a fraction of plot height. The
     * gesture code itself never changes model values.
     */
    var tuningClosure: ((List<CurveModel.Value>, Double) -> Unit)? = null

    fun setTuningDelegate(tuningDelegate: CurveTuningDelegate?) {
        this.tuningDelegate = tuningDelegate
    }

    /**
     * Saved as the last handled location so a move can be measured against it. The dead-zone
     * returns below skip this update.
     */
    private var previousPanLocation = CurvePoint(0f, 0f)
    private var targetModelValue: CurveModel.Value? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true keeps the view receiving the rest of the gesture even when it ignores the
        // event.
        if (inDemoMode || model.values.isEmpty()) return true

        // event.action is compared whole, so the pointer index bits stay in it. ACTION_UP arrives
        // only when the last finger lifts, and pointerCount then still holds the count set by the
        // latest down handler.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                if (pointerCount > 0) {
                    Logger.d(TAG, "CurveView ACTION UP pointerCount = $pointerCount")
                    when (pointerCount) {
                        1 -> tuningDelegate?.didPerform1FingerTuning()
                        2 -> tuningDelegate?.didPerform2FingersTuning()
                        3 -> tuningDelegate?.didPerform3FingersTuning()
                    }
                }
            }
            else -> {
                // A second finger arrives with pointerCount 2 and the action
                // ACTION_POINTER_2_DOWN, which routes it to the two-finger handler.
                when (event.pointerCount) {
                    1 -> singleFrequencyPanRecognized(event)
                    2 -> threeFrequencyPanRecognized(event)
                    3 -> allFrequencyPanRecognized(event)
                }
            }
        }
        return true
    }

    /**
     * Finds the model.value in the model whose value range the location falls within
     */
    private fun modelValueForLocation(location: CurvePoint): CurveModel.Value {

        val horizontalAxisWidth = measuredWidth - 2f * resources.getDimension(R.dimen.curve_horizontal)
        val valueWidth = horizontalAxisWidth / (model.values.size - 1)
        // Dividing x by the step gives a fractional slot, truncated and clamped to a valid index.
        // For example, a width of 1000, an inset of 50 and 10 values give a step of 100, so x =
        // 250 gives 2.5 and index 2.
        val ideal = (location.x) / valueWidth

        val index = GlobalHelpers.clamp(ideal, 0f, model.values.size.toFloat() - 1).toInt()
        return model.values[index]
    }

    /**
     *  Recognize pan gesture and update a single model value
     */
    private fun singleFrequencyPanRecognized(motionEvent: MotionEvent) {

        val location = CurvePoint(motionEvent.x, motionEvent.y)

        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                pointerCount = 1
                targetModelValue = modelValueForLocation(location)
            }

            MotionEvent.ACTION_MOVE -> {
                // After a two- or three-finger gesture has started, one-finger moves are ignored
                // until the next ACTION_DOWN sets the count back to 1.
                if (pointerCount > 1) return
                if (targetModelValue == null) return

                // Moves under 12 px are dropped without updating previousPanLocation, so small
                // moves add up until their total passes 12 px and is applied at once.
                if (abs(location.y - previousPanLocation.y) < 12) return
                // Screen y grows downward, so an upward drag gives a positive offset.
                val offset = offsetForModelValue(previousPanLocation.y - location.y)

                tuningClosure?.let {
                    it(listOf(targetModelValue!!), offset)
                }

                invalidate()
            }
        }

        previousPanLocation = location
    }

    /**
     *  Recognize two-finger pan gesture and update the target model value and its neighbours
     */
    private fun threeFrequencyPanRecognized(event: MotionEvent) {
        // The midpoint of the two fingers acts as the single touch location.
        val xPos = (event.getX(1) + event.getX(0)) / 2f
        val yPos = (event.getY(1) + event.getY(0)) / 2f
        val location = CurvePoint(xPos, yPos)

        when (event.action) {
            MotionEvent.ACTION_POINTER_2_DOWN -> {
                pointerCount = 2
                targetModelValue = modelValueForLocation(location)
            }

            MotionEvent.ACTION_MOVE -> {
                if (pointerCount > 2) return
                if (targetModelValue == null) return

                if (abs(location.y - previousPanLocation.y) < 12) return

                // Collects the target and its immediate neighbours, clamped at both ends. Target
                // index 0 yields indexes 0 and 1, and a middle index 4 yields 3 to 5.
                val index = model.index(targetModelValue!!)
                if (index != null && index >= 0) {
                    val clampedMinIndex = max(index - 1, 0)
                    val clampedMaxIndex = min(index + 1, model.values.size - 1)

                    val rangeValues = ArrayList<CurveModel.Value>()
                    for (i in clampedMinIndex..clampedMaxIndex) {
                        rangeValues.add(model.values[i])
                    }

                    val offset = offsetForModelValue(previousPanLocation.y - location.y)
                    tuningClosure?.let {
                        it(rangeValues, offset)
                    }
                    invalidate()
                } else {
                    Logger.d(TAG, "Failed to get target index with location - $location")
                }
            }
        }

        previousPanLocation = location
    }

    /**
     *  Recognize pan gesture and update all model values in the model
     */
    private fun allFrequencyPanRecognized(event: MotionEvent) {
        val xPos = (event.getX(2) + event.getX(1) + event.getX(0)) / 3f
        val yPos = (event.getY(2) + event.getY(1) + event.getY(0)) / 3f
        val location = CurvePoint(xPos, yPos)

        when (event.action) {
            MotionEvent.ACTION_POINTER_3_DOWN -> {
                pointerCount = 3
                targetModelValue = modelValueForLocation(location)
            }

            MotionEvent.ACTION_MOVE -> {
                // No pointerCount check is needed here, since three is the highest count any
                // handler sets.
                if (targetModelValue == null) return
                if (abs(location.y - previousPanLocation.y) < 12) return

                val offset = offsetForModelValue(previousPanLocation.y - location.y)
                tuningClosure?.let {
                    it(model.values, offset)
                }

                invalidate()
            }
        }

        previousPanLocation = location
    }

    // Use model value to determine the graphical offset for an increment
    private fun offsetForModelValue(offset: Float): Double {
        // Converts a pixel drag into a fraction of plot height. A 40 px upward drag over an 800 px
        // plot gives 0.05.
        val verticalMidpointHeight = measuredHeight - 2f * resources.getDimension(R.dimen.curve_vertical)
        return (offset / verticalMidpointHeight).toDouble()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()

        val plotWidth = measuredWidth.toFloat()
                .minus(2f * resources.getDimension(R.dimen.curve_horizontal))
        val verticalMidpointHeight = measuredHeight.toFloat().minus(resources.getDimension(R.dimen.curve_vertical)).minus(resources.getDimension(R.dimen.curve_vertical))
        val horizontalStep = plotWidth / (model.values.size - 1)

        points.clear()
        for (i in model.values.indices) {
            val xPos = i * horizontalStep + resources.getDimension(R.dimen.curve_horizontal)
            // Value 0 maps to the bottom inset and 1 to the top inset. With a height of 1000 and
            // insets of 50, the plot is 900 tall, so 0.25 maps to 900 - 225 + 50 = 725.
            val yPos = verticalMidpointHeight - (verticalMidpointHeight * model.values[i].value).toFloat() + resources.getDimension(R.dimen.curve_vertical)

            val point = CurvePoint(xPos, yPos)
            points.add(point)
        }

        // With four or more points this yields a new denser list; with fewer, the same list comes
        // back unchanged.
        points = smoothedPathWithGranularity(20, points)

        val stopIndex = points.size - 1
        var nextIndex: Int
        if (points.size > 0) {
            if (stopIndex > 0) {
                for (i in 0 until stopIndex) {
                    nextIndex = i + 1
                    if (i == 0) {
                        path.moveTo(points[i].x, points[i].y)
                    } else if (i < stopIndex) {
                        val xCurrent = points.get(i)
                        val xNext = points.get(nextIndex)
                        // Each point acts as the control point, and the midpoint to the next point
                        // is the end, which rounds the joins between samples.
                        path.quadTo(
                            xCurrent.x,
                            xCurrent.y,
                            (xNext.x + xCurrent.x) / 2,
                            (xNext.y + xCurrent.y) / 2
                        )
                    }
                }
            } // check to make sure no crash

            // Closes the path on the final point, which the loop never reaches as an end point.
            path.quadTo(
                points.get(stopIndex).x,
                points.get(stopIndex).y,
                points.get(stopIndex).x,
                points.get(stopIndex).y
            )

        } // check to make sure not 0

        // The wide shadowed border goes first so the thin white stroke sits on top of it.
        canvas.drawPath(path, largePaint)
        canvas.drawPath(path, smallPaint)

        // Two filled circles of radius 50 and 100 mark each halo value at its unsmoothed position.
        haloIndexes.forEach {
            val pointerLocation = pointForParameterAtIndex(it)
            canvas.drawCircle(pointerLocation.x, pointerLocation.y, 50f, pointPaint)
            canvas.drawCircle(pointerLocation.x, pointerLocation.y, 100f, pointPaint)
        }
        points.clear()
    }

    private fun pointForParameterAtIndex(index: Int): CurvePoint {
        val plotWidth = measuredWidth.toFloat().minus(2f * resources.getDimension(R.dimen.curve_horizontal))
        val verticalMidpointHeight = measuredHeight.toFloat().minus(2f * resources.getDimension(R.dimen.curve_vertical))

        val horizontalStep = plotWidth / (model.values.size - 1)
        val xPos: Float = horizontalStep * index + resources.getDimension(R.dimen.curve_horizontal)
        // Uses the same value-to-pixel mapping as onDraw, so halos line up with the raw data
        // points.
        val yPos = verticalMidpointHeight - (verticalMidpointHeight * model.values[index].value).toFloat() + resources.getDimension(R.dimen.curve_vertical)

        return CurvePoint(xPos, yPos)
    }

    /**
     *  Catmull-Rom Spline Interpolation
     */
    private fun smoothedPathWithGranularity(granularity: Int, points: ArrayList<CurvePoint>): ArrayList<CurvePoint> {
        // Need to duplicate the first and last points one additional time
        if (points.count() < 4)
            // Interpolating needs four neighbouring points, so short inputs are returned as they
            // are.
            return points

        val smoothedPoints = ArrayList<CurvePoint>()

        // Duplicating the first and last points gives the end segments their outer neighbours.
        // This mutates the caller's list.
        points.add(0, points.first())
        points.add(points.last())

        smoothedPoints.add(points.first())

        // With n original points the loop covers the n - 1 segments between them. Four values give
        // 3 segments of 21 points each, plus the first and last points, for 65 points in total.
        points.count().minus(2).let { points_count ->
            for (i in 1 until points_count) {

                val p0 = points.get(i - 1)
                val p1 = points.get(i)
                val p2 = points.get(i + 1)
                val p3 = points.get(i + 2)

                // calculate points along the path and add them to the output array
                for (j in 1..granularity) {
                    // t runs from 1/granularity to 1, so with 20 steps from 0.05 to 1.0. At t = 1
                    // the uniform Catmull-Rom formula lands exactly on p2.
                    val tmp = j * (1f / granularity)
                    // X
                    val px = 0.5f * (((2 * p1.x) + ((p2.x - p0.x) * tmp)
                            + (((2f * p0.x) - (5f * p1.x) + (4f * p2.x) - p3.x) * (tmp * tmp))
                            + ((-p0.x + (3f * p1.x) - (3f * p2.x) + p3.x) * (tmp * tmp * tmp)))).toDouble()
                    // Y
                    val py = 0.5f * (((2f * p1.y) + ((p2.y - p0.y) * tmp)
                            + (((2f * p0.y) - 5f * p1.y + 4f * p2.y - p3.y) * (tmp * tmp))
                            + ((-p0.y + 3f * p1.y - 3f * p2.y + p3.y) * (tmp * tmp * tmp)))).toDouble()

                    smoothedPoints.add(CurvePoint(px.toFloat(), py.toFloat()))
                }

                // Appends p2 explicitly, so each segment ends on the original sample as well.
                smoothedPoints.add(p2)
            }
        }

        // Add the last point
        smoothedPoints.add(points.get(points.size - 1))

        return smoothedPoints
    }

    companion object {

        private const val TAG = "CurveView"
    }
}

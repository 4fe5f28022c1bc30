/*
 * Draws a circular seek bar and turns touches into progress. onDraw derives the ring from the view
 * size and maps progressValue to a sweep angle; onTouchEvent maps a touch's angle around the
 * centre back to progress. Changes from code and from touch both go through setProgressInternal.
 * It clamps the value, redraws and notifies the listener only when the value changes, passing
 * fromUser. isTracking ties DOWN, MOVE and UP together, so only a drag that began on the ring
 * moves the thumb.
 */
package com.weltevan.streaming.ui.circular_seek_bar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * Seek bar drawn as a ring: the track, the played arc from 12 o'clock clockwise, and a thumb at
 * its end. Progress runs from 0 to max (100 by default) and follows the thumb while it is dragged.
 */
class CircularSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnCircularSeekBarChangeListener {
        fun onProgressChanged(circularSeekBar: CircularSeekBar?, progress: Float, fromUser: Boolean)
        fun onStopTrackingTouch(seekBar: CircularSeekBar?)
        fun onStartTrackingTouch(circularSeekBar: CircularSeekBar?)
    }

    private val density = resources.displayMetrics.density
    /**
     * Sizes are in dp converted to pixels; at density 2 that gives an 8 px stroke and a 16 px
     * thumb radius.
     */
    private val strokeWidth = 4 * density
    private val thumbRadius = 8 * density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularSeekBar.strokeWidth
        color = Color.LTGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularSeekBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.rgb(0x1E, 0x88, 0xE5)
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.rgb(0x1E, 0x88, 0xE5)
    }
    private val arcRect = RectF()

    private var listener: OnCircularSeekBarChangeListener? = null
    private var isTracking = false

    /**
     * Changing max only redraws; the current progress is neither re-clamped nor reported.
     */
    var max: Float = 100f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Set from code while the user is not dragging; clamped to 0..max.
     */
    var progress: Float
        get() = progressValue
        set(value) {
            setProgressInternal(value, false)
        }
    private var progressValue = 0f

    fun setOnSeekBarChangeListener(listener: OnCircularSeekBarChangeListener?) {
        this.listener = listener
    }

    private fun setProgressInternal(value: Float, fromUser: Boolean) {
        val clamped = value.coerceIn(0f, max)
        // Equal clamped values return early, so repeated MOVE events at one angle, or values
        // beyond either end, do not notify again.
        if (clamped == progressValue) {
            return
        }
        progressValue = clamped
        invalidate()
        listener?.onProgressChanged(this, clamped, fromUser)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = ringRadius()
        val cx = width / 2f
        val cy = height / 2f
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawCircle(cx, cy, radius, trackPaint)

        // Progress 25 of max 100 gives a 90 degree sweep, and a max of 0 or less draws no arc. The
        // arc starts at -90 degrees, which is 12 o'clock, because canvas angles run clockwise from
        // 3 o'clock.
        val sweep = if (max > 0) 360f * progressValue / max else 0f
        canvas.drawArc(arcRect, -90f, sweep, false, progressPaint)

        // The thumb sits at the arc's end: a sweep of 90 gives angle 0, which is 3 o'clock, with y
        // growing downward.
        val angle = Math.toRadians((sweep - 90f).toDouble())
        canvas.drawCircle(cx + radius * cos(angle).toFloat(), cy + radius * sin(angle).toFloat(), thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        when (event.actionMasked) {
            // At density 2 the thumb radius is 16 px, so a press up to 48 px inside or outside the
            // ring starts a drag.
            MotionEvent.ACTION_DOWN -> {
                // Only touches on the ring (within the thumb's reach) start a drag.
                if (Math.abs(hypot(dx, dy) - ringRadius()) > thumbRadius * 3) {
                    return false
                }
                isTracking = true
                // Stops a scrolling parent from taking over in mid-drag; this is released on UP or
                // CANCEL.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTrackingTouch(this)
                setProgressInternal(progressAt(dx, dy), true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (isTracking) {
                    setProgressInternal(progressAt(dx, dy), true)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isTracking) {
                    isTracking = false
                    parent?.requestDisallowInterceptTouchEvent(false)
                    listener?.onStopTrackingTouch(this)
                    return true
                }
            }
        }
        // MOVE, UP and CANCEL with no drag in progress, and all other actions, are not consumed.
        return false
    }

    /**
     * The thumb radius is subtracted so that the thumb stays inside the padded area; 200 x 300 px
     * with no padding and a 16 px thumb give a radius of 84.
     */
    private fun ringRadius(): Float =
        min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f - thumbRadius

    // Angle measured clockwise from 12 o'clock, as a share of max
    private fun progressAt(dx: Float, dy: Float): Float {
        // atan2 gives 0 at 3 o'clock and -90 at 12 o'clock, so adding 90 moves 12 o'clock to 0.
        // Negative angles in the top-left quarter wrap by 360: -135 + 90 = -45 becomes 315, which
        // is 87.5 at max 100.
        var degrees = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat() + 90f
        if (degrees < 0) {
            degrees += 360f
        }
        return degrees / 360f * max
    }
}

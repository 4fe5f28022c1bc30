/*
 * A custom view that strokes a smooth white line through a list of points. animateCurve replaces
 * the points, the property setter invalidates the view, and onDraw rebuilds the path from scratch
 * on every pass.
 */
package com.weltevan.streaming.modules.tuning.tuning

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.weltevan.streaming.R

class TuningCurve(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val path: Path = Path()
    private val paint = Paint()

    /**
     * Assigning through the setter triggers invalidate(), so each new list schedules a redraw.
     */
    private var parameters: List<Point> = listOf()
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.apply {
            color = ContextCompat.getColor(context, android.R.color.white)
            style = Paint.Style.STROKE
            strokeWidth = resources.getDimension(R.dimen.tuning_curve_width)
            isAntiAlias = true
            isDither = true
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            // Rounds any remaining sharp joins with a 10 px radius.
            pathEffect = CornerPathEffect(10f)
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * No interpolation happens here: the new points take effect on the next draw.
     */
    fun animateCurve(values: List<Point>) {
        parameters = values
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is reset so that segments from the previous draw are not appended again.
        path.reset()

        // An empty list draws nothing. A single point only moves the pen, so nothing is visible.
        with(parameters.size) {
            if (this > 0) {
                for (i in 0 until this) {
                    if (i == 0) path.moveTo(
                        parameters[0].x.toFloat(),
                        parameters[0].y.toFloat()
                    )
                    else if (i < this) {
                        // Both control points sit halfway between the two x positions
                        path.cubicTo(
                            parameters[i - 1].x + (parameters[i].x - parameters[i - 1].x) / 2f,
                            parameters[i - 1].y.toFloat(),
                            parameters[i - 1].x + (parameters[i].x - parameters[i - 1].x) / 2f,
                            parameters[i].y.toFloat(),
                            parameters[i].x.toFloat(), parameters[i].y.toFloat()
                        )
                    }
                }
                canvas.drawPath(path, paint)
            }
        }
    }
}

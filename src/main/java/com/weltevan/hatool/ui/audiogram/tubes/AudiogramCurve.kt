/*
 * Draws a smoothed curve through a list of screen points and reveals it from the first point
 * onward. animateCurve puts a midpoint between each pair of neighbouring points. A 1800 ms
 * ValueAnimator then grows the prefix of that list held in parameters, and the setter invalidates
 * the view so each new prefix is redrawn. onDraw rebuilds the path each time as quadratic segments
 * that bend through each point and end at the midpoint to the next one.
 */
package com.weltevan.hatool.ui.audiogram.tubes

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.weltevan.hatool.R

class AudiogramCurve(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * The last prefix length the animator computed; parameters is replaced only when this changes.
     */
    var index: Int = 0
    private val path = Path()
    private val paint = Paint()
    private var parameters = listOf<Point>()
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.color = ContextCompat.getColor(context, com.weltevan.hatool.R.color.curve_color)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimension(com.weltevan.hatool.R.dimen.audiogram_curve_width)
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        // Rounds the joints of the path with a 10 px radius.
        paint.pathEffect = CornerPathEffect(10f)
        paint.setShadowLayer(5f, 8f, 5f, Color.DKGRAY)
        // A software layer makes sure the paint's shadow layer is drawn on the path, because
        // hardware rendering does not draw shadow layers for shapes on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun animateCurve(values: List<Point>) {
        index = 0
        parameters = emptyList()
        val curve = mutableListOf<Point>()
        var last: Point? = null
        // For example, (0,0),(10,20),(20,0) becomes (0,0),(5,10),(10,20),(15,10),(20,0). The
        // midpoints use integer division, so they truncate.
        for (i in values) {
            last?.let { l ->
                val x = (l.x + i.x) / 2
                val y = (l.y + i.y) / 2
                curve.add(Point(x, y))
            }
            curve.add(i)
            last = i
        }

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1800)
        valueAnimator.addUpdateListener { animation ->
            val scale = animation.animatedValue as Float
            // With 5 points, a scale of 0.5 gives index 2 and a scale of 1 gives 5, which is the
            // whole list. Prefixes of fewer than two points are never set.
            val currentIndex = (scale * curve.size).toInt()
            if (index != currentIndex && currentIndex > 1) {
                val newValues = curve.subList(0, currentIndex)
                parameters = newValues
            }
            index = currentIndex
        }
        valueAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        val size = parameters.size
        if (size > 0) {
            // For points p0, p1, p2, the path moves to p0, then curves toward p1 and ends at the
            // midpoint of p1 and p2. The final quadTo then runs straight on to p2, because its
            // control point and end point are the same.
            for (i in 0 until size - 1) {
                if (i == 0) {
                    path.moveTo(parameters[0].x.toFloat(), parameters[0].y.toFloat())
                } else if (i < size - 1) {
                    val cur = parameters[i]
                    val next = parameters[i + 1]
                    val cx = (cur.x + next.x) / 2
                    val cy = (cur.y + next.y) / 2
                    path.quadTo(
                        cur.x.toFloat(), cur.y.toFloat(),
                        cx.toFloat(), cy.toFloat()
                    )
                }
            }

            path.quadTo(
                parameters[size-1].x.toFloat(),
                parameters[size-1].y.toFloat(),
                parameters[size-1].x.toFloat(),
                parameters[size-1].y.toFloat()
            )

            canvas.drawPath(path, paint)
        }
    }
}

/*
 * Derives each child's drop, scale and tilt from its offset to the list's centre, pivoting on the
 * child's top centre.
 */
package com.weltevan.mic.ui.dialer.recent

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * Items of a horizontal list ride on an arc: the farther a child is from the horizontal centre,
 * the lower it sits and the smaller it is drawn.
 */
class CircularHorizontalMode(
    private val circleOffset: Int = 200,
    private val degToRad: Float = 1f / 180f * Math.PI.toFloat(),
    private val scalingRatio: Float = 0.001f,
    private val translationRatio: Float = 0.09f
) : ItemViewMode {

    override fun applyToView(v: View, parent: RecyclerView) {
        val halfWidth = v.width * 0.5f
        val parentHalfWidth = parent.width * 0.5f
        val x = v.x
        // rot is positive for a child left of centre. At 100 px the drop is 100·100·0.09/100 = 9
        // px, the scale 0.9 and the rotation about -3.5 degrees.
        val rot = parentHalfWidth - halfWidth - x

        v.pivotX = halfWidth
        v.pivotY = 0f
        // The drop is capped at circleOffset, 200 px by default.
        v.translationY = (rot * rot * translationRatio / 100f).coerceAtMost(circleOffset.toFloat())

        // The scale never goes below 0.5, which is reached 500 px from the centre.
        val scale = 1f - min(abs(rot) * scalingRatio, 0.5f)
        v.scaleX = scale
        v.scaleY = scale
        v.rotation = -rot * degToRad * 2f
    }
}

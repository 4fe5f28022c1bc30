/*
 * Places RecyclerView items on a circle of the given radius and turns scroll distance into
 * rotation. All scroll state is scrollAngle: scrollHorizontallyBy and scrollToPosition change it,
 * and fill() rebuilds every visible child from it, so no child positions are kept between passes.
 * angleOf gives each item an angle, which sets its sideways offset (radius times sin), its drop
 * below the arc's peak (radius times one minus cos) and its rotation. offsetToPosition and
 * offsetToCenter turn angles back into pixels for RecyclerView.smoothScrollBy, which scrolls
 * through scrollHorizontallyBy.
 */
package com.weltevan.mic.ui.profile.circle

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Horizontal carousel laying its items out on a circle arc: item k sits at angle
 * k * angleInterval minus the scrolled angle, the item at angle 0 is the current one and sits in
 * the middle; the others go round the arc, turned by their angle. Scrolling by dx pixels turns the
 * arc by the angle of an arc of length dx. Without infinite the first and last items stop at the
 * middle; with infinite the items repeat round the circle.
 */
class CircleLayoutManager private constructor(
    private val angleInterval: Int,
    private var radius: Int
) : RecyclerView.LayoutManager() {

    /** TOP: the arc bulges down from the top edge; BOTTOM: it bulges up from the bottom edge. */
    private var gravity = BOTTOM
    /**
     * Gap in pixels between the arc's peak and the edge that gravity names; TOP uses it as well as
     * BOTTOM.
     */
    private var distanceToBottom = 0
    private var infinite = false

    /** Scrolled angle in degrees: currentPosition * angleInterval when settled. */
    private var scrollAngle = 0f

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var angleInterval = 30
        private var radius = 200

        fun setAngleInterval(angleInterval: Int): Builder {
            this.angleInterval = angleInterval
            return this
        }

        fun setRadius(radius: Int): Builder {
            this.radius = radius
            return this
        }

        fun build(): CircleLayoutManager = CircleLayoutManager(angleInterval, radius)
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
        requestLayout()
    }

    fun setDistanceToBottom(distanceToBottom: Int) {
        this.distanceToBottom = distanceToBottom
        requestLayout()
    }

    fun setInfinite(infinite: Boolean) {
        // Skips the layout pass when nothing changes; turning infinite off clamps scrollAngle on
        // the next pass.
        if (this.infinite == infinite) return
        this.infinite = infinite
        requestLayout()
    }

    /** The adapter position of the item at (or nearest to) the middle. */
    val currentPosition: Int
        get() {
            val count = itemCount
            if (count == 0) return 0
            // Rounds to the nearest step and wraps into 0 to count-1, because with infinite on
            // scrollAngle can go negative: interval 30, count 5 and scrollAngle -40 give -1.33,
            // which rounds to -1, and ((-1 % 5) + 5) % 5 = 4.
            val position = (scrollAngle / angleInterval).roundToInt()
            return ((position % count) + count) % count
        }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            scrollAngle = 0f
            return
        }
        // Clamps after the item count shrinks or infinite is turned off, so the last item can
        // still sit in the middle.
        if (!infinite) scrollAngle = scrollAngle.coerceIn(0f, maxScrollAngle())
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (itemCount == 0 || dx == 0) return 0
        // Converts pixels to degrees along the arc: radius 200 gives about 3.49 px per degree, so
        // dx 35 turns about 10°.
        var delta = dx / pixelsPerDegree()
        if (!infinite) {
            // At the ends the turn is cut short: scrollAngle 115 with max 120 and dx 35 allows
            // only 5°, and the 17 px returned, less than dx, tells RecyclerView the edge was
            // reached.
            val target = (scrollAngle + delta).coerceIn(0f, maxScrollAngle())
            delta = target - scrollAngle
        }
        scrollAngle += delta
        fill(recycler)
        return (delta * pixelsPerDegree()).roundToInt()
    }

    override fun scrollToPosition(position: Int) {
        if (position < 0 || position >= itemCount) return
        scrollAngle = (position * angleInterval).toFloat()
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val dx = offsetToPosition(position)
        if (dx != 0) recyclerView.smoothScrollBy(dx, 0)
    }

    /** Pixels to scroll so that the given position comes to the middle (the shorter way round when infinite). */
    fun offsetToPosition(position: Int): Int {
        val count = itemCount
        if (count == 0) return 0
        var deltaAngle = position * angleInterval - scrollAngle
        if (infinite) {
            val full = count * angleInterval
            // Kotlin % keeps the sign of the left operand, so the difference first lands in
            // (-full, full) and is then folded to at most half a turn. With count 5 and interval
            // 30, full is 150; going from scrollAngle 0 to position 4 gives 120, which folds to
            // -30, about -105 px: one step back instead of four forward.
            deltaAngle %= full
            if (deltaAngle > full / 2f) deltaAngle -= full
            if (deltaAngle < -full / 2f) deltaAngle += full
        }
        return (deltaAngle * pixelsPerDegree()).roundToInt()
    }

    /** Pixels to scroll so that the nearest item comes to the middle. */
    fun offsetToCenter(): Int {
        // Uses the unwrapped angle, so it gives the same result with infinite on; scrollAngle 40
        // with interval 30 snaps back to 30, about -35 px at radius 200.
        val nearest = (scrollAngle / angleInterval).roundToInt() * angleInterval
        return ((nearest - scrollAngle) * pixelsPerDegree()).roundToInt()
    }

    private fun maxScrollAngle(): Float = ((itemCount - 1).coerceAtLeast(0) * angleInterval).toFloat()

    /**
     * Radius is kept at least 1, so dividing by this value always gives a finite result.
     */
    private fun pixelsPerDegree(): Float = (radius.coerceAtLeast(1) * Math.PI / 180.0).toFloat()

    private fun angleOf(position: Int): Float {
        var angle = position * angleInterval - scrollAngle
        if (infinite) {
            val full = (itemCount * angleInterval).toFloat()
            // With scrollAngle 140, count 5 and interval 30, item 0 starts at -140 and becomes 10,
            // so it shows just right of the middle, next to item 4 at -20.
            angle %= full
            if (angle > full / 2f) angle -= full
            if (angle < -full / 2f) angle += full
        }
        return angle
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val centerX = width / 2f
        for (position in 0 until itemCount) {
            val angle = angleOf(position)
            // Items more than 90° from the middle are skipped, but every adapter position is still
            // checked on each pass.
            if (abs(angle) > MAX_VISIBLE_ANGLE) continue
            val child: View = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val w = getDecoratedMeasuredWidth(child)
            val h = getDecoratedMeasuredHeight(child)
            val radians = Math.toRadians(angle.toDouble())
            val x = centerX + radius * sin(radians).toFloat()
            // Radius 200 at 60° gives a drop of 100 and puts the item's centre 173 px right of the
            // middle.
            val drop = radius * (1 - cos(radians)).toFloat()
            val y = if (gravity == TOP) {
                distanceToBottom + h / 2f + drop
            } else {
                height - distanceToBottom - h / 2f - drop
            }
            val left = (x - w / 2f).roundToInt()
            val top = (y - h / 2f).roundToInt()
            layoutDecorated(child, left, top, left + w, top + h)
            // Mirrored for TOP because the arc curves the other way; any gravity other than TOP is
            // treated as BOTTOM.
            child.rotation = if (gravity == TOP) -angle else angle
        }
        // Copied first because removeAndRecycleView changes the scrap list while it is being
        // walked.
        val scrap = ArrayList(recycler.scrapList)
        for (holder in scrap) {
            removeAndRecycleView(holder.itemView, recycler)
        }
    }

    companion object {
        const val TOP = 10
        const val BOTTOM = 11
        private const val MAX_VISIBLE_ANGLE = 90f
    }
}

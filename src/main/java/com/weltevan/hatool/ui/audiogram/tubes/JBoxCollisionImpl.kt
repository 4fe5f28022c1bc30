/*
 * Its entry points match a view's size, layout, draw and sensor callbacks. The bodies map, keyed
 * by child view, is the state they share, and it is brought in line with the children on every
 * layout and draw. Each onDraw steps the world by a fixed 1/60 s, writes body centres back to
 * child positions and requests the next animation frame. Lengths are pixels, with 100 pixels
 * counted as one metre.
 */
package com.weltevan.hatool.ui.audiogram.tubes

import android.view.View
import android.view.ViewGroup
import kotlin.math.sqrt

/**
 * The little physics world behind a JBoxCollisionView: every child view is a round body that
 * falls, rolls along the bottom of the tube, bounces off the walls and off the other balls.
 * Each drawn frame advances the world by one step and moves the child views to their bodies.
 * xPush is the sideways push a ball gets when it enters and when the phone is tilted.
 */
class JBoxCollisionImpl(private val view: ViewGroup) {

    /**
     * The position is the ball's centre in the view's pixels; the velocity is in pixels per
     * second.
     */
    private class Body(var x: Float, var y: Float, var vx: Float, var vy: Float, val radius: Float)

    /**
     * Insertion order fixes the order in which pairs of balls are resolved.
     */
    private val bodies = LinkedHashMap<View, Body>()

    /**
     * Stored as given; onSensorChanged and syncBodies scale it by PIXELS_PER_METER.
     */
    private var xPush = 0f
    private var showPolygonWorld = false
    /**
     * When positive, this replaces the measured height as the floor.
     */
    private var viewHeight = 0f
    private var width = 0
    private var height = 0

    fun setXPush(x: Float) {
        xPush = x
    }

    /** Once set, the world is the resting one: balls settle without further pushes. */
    fun setShowPolygonWorld(value: Boolean) {
        showPolygonWorld = value
    }

    fun setViewHeight(v: Float) {
        viewHeight = v
    }

    fun onSizeChanged(w: Int, h: Int) {
        width = w
        height = h
    }

    fun onLayout(changed: Boolean) {
        syncBodies()
    }

    fun onDraw() {
        syncBodies()
        if (bodies.isEmpty()) return
        // The step is fixed whatever the real frame time, so balls move more slowly on a display
        // that draws fewer frames.
        step(1f / 60f)
        for ((child, body) in bodies) {
            // Child x and y are top-left corners, so half the child's size is taken off the body
            // centre.
            child.x = body.x - child.width / 2f
            child.y = body.y - child.height / 2f
        }
        // Requests the next frame; with no bodies, the early return ends the loop until something
        // else invalidates the view.
        view.postInvalidateOnAnimation()
    }

    /** A tilt gives every ball a nudge along the push direction. */
    fun onSensorChanged() {
        if (showPolygonWorld) return
        for (body in bodies.values) {
            // Example: an xPush of 0.5 adds 5 pixels per second to every ball's vx on each call.
            body.vx += xPush * PIXELS_PER_METER / 10f
        }
        view.invalidate()
    }

    fun destroyBodies() {
        // Only the map is cleared; the next layout or draw makes new bodies for any children still
        // present.
        bodies.clear()
    }

    /**
     * Example: a viewHeight of 0 with a measured height of 800 puts the floor at 800.
     */
    private val floor: Float
        get() = if (viewHeight > 0f) viewHeight else height.toFloat()

    /** New children become bodies where they stand; removed children lose theirs. */
    private fun syncBodies() {
        val children = (0 until view.childCount).map { view.getChildAt(it) }
        // Bodies whose views have left the parent are dropped here.
        bodies.keys.retainAll(children.toSet())
        for (child in children) {
            if (!bodies.containsKey(child)) {
                // The largest of the measured width, the layout width and 1 is halved. An
                // unmeasured child with a layout width of 60 gets a radius of 30, and negative
                // layout sizes such as MATCH_PARENT are ignored.
                val radius = maxOf(child.width, child.layoutParams?.width ?: 0, 1) / 2f
                // The entry push is half the tilt nudge: an xPush of 0.5 gives 2.5 pixels per
                // second.
                val push = if (showPolygonWorld) 0f else xPush * PIXELS_PER_METER / 20f
                // The centre starts at the child's top-left corner plus the radius.
                bodies[child] = Body(child.x + radius, child.y + radius, push, 0f, radius)
            }
        }
    }

    private fun step(dt: Float) {
        val list = bodies.values.toList()
        for (body in list) {
            // Gravity of 9.8 m/s² becomes 980 px/s², adding about 16.3 px/s to vy on each 1/60 s
            // step.
            body.vy += GRAVITY * PIXELS_PER_METER * dt
            body.x += body.vx * dt
            body.y += body.vy * dt
            // Walls and floor, with some energy lost on each bounce.
            if (body.x - body.radius < 0f) {
                body.x = body.radius
                body.vx = -body.vx * RESTITUTION
            }
            // The right wall applies only once a width is known; before onSizeChanged, only the
            // left wall holds.
            if (width > 0 && body.x + body.radius > width) {
                body.x = width - body.radius
                body.vx = -body.vx * RESTITUTION
            }
            // Example: with the floor at 800 and a radius of 30, a ball at y 780 is set to 770,
            // its vy is reversed and cut to 40%, and its vx loses 2%.
            if (floor > 0f && body.y + body.radius > floor) {
                body.y = floor - body.radius
                body.vy = -body.vy * RESTITUTION
                body.vx *= FLOOR_FRICTION
            }
        }
        // Overlapping balls are pushed apart along the line between their centres.
        for (i in list.indices) {
            for (j in i + 1 until list.size) {
                val a = list[i]
                val b = list[j]
                val dx = b.x - a.x
                val dy = b.y - a.y
                val distance = sqrt(dx * dx + dy * dy)
                val minDistance = a.radius + b.radius
                // Centres closer than 0.0001 are skipped, since the direction between them would
                // divide by almost zero.
                if (distance in 0.0001f..minDistance) {
                    // Each ball moves by half the overlap: radii of 30 and 30 with centres 50
                    // apart move each ball 5.
                    val overlap = (minDistance - distance) / 2f
                    val nx = dx / distance
                    val ny = dy / distance
                    a.x -= nx * overlap
                    a.y -= ny * overlap
                    b.x += nx * overlap
                    b.y += ny * overlap
                    val relative = (b.vx - a.vx) * nx + (b.vy - a.vy) * ny
                    // Only balls closing on each other get an impulse; balls already separating
                    // keep their speeds.
                    if (relative < 0f) {
                        // The masses are equal, so each ball takes half of 1.4 times the closing
                        // speed: a relative speed of -10 gives an impulse of 7.
                        val impulse = -(1f + RESTITUTION) * relative / 2f
                        a.vx -= impulse * nx
                        a.vy -= impulse * ny
                        b.vx += impulse * nx
                        b.vy += impulse * ny
                    }
                }
            }
        }
    }

    companion object {
        private const val GRAVITY = 9.8f
        private const val PIXELS_PER_METER = 100f
        /**
         * Each bounce keeps 40% of the speed along the hit; each floor contact in a step keeps 98%
         * of the sideways speed.
         */
        private const val RESTITUTION = 0.4f
        private const val FLOOR_FRICTION = 0.98f
    }
}

/*
 * Builds a matrix for each frame with a Camera. The angle and depth are interpolated from the
 * animation's progress, the Camera rotates about the y axis, and the result is shifted so the turn
 * happens around the given centre rather than the view's top-left corner.
 */
package com.weltevan.mic.ui.dialer.recent

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Turns a view about its vertical axis through (centerX, centerY) from fromDegrees to toDegrees.
 * With reverse the view also moves away (deeper along z) as the animation runs; without it, it
 * comes closer.
 */
class Rotate3dAnimation(
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private val centerX: Float,
    private val centerY: Float,
    private val reverse: Boolean,
    private val depthZ: Float = 310f
) : Animation() {

    private var camera: Camera? = null

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        camera = Camera()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        // The Camera is created in initialize, so a frame before that leaves the transformation
        // unchanged.
        val camera = camera ?: return
        val matrix = t.matrix
        camera.save()
        if (reverse) {
            // With the default depthZ of 310, the reverse run starts flat and ends 310 units deep;
            // the forward run starts 310 deep and ends flat.
            camera.translate(0f, 0f, depthZ * interpolatedTime)
        } else {
            camera.translate(0f, 0f, depthZ * (1f - interpolatedTime))
        }
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // preTranslate moves the centre to the origin before the rotation, and postTranslate moves
        // it back afterwards.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}

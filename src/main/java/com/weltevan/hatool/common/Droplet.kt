/*
 * Wraps the Lottie view from R.layout.droplet, playing it forward on touch down and in reverse on
 * touch up, and writes one number under two text keys of the animation. The animation and text
 * delegate are set up on attach. updateTextNumber skips repeated values through lastProgress and
 * creates the delegate itself if it is called before attach.
 */
package com.weltevan.hatool.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.TextDelegate
import com.weltevan.hatool.R
import kotlinx.android.synthetic.main.droplet.view.*

class Droplet(context : Context, attrs : AttributeSet) : FrameLayout(context, attrs, 0) {

    private var textDelegate : TextDelegate? = null
    // -1 marks that no number has been written yet, so the first non-negative value always passes
    // the duplicate check.
    private var lastProgress = -1

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.droplet, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        droplet.enableMergePathsForKitKatAndAbove(true)
        droplet.setRenderMode(RenderMode.HARDWARE)
        droplet.setAnimation("droplet/droplet.json")
        if (textDelegate == null)
            textDelegate = TextDelegate(droplet)
        droplet.setTextDelegate(textDelegate)

        // Shows 0 as soon as the animation is set if no number has been written yet; otherwise the
        // kept delegate still holds the last number.
        if (lastProgress == -1)
            updateTextNumber(0)
    }

    fun touchDown() {
        // Forcing the sign makes the direction independent of earlier calls: a positive speed
        // plays toward the end, and touchUp negates the same magnitude to play back toward the
        // start.
        droplet.speed = Math.abs(droplet.speed)
        droplet.playAnimation()
    }

    fun touchUp() {
        droplet.speed = -Math.abs(droplet.speed)
        droplet.playAnimation()
    }

    fun stop() {
        // Returns to the first frame without touching speed; the check skips a redundant progress
        // write.
        if (droplet.progress != 0f)
            droplet.progress = 0f
    }

    fun updateTextNumber(progress : Int) {

        if (lastProgress == progress)
            return

        lastProgress = progress

        // Covers calls made before onAttachedToWindow, which otherwise creates the delegate.
        if (textDelegate == null) {

            textDelegate = TextDelegate(droplet)
            droplet.setTextDelegate(textDelegate)
        }

        textDelegate!!.setText("35", progress.toString())
        textDelegate!!.setText("57", progress.toString())
    }
}

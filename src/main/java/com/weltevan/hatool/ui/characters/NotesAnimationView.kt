/*
 * Plays three looping Lottie note animations inside an inflated layout and staggers their start so
 * they appear one after another. onAttachedToWindow loads the same asset into each view, hides it,
 * adds it to a list and reads the display size. startAnimation then shows the first view at once
 * and posts the others on a main-thread Handler, while stopAnimation hides and cancels them and
 * drops pending posts. updateNotesScale scales the whole layout around a point taken from the
 * stored width, so it relies on onAttachedToWindow having run first.
 */
package com.weltevan.hatool.ui.characters

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.LottieExtension
import kotlinx.android.synthetic.main.notes_layout.view.*

/**
 * 音符多重效果的範圍
 */
class NotesAnimationView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)
    // Inflating notes_layout into this FrameLayout is what lets the synthetic notesOne, notesTwo,
    // notesThree and notesLayout references resolve against this view.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.notes_layout, this)
    }

    // Length in seconds of the window that the later note views are spread across in
    // startAnimation.
    private val animationDuration = 7.5f

    private val mainHandler = Handler(Looper.getMainLooper())

    private var windowWidth = 0
    private var windowHeight = 0
    private var animationIsStopped = false

    private val notesViewsArray: MutableList<LottieAnimationView> = mutableListOf()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        notesOne.setAnimation("notes/music_notes.json")
        notesOne.enableMergePathsForKitKatAndAbove(true)
        notesOne.setRenderMode(RenderMode.HARDWARE)

        notesTwo.setAnimation("notes/music_notes.json")
        notesTwo.enableMergePathsForKitKatAndAbove(true)
        notesTwo.setRenderMode(RenderMode.HARDWARE)

        notesThree.setAnimation("notes/music_notes.json")
        notesThree.enableMergePathsForKitKatAndAbove(true)
        notesThree.setRenderMode(RenderMode.HARDWARE)

        notesOne.visibility = GONE
        notesTwo.visibility = GONE
        notesThree.visibility = GONE

        notesViewsArray.add(notesOne)
        notesViewsArray.add(notesTwo)
        notesViewsArray.add(notesThree)

        // Casting context to Activity means the view must be created with an Activity context, or
        // this throws ClassCastException.
        val metrics = DisplayMetrics()
        (context as Activity).windowManager
            .defaultDisplay.getMetrics(metrics)
        windowWidth = metrics.widthPixels
        windowHeight = metrics.heightPixels
    }

    fun updateNotesScale(progress: Int) {

        notesLayout.pivotX = windowWidth / 2f
        notesLayout.pivotY = windowWidth / 3f

        // The scale grows linearly from 1 at progress 0, for example 48 gives 1.4 and 96 gives
        // 1.8.
        notesLayout.scaleX = (progress / 96f) * 0.8f  + 1
        notesLayout.scaleY = (progress / 96f) * 0.8f  + 1

    }

    fun startAnimation() {
        animationIsStopped = false
        // 漲音符的效果
        for (index in notesViewsArray.indices) {
            val animationView = notesViewsArray[index]

            if (index == 0) {

                animationView.visibility = VISIBLE
                animationView.loop(true)
                animationView.playAnimation()
            } else {

                // With three views, index 1 starts after 1/3 × 7.5 = 2.5 s and index 2 after 2/3 ×
                // 7.5 = 5 s.
                val nextDuration = (index.toFloat() / notesViewsArray.size.toFloat()) *
                        animationDuration

                // These delayed runnables are removed in stopAnimation, so stopping before the
                // delay keeps the later views hidden.
                mainHandler.postDelayed({
                                            animationView.visibility = VISIBLE
                                            animationView.loop(true)
                                            animationView.playAnimation()
                                        }, (nextDuration * 1000).toLong())
            }
        }
    }

    fun stopAnimation() {
        notesViewsArray.forEach { animationView ->
            animationView.visibility = GONE
            animationView.cancelAnimation()

            LottieExtension.removeAllUpdateListeners(animationView)
        }
        // A null token removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        // Clearing the list lets the next attach refill it with the three views without
        // duplicates.
        notesViewsArray.clear()
        super.onDetachedFromWindow()
    }
}

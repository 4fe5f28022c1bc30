/*
 * Base player view that also serves as the presenter for BasePlayerInteractor, showing the tuning
 * hint as a Balloon tooltip anchored to its tuningButton child; subclasses must supply
 * getHintSourceView.
 */
package com.weltevan.streaming.modules.player.base

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.weltevan.streaming.R

abstract class BasePlayerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): FrameLayout(context, attrs, defStyle), BasePlayerInteractor.BasePlayerPresenter {

    override fun showTuningHint() {
        // The tooltip is built and shown 1000 ms after the call through the view's message queue,
        // and it dismisses itself after 10000 ms or on a touch outside it.
        postDelayed({
            val tuningButtonOffset = 50
            val libraryButtonOffset = -10
            val balloon = Balloon.Builder(context)
                .setArrowOrientation(ArrowOrientation.TOP)
                .setText(resources.getString(R.string.ms_player_personalize_tooltip))
                .setTextColor(Color.WHITE)
                .setTextTypeface(R.font.apercu_regular)
                .setTextSize(16f)
                .setBackgroundColor(resources.getColor(R.color.slider_bg_light))
                .setCornerRadius(5f)
                .setPadding(10)
                .setBalloonAnimation(BalloonAnimation.FADE)
                .setAutoDismissDuration(10000L)
                .setMarginTop(libraryButtonOffset)
                .setOnBalloonOutsideTouchListener { _, _ ->   }
                .setDismissWhenTouchOutside(true)
                .build()
            val button = findViewById<ImageView>(R.id.tuningButton)
            // showAlignTop places the balloon above the button, with a y offset of 50 and the top
            // margin of -10 set above.
            balloon.showAlignTop(button, 0, tuningButtonOffset)
        }, 1000L)
    }

    abstract fun getHintSourceView(): View
}

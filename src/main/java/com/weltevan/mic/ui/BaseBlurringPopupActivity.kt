package com.weltevan.mic.ui

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import jp.wasabeef.blurry.internal.Blur
import jp.wasabeef.blurry.internal.BlurFactor

/**
 * A hint popup shown over the screen that opened it: that screen, blurred, is this window's
 * background, and the popup's R.id.contentView is placed at the bottom and slides up
 * (updatePopLayout, once the content has its size). Subclasses set their layout in
 * setContentView().
 */
abstract class BaseBlurringPopupActivity : BaseActivity() {

    abstract fun setContentView()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The opening screen is still the current activity while this one is created.
        val opener = ToolApplication.app.currentActivity
        super.onCreate(savedInstanceState)
        setContentView()
        val background = opener?.takeIf { it !== this }?.window?.decorView
        if (background != null && background.width > 0 && background.height > 0) {
            val factor = BlurFactor()
            factor.width = background.width
            factor.height = background.height
            factor.sampling = 4
            factor.radius = 10
            factor.color = Color.argb(64, 0, 0, 0)
            val blurred = Blur.of(Blur.capture(background, factor), factor)
            window.setBackgroundDrawable(BitmapDrawable(resources, blurred))
        } else {
            window.setBackgroundDrawable(ColorDrawable(Color.argb(160, 0, 0, 0)))
        }
    }

    /**
     * Puts the popup content at the bottom of the screen and slides it up from below.
     */
    fun updatePopLayout() {
        val content = findViewById<View>(R.id.contentView) ?: return
        (content.layoutParams as? RelativeLayout.LayoutParams)?.let {
            it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            content.layoutParams = it
        }
        content.translationY = content.height.toFloat()
        content.animate().translationY(0f).setDuration(300).start()
    }
}

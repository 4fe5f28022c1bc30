package com.weltevan.toolbox.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import com.weltevan.toolbox.util.Logger

/**
 * Helper class to handle the viewpager animation.
 */
class FixedSpeedViewPager : ViewPager {
    companion object {
        const val TAG = "FixedSpeedViewPager"
    }

    private var scroller: FixedSpeedScroller? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /*
     * Replaces ViewPager's private mScroller through reflection so that page
     * changes scroll with a fixed duration and a decelerating interpolator.
     */
    private fun init() {
        // Depends on ViewPager's private field being named mScroller. If reflection fails, the
        // error is logged and the default scroller stays in use.
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true

            val interpolator: Interpolator = DecelerateInterpolator()
            scroller = FixedSpeedScroller(context, interpolator)
            // Every page change scrolls for this fixed duration, however far it moves.
            scroller!!.scrollDuration = 800
            mScroller.set(this, scroller)
        } catch (e: Exception) {
            Logger.e(TAG, "Ser scroll duration failed", e)
        }

    }

}

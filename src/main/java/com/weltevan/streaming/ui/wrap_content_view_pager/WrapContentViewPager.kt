/*
 * Sizes a ViewPager to the height of its tallest child. Every child is measured with unlimited
 * height, and the largest result becomes an exact height spec for the pager. Selecting a page
 * requests a new layout so the height is recomputed.
 */
package com.weltevan.streaming.ui.wrap_content_view_pager

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose height wraps the tallest child.
 */
class WrapContentViewPager : ViewPager {
    constructor(context: Context) : super(context) {
        initPageChangeListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPageChangeListener()
    }

    private fun initPageChangeListener() {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                requestLayout()
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0

        val childCount = childCount

        if (childCount > 0) {
            var i = 0
            do {
                val child = getChildAt(i)

                // UNSPECIFIED lets each child report its natural height. For example, children
                // measuring 200 and 350 pixels give an exact height of 350.
                child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                val height = child.measuredHeight
                if (height > maxHeight)
                    maxHeight = height
            } while (++i < childCount)
        }

        // With no children, or only children of zero height, the parent's original spec is kept.
        val newSize =
            if (maxHeight == 0) heightMeasureSpec
            else View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, newSize)
    }
}

/*
 * Serves as a base activity for paged guides. A subclass supplies the pager, the dots row, the
 * next button and two resource-id arrays, then calls setUiPageViewController once those views
 * exist. That method builds a PhotoAdapter from the arrays, creates one dot per adapter page and
 * wires the next button. onPageSelected then keeps the dots and the next button in step with the
 * current page.
 */
package com.weltevan.mic.ui.settings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity

/**
 * Provides user with a guide to the specified content in the completed subclass, the subclass
 * provides the images and labels of the pages that show what the user needs to know.
 */
abstract class ViewPagerActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    abstract val dotsLayout: LinearLayout
    abstract val next: TextView
    abstract val viewPager: ViewPager

    /**
     * Resource ids for the pages, passed together to PhotoAdapter; the adapter's count, not these
     * arrays, decides how many dots are made.
     */
    abstract val images: IntArray
    abstract val labels: IntArray

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    private var dots: Array<ImageView> = arrayOf()
    /**
     * Assigned only in setUiPageViewController, and onPageSelected reads it, so that setup must
     * run before any page change.
     */
    lateinit var adapter: PhotoAdapter

    fun setUiPageViewController() {
        this.adapter = PhotoAdapter(this, images, labels)
        this.viewPager.setAdapter(adapter)
        this.viewPager.currentItem = 0
        this.viewPager.addOnPageChangeListener(this)

        this.dots = Array<ImageView>(adapter.count, { ImageView(this) })
        for (i in 0 until adapter.count) {
            this.dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected))
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // These margins are in pixels, giving 20 on each side of every dot.
            params.setMargins(20, 0, 20, 0)
            this.dotsLayout.addView(this.dots[i], params)
        }
        this.dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected))
        this.next.setOnClickListener {
            // Advances one page with animation and stops at the last index, count - 1.
            if (this.viewPager.currentItem < adapter.count - 1) {
                this.viewPager.setCurrentItem(this.viewPager.currentItem + 1, true)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Resets every dot and then marks the selected one, so afterwards only one dot is highlighted.
     */
    override fun onPageSelected(position: Int) {
        if (this.adapter.count > 0) {
            for (i in 0 until this.adapter.count) {
                this.dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected))
            }
        }
        this.dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected))
        // With 3 pages, position 2 is the last, so next is hidden; going back to position 1 shows
        // it again.
        if (position == (this.adapter.count - 1)) {
            this.next.visibility = View.INVISIBLE
        } else {
            this.next.visibility = View.VISIBLE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}

/*
 * Shows a paged walkthrough of tips, one page per image and text pair, with a row of dot
 * indicators and a next button that follow the pager. onPageSelected lights the current dot and
 * changes the button label to got_it on the last page. The button moves forward one page, or on
 * the last page closes the screen with no transition animation. Back just finishes the activity.
 */
package com.weltevan.mic.ui.aids

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity

import kotlinx.android.synthetic.main.useful_tips_view.*

class UsefulTipsActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    override fun getTrackingScreenID(): String? =
        "mic_useful_tips"

    // One ImageView per page, indexed by page position; filled in onCreate before any page change
    // can arrive.
    private var dots: Array<ImageView> = arrayOf()
    private lateinit var adapter: UsefulTipsAdapter

    // Paired by index with getTexts: the page count comes from images alone, and instantiateItem
    // reads texts[position], so both arrays must be the same length.
    private fun getImages(): IntArray {
        return intArrayOf(R.drawable.useful_tips_2, R.drawable.useful_tips_3)
    }

    private fun getTexts(): IntArray {
        return intArrayOf(R.string.useful_tips_2, R.string.useful_tips_3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.useful_tips_view)

        adapter = UsefulTipsAdapter(getImages(), getTexts())
        viewPager.adapter = adapter
        viewPager.setCurrentItem(0)
        viewPager.addOnPageChangeListener(this)

        // With the two images this makes two dots.
        dots = Array(adapter.count, { ImageView(this) })

        for (i in 0 until adapter.count) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected))

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Margins are raw pixels, 20 on each side, not density-scaled.
            params.setMargins(20, 0, 20, 0)

            dotsLayout.addView(dots[i], params)
        }

        // The first page starts lit, which needs at least one page.
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected))

        nextButton.setOnClickListener {
            // Example with two pages: on page 0, 0 < 1 moves to page 1; on page 1, 1 < 1 is false,
            // so the screen closes.
            if (viewPager.currentItem < getImages().size - 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            } else {
                finish()
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Clears every dot, then lights only the one at position.
    override fun onPageSelected(position: Int) {
        if (adapter.count > 0) {
            for (i in 0 until adapter.count) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected))
            }
        }

        dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected))

        // With count 2, position 1 shows got_it and position 0 shows next.
        if (position == adapter.count - 1) {
            nextButton.text = getString(R.string.got_it)
        } else {
            nextButton.text = getString(R.string.next)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onBackPressed() {
        finish()
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    class UsefulTipsAdapter(private val images: IntArray, private val texts: IntArray) : PagerAdapter() {

        override fun getCount(): Int {
            return images.size
        }

        /**
         * The page key is the inflated view itself, which the cast here and in destroyItem expects
         * to be a LinearLayout.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return (view == `object` as LinearLayout)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            // Inflated without attaching so the parent supplies layout params; it is added to the
            // container by hand below.
            val view = LayoutInflater.from(container.context).inflate(R.layout.useful_tips_item_view, container, false)

            view.findViewById<ImageView>(R.id.useful_tips_image).setImageResource(images[position])
            view.findViewById<TextView>(R.id.useful_tips_text).text = container.context.getString(texts[position])

            container.addView(view)
            // The view is returned as the page key that isViewFromObject and destroyItem receive.
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as LinearLayout)
        }
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, UsefulTipsActivity::class.java)
            context.startActivity(intent)
        }
    }
}

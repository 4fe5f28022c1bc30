/*
 * Draws the podcast header as a two-page swipeable pager, one page with the artwork and one with
 * the description, plus a row of two indicator dots. The constructor inflates the layout and
 * builds the dots with the first one selected. setup must run afterwards to attach the adapter and
 * the page listener. When the page changes, the matching dot is highlighted. The description page
 * truncates long text with a tappable MORE and shows LESS when expanded. Tapping either one flips
 * the item's expanded flag in the view model and rebuilds the text on the same label.
 */
package com.weltevan.streaming.modules.podcast_directory

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.weltevan.streaming.R
import com.weltevan.streaming.bl.artwork.ArtworkManager
import com.weltevan.streaming.ui.wrap_content_view_pager.WrapContentViewPager
import com.weltevan.toolbox.util.FontUtils

class PodcastHeader(context: Context, attrs: AttributeSet):
        RelativeLayout(context, attrs, 0), ViewPager.OnPageChangeListener {

    private val dots: Array<ImageView>

    init {
        LayoutInflater.from(context).inflate(R.layout.episode_header, this)
        // The dot count of 2 must match the adapter's getCount and the 0..1 loop in
        // onPageSelected.
        dots = Array(2) { ImageView(context) }
        for (i in 0 until 2) {

            dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_unselected_dark))

            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // setMargins takes pixel values, so the spacing does not scale with screen density.
            params.setMargins(20, 0, 20, 0)
            findViewById<LinearLayout>(R.id.dotsLayout).addView(dots[i], params)
        }
        // The first dot starts selected to match currentItem = 0, which is set in setup.
        dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_selected_white))
    }

    fun setup(viewModel: PodcastDirectoryViewModel, item: PodcastDirectoryItem.Header) {
        val viewpage = HeaderPagerAdapter(context, viewModel, item)
        findViewById<WrapContentViewPager>(R.id.vpHeader).adapter = viewpage
        findViewById<WrapContentViewPager>(R.id.vpHeader).currentItem = 0
        findViewById<WrapContentViewPager>(R.id.vpHeader).addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * All dots are reset before the selected one is marked, so exactly one dot is highlighted. The
     * position stays within 0..1 because the adapter has two pages.
     */
    override fun onPageSelected(position: Int) {
        for (i in 0..1) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_unselected_dark))
        }
        dots[position].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_selected_white))
    }

    class HeaderPagerAdapter(
            private val context: Context,
            private val viewModel: PodcastDirectoryViewModel,
            private val item: PodcastDirectoryItem.Header): PagerAdapter() {

        override fun getCount(): Int = 2

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The view returned from instantiateItem is itself the page key, so an identity
            // comparison is enough.
            return view === obj as ViewGroup
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Page 0 is the artwork thumbnail, and every other position builds the description
            // page.
            val view: View = if (position == 0) {
                val v = LayoutInflater.from(container.context).inflate(R.layout.episode_header_thumb, container, false)
                ArtworkManager.setArtwork(context, item.podcast.imageURL,
                        v.findViewById(R.id.ivThumb), item.podcast.placeholderImage)
                v
            } else {
                val v = LayoutInflater.from(container.context).inflate(R.layout.episode_header_about, container, false)
                v.findViewById<TextView>(R.id.tvAbout).let { dummyLabel ->
                    dummyLabel.movementMethod = LinkMovementMethod.getInstance()
                    dummyLabel.text = summary(dummyLabel)
                }
                v
            }

            container.addView(view)
            return view
        }

        private fun summary(dummyLabel: TextView): SpannableString {
            // A missing description becomes a single space, which is shorter than the limit and is
            // shown as is, with no link.
            val description = item.podcast.fullDescription ?: " "
            var asString: SpannableString

            if (viewModel.itemIsExpanded(item)) {
                // The last four characters, "LESS", become the clickable range from length − 4 to
                // length.
                asString = SpannableString("${description.trim()} LESS")
                FontUtils.updateHighlightLabels(context, android.R.color.white, asString, asString.length - 4, asString.length) {
                    viewModel.setItemExpanded(item, false)
                    // The click handler recurses into summary, so the label is rebuilt from the
                    // new expanded flag without rebinding the page.
                    dummyLabel.text = summary(dummyLabel)
                }
            } else {
                // For example, a 650-character description becomes its first 600 characters plus
                // "... MORE", 608 in total, with MORE at 604 to 608. A description of exactly 600
                // characters is shown whole with no link.
                if (description.length > PodcastHeader.DEFAULT_TRIM_LENGTH) {
                    asString = SpannableString(description.substring(0, PodcastHeader.DEFAULT_TRIM_LENGTH) + "... MORE")
                    FontUtils.updateHighlightLabels(context, android.R.color.white, asString, asString.length - 4, asString.length) {
                        viewModel.setItemExpanded(item, true)
                        dummyLabel.text = summary(dummyLabel)
                    }
                } else {
                    asString = SpannableString(description)
                }
            }

            return asString
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast matches instantiateItem, which always returns an inflated view group.
            container.removeView(`object` as ViewGroup)
        }
    }

    companion object {
        /**
         * Character count after which a collapsed description is cut off and given a MORE link.
         */
        private const val DEFAULT_TRIM_LENGTH = 600
    }
}

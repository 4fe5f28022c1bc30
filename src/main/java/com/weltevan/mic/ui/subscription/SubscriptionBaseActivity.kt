/*
 * Builds a subscription offer screen with a paging tutorial, dot indicators and buttons to
 * subscribe, restore or decline. Subclasses supply only the three click actions. A weak-referenced
 * Handler posts a delayed message that moves the pager one page and then re-arms itself. This
 * auto-advance loop is paused while the user touches the pager or taps a main button. Page
 * scrolling blends the background between resource colors, and the decline label comes from the
 * launch intent or from saved state.
 */
package com.weltevan.mic.ui.subscription

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.weltevan.mic.R
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ui.SubscriptionPolicyActivity
import com.weltevan.toolbox.util.FontUtils
import kotlinx.android.synthetic.main.layout_base_subscription.*
import java.lang.ref.WeakReference

/**
 * Base class of subscription activity
 */
abstract class SubscriptionBaseActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * Assigned in setUiPageViewController, so onPageSelected and bumpScrollView rely on setupUI
     * having run first.
     */
    private lateinit var adapter: SubscriptionAdapter
    /**
     * Indexed modulo its size, so the number of colors need not match the number of pages.
     */
    private lateinit var bgColors : IntArray
    private val evaluator : ArgbEvaluator = ArgbEvaluator()

    /**
     * Holds one indicator per page, at the same index as the adapter position; it stays empty
     * until setUiPageViewController fills it.
     */
    private var dots : Array<ImageView> = emptyArray()

    /**
     * A null value makes the decline button fall back to "No thanks!".
     */
    private var cancelTitle : String? = null

    private var animHandler : Handler = WeakHandler(this)

    override fun prefersStatusBarHidden() = true

    abstract fun onClickSubscribe()
    abstract fun onClickRestore()
    abstract fun onClickNoThanks()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key equals CANCEL_TITLE, which onCreate reads back on recreation, so a custom
        // decline label survives a configuration change.
        outState.putSerializable("cancelTitle", cancelTitle)
    }

    /**
     * Keeps only a weak reference so a pending delayed message does not keep a finished activity
     * in memory; once the activity is collected, the message is dropped.
     */
    private class WeakHandler(activity : SubscriptionBaseActivity) : android.os.Handler() {
        private val weakReference: WeakReference<SubscriptionBaseActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = weakReference.get() ?: return
            activity.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_base_subscription)
        // A fresh launch takes the label from the intent extra; a recreated activity takes the
        // copy saved in onSaveInstanceState.
        cancelTitle = if(savedInstanceState == null) intent.getStringExtra(CANCEL_TITLE) else savedInstanceState.getString(CANCEL_TITLE)
        setupUI()
        // Starts the loop only after setupUI, because each tick reads viewPager and adapter.
        startBumpAnim()
    }

    private fun setupUI() {
        bgColors = resources.getIntArray(R.array.subscription_bg)
        setUiPageViewController()
        // price label
        priceLabel.text = FontUtils.highlightStrings(R.string._9_99_month_after_trial_ends_cancel_anytime, arrayOf("Cancel Anytime."), R.font.apercu_bold, android.R.color.black, this)
        paymentPolicy.setOnClickListener {
            startActivity(Intent(this, SubscriptionPolicyActivity::class.java))
        }
        restorePurchase.setOnClickListener {
            onClickRestore()
        }
        noButton.text = cancelTitle ?: "No thanks!"
        noButton.setOnClickListener {
            // Removes the pending tick before the callbacks so the page does not change while the
            // decline or subscribe flow runs.
            stopBumpAnim()
            onClickNoThanks()
            finish()
        }
        freeTrialButton.setOnClickListener {
            stopBumpAnim()
            onClickSubscribe()
        }
        // A finger down pauses the auto-advance so the page does not move under the user, and
        // lifting the finger re-arms it.
        viewPager.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> stopBumpAnim()
                MotionEvent.ACTION_UP -> startBumpAnim()
            }
            super.onTouchEvent(event)
        }
    }

    private fun setUiPageViewController() {
        val pageList = listOf(R.layout.subscription_tutorial_one, R.layout.subscription_tutorial_three)
        val context = this
        adapter = SubscriptionAdapter(context, pageList)
        viewPager.adapter = adapter
        viewPager.currentItem = 0
        viewPager.addOnPageChangeListener(this)

        // Initial dots
        dots = Array(pageList.size) {ImageView(context)}
        val max = adapter.count
        if (max > 0) {
            var i = 0
            while (true) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_unselected))
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Adds a horizontal gap of 20 pixels on each side of every dot.
                params.setMargins(20, 0, 20, 0)
                dotsLayout.addView(dots[i], params)
                i++
                if (i >= max) {
                    break
                }
            }
        }
        // The first dot starts highlighted, matching currentItem 0.
        dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_selected_dark))
    }

    override fun onPageScrollStateChanged(state: Int) {
        // nothing to do
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // With two colors at position 1 and offset 0.5, (1 + 1) % 2 wraps to index 0, so the
        // background is halfway between bgColors[1] and bgColors[0].
        val currentColor = bgColors[position % bgColors.size]
        val nextColor = bgColors[(position + 1) % bgColors.size]
        container.setBackgroundColor(evaluator.evaluate(positionOffset, currentColor, nextColor) as Int)
    }

    override fun onPageSelected(position: Int) {
        // Resets every dot, then highlights the selected one, so only one dot is highlighted after
        // each page change.
        val s = adapter.count
        if (s > 0) {
            for (i in 0 until s) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected))
            }
        }
        dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected_dark))
    }

    /**
     * Each tick advances the page and schedules the next one, so the pager moves every 5 seconds
     * until stopBumpAnim removes the pending message.
     */
    private fun handleMessage(msg : Message) {
        if (msg.what == TRANS_ANIM) {
            bumpScrollView()
            startBumpAnim()
        }
    }

    private fun startBumpAnim() {
        animHandler.sendEmptyMessageDelayed(TRANS_ANIM, 5000)
    }

    private fun stopBumpAnim() {
        animHandler.removeMessages(TRANS_ANIM)
    }

    private fun bumpScrollView() {
        // Wraps around: with two pages, item 0 goes to 1 and item 1 goes back to 0.
        if (viewPager.currentItem < adapter.count - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            viewPager.setCurrentItem(0, true)
        }
    }

    /**
     * Inflates each page layout on demand and returns the inflated view itself as the page key,
     * which is why isViewFromObject compares the two directly and destroyItem removes that same
     * view.
     */
    inner class SubscriptionAdapter(private val context: Context, private val views : List<Int>) : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj as LinearLayout
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context).inflate(views[position], container, false)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as LinearLayout)
        }
    }

    companion object {
        /**
         * Identifies the auto-advance message so removeMessages cancels only these ticks.
         */
        const val TRANS_ANIM = 0B1011
        const val CANCEL_TITLE = "cancelTitle"
    }
}

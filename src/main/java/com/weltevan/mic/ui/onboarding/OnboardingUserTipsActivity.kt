/*
 * Shows three swipeable onboarding tip pages with a row of dot indicators, and ends by posting a
 * bus event. setupUI builds a UserTipsAdapter over three layouts and creates one ImageView dot per
 * page. The adapter's instantiateItem wires each page's buttons, and onPageSelected keeps the
 * current page's dot highlighted. The second page hands the user's email and two callbacks to the
 * app's hATInitializer; those callbacks, like the skip button, move to the third page. That page's
 * next button posts OnboardingUserTips and finishes, which the object registered in startActivity
 * can receive.
 */
package com.weltevan.mic.ui.onboarding

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.util.Linkify
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.weltevan.mic.R
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.UserService
import com.weltevan.toolbox.hpsclient.LoggingService
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.util.ToastUtils

import kotlinx.android.synthetic.main.onboarding_user_tips_layout.*

import me.saket.bettermovementmethod.BetterLinkMovementMethod

class OnboardingUserTipsActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    private lateinit var adapter: UserTipsAdapter
    /**
     * Holds one indicator per page, indexed by page position, and stays empty until setupUI fills
     * it, so onPageSelected relies on setupUI having run first.
     */
    private var dots: Array<ImageView> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_user_tips_layout)
        setupUI()
    }

    private fun setupUI(){

        val context = this;

        adapter = UserTipsAdapter(context, listOf(R.layout.onboarding_user_tips_one, R.layout.onboarding_user_tips_two, R.layout.onboarding_user_tips_three))

        viewPager.adapter = adapter
        viewPager.currentItem = 0
        // The listener is added after currentItem is set to 0, so no onPageSelected call marks the
        // first dot; the last step of setupUI does that by hand.
        viewPager.addOnPageChangeListener(this)

        // Sized from adapter.count, so the three layouts give three dots, indices 0 to 2, matching
        // the page positions onPageSelected receives.
        dots = Array(adapter.count, {
            ImageView(context)
        })

        for (i in 0..adapter.count - 1) {
            dots[i].let {
                it.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_unselected))

                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The 20 on each side is in pixels, since setMargins takes pixels, not dp.
                layoutParams.setMargins(20, 0, 20, 0)

                dotsLayout.addView(dots[i], layoutParams)
            }
        }

        dots[0].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.dot_selected_dark))
    }

    override fun getTrackingScreenID(): String {
        return "post_subscription_useful_tips"
    }

    /**
     * This is an inner class so its click handlers can reach the activity's viewPager, resources
     * and finish. The root view of each page layout must be a RelativeLayout, because
     * isViewFromObject and destroyItem cast the page object to that type.
     */
    inner class UserTipsAdapter(private val context: Context, private val views: List<Int>) : PagerAdapter() {

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o as RelativeLayout
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val inflater = LayoutInflater.from(context)
            // With attachToRoot false, inflate returns the page view itself; addView then attaches
            // it, and the same view is returned as the page's key object.
            val view = inflater.inflate(views[position], container, false)
            container.addView(view)

            // Positions follow the order of the layout list. 0 has a next button, 1 has yes, no
            // and skip buttons, and 2 has the email link and the finishing next button.
            when(position)
            {
                0 -> {
                    val nextButton = view.findViewById(R.id.next) as TextView

                    nextButton.setOnClickListener {
                        viewPager.setCurrentItem(1, true)
                    }
                }
                1 -> {
                    val yesButton = view.findViewById(R.id.yesButton) as Button
                    val fromActivity = this@OnboardingUserTipsActivity

                    yesButton.setOnClickListener {
                        // hATInitializer gets the user's email plus a success and a failure
                        // callback. Every callback passed here moves the pager to index 2, so the
                        // outcome changes which callback runs, not where the user lands.
                        val hatInitializer = ToolApplication.getApp().hATInitializer

                        hatInitializer.performDownloadShowEmailFlow(getUserEmail(),
                                EmailFlowShowSuccessCallback(fromActivity),
                                EmailFlowShowFailureCallback(fromActivity))
                    }

                    val noButton = view.findViewById(R.id.noButton) as Button

                    noButton.setOnClickListener {
                        val hatInitializer = ToolApplication.getApp().hATInitializer

                        // Follows the same pattern as the yes button but calls
                        // performDownloadNoMacFlow, whose callbacks also land on index 2.
                        hatInitializer.performDownloadNoMacFlow(getUserEmail(),
                                NoMacFlowSuccessCallback(fromActivity),
                                NoMacFlowFailureCallback(fromActivity))
                    }

                    val skipButton = view.findViewById(R.id.skip) as TextView

                    skipButton.setOnClickListener {
                        viewPager.setCurrentItem(2, true)
                    }
                }
                2 -> {
                    var thirdText = resources.getString(R.string.onboarding_user_tips_three)

                    // The suffix is appended only on API 21 and later; older devices show the
                    // string resource alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        thirdText = thirdText + " \uD83D\uDE0A"
                    }

                    val spanned = SpannableString(thirdText)
                    val title = view.findViewById(R.id.title) as TextView

                    val next = view.findViewById(R.id.next) as TextView

                    next.setOnClickListener {
                        // The event is posted before finish, so a subscriber registered through
                        // startActivity learns that the tips flow is done.
                        BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingUserTips())
                        finish()
                    }

                    val color = resources.getColor(R.color.terms_color)

                    title.setText(spanned)
                    title.setLinkTextColor(color)
                    title.setHighlightColor(Color.TRANSPARENT)


                    // Linkify runs after setText, so email addresses in the text just set become
                    // clickable spans handled by this movement method.
                    val b = BetterLinkMovementMethod.linkify(Linkify.EMAIL_ADDRESSES, title)
                    b.setOnLinkClickListener(BetterLinkMovementMethod.OnLinkClickListener { textView, url ->
                        var mUrl = url
                        // A linkified email URL carries the mailto: prefix, which is stripped so
                        // EXTRA_EMAIL holds only the bare address.
                        if (url.contains("mailto:")) {
                            mUrl = url.replace("mailto:", "")
                        }

                        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(mUrl))
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Question to Audiology Experts")
                        intent.putExtra(Intent.EXTRA_TEXT, LoggingService.sharedInstance.getFeedbackMessageBody(context))

                        startActivity(Intent.createChooser(intent, ""))
                        // Returning true marks the click as handled, so the library does not also
                        // open the URL by itself.
                        true
                    })
                    b.setOnLinkLongClickListener(BetterLinkMovementMethod.OnLinkLongClickListener { tv, url ->
                        var mUrl = url
                        if (url.contains("mailto:")) {
                            mUrl = url.replace("mailto:", "")
                        }

                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("expertsEmail", mUrl)
                        // A long press copies the bare address instead of composing a mail, and
                        // returning true consumes the gesture.
                        clipboard.setPrimaryClip(clip)
                        ToastUtils.showMessage("Copied!", context)

                        true
                    })
                }
            }

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as RelativeLayout)
        }

        /**
         * Never returns null. A missing user or email becomes an empty string plus an error log,
         * and the download flows then receive that empty string.
         */
        private fun getUserEmail(): String {
            val authorizedUser = UserService.authorizedUser

            var userEmail: String? = authorizedUser?.email

            if (userEmail == null) {
                userEmail = ""

                Logger.e(TAG, "Authorized user doesn't have an email!")
            }

            return userEmail as String
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* Not used */
    }

    /**
     * Resets every dot to unselected, then highlights the one at position. The pager supplies a
     * position from 0 to adapter.count minus 1, which is the size of dots.
     */
    override fun onPageSelected(position: Int) {
        for (i in 0..adapter.count - 1) {
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_unselected))
        }

        dots[position].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dot_selected_dark))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back navigation is blocked during onboarding
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    companion object {

        const val TAG = "OnboardingUserTipsActivity"

        /**
         * Starts from the app's currentActivity, or from the application context when there is
         * none. The any object is registered on the bus after launching, so it can receive the
         * OnboardingUserTips event that the last page posts later.
         */
        fun startActivity(any: Any) {
            var fromActivity: Context? = ToolApplication.getApp().currentActivity

            if (fromActivity == null) {
                fromActivity = ToolApplication.getApp()
            }

            val intent = Intent(fromActivity, OnboardingUserTipsActivity::class.java)

            addNewTaskFlagIfNeeded(fromActivity, intent)

            fromActivity!!.startActivity(intent)
            finishActivityIfNeeded(fromActivity)

            BusProvider.getBus().register(any)
        }
    }
}

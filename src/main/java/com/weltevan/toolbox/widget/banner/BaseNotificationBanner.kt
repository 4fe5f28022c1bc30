package com.weltevan.toolbox.widget.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.weltevan.toolbox.R
import com.weltevan.toolbox.notification.NotificationBannerQueue
import com.weltevan.toolbox.util.Logger

/**
 * Show a notification banner on view.
 * @param context a activity context
 * @param message the text of message
 * @param bannerStyle the style to display
 * @param layoutId layout of view
 */
class BaseNotificationBanner(
    val context: Context,
    val message: String,
    bannerStyle: BannerStyle,
    @LayoutRes layoutId: Int = R.layout.banner
) {

    /**
     * The cast throws unless the context is an Activity.
     */
    private val rootView: View = (context as Activity).findViewById(android.R.id.content)

    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    private var bannerLabel: TextView? = null

    private var showBanner = false

    private var delegate: NotificationBannerDelegate? = null

    init {
        setLayout(layoutId, message, bannerStyle)
    }

    private fun setLayout(@LayoutRes layoutId: Int, message: String, bannerStyle: BannerStyle) {
        // inflate layout
        popupView = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
            val layoutInflater = it as LayoutInflater
            // Inflated without a parent, so the root's layout params are not applied; the
            // PopupWindow sets the size instead.
            layoutInflater.inflate(layoutId, null)
        }

        // default is my banner layout
        popupView?.let {
            bannerLabel = it.findViewById(R.id.banner_label)
            bannerLabel?.setHeight(context.resources.getDimensionPixelOffset(R.dimen.banner_height))
            bannerLabel?.text = message
            when (bannerStyle) {
                BannerStyle.DANGER -> { it.setBackgroundColor(Color.parseColor("#FD5256")) }
                BannerStyle.INFO -> { it.setBackgroundColor(Color.parseColor("#4BC1EE")) }
                BannerStyle.NONE -> { it.setBackgroundColor(Color.parseColor("#FFFFFF")) }
                BannerStyle.SUCCESS -> { it.setBackgroundColor(Color.parseColor("#41B4B4")) }
                BannerStyle.WARNING -> { it.setBackgroundColor(Color.parseColor("#F4924A")) }
                else -> {}
            }
        }

        // handle slide event
        val detector = GestureDetector(
            this.context,
            object :GestureDetector.SimpleOnGestureListener() {
                // Returning true here lets the detector keep the rest of the gesture, so onFling
                // can fire.
                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {

                    // Only an upward swipe of more than 20 px dismisses. For example, y from 120
                    // to 90 is 30, which is over 20.
                    if (e1 != null && e2 != null && (e1.y - e2.y) > 20) {
                        dismiss()
                        return true
                    }

                    return false
                }
            }
        )

        popupView?.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }
    }

    /**
     * Manual dismiss banner
     */
    fun dismiss() {
        // This runs from a swipe or from the 5 s timer; the timer skips it once the banner is
        // already dismissed. Each run notifies the delegate and asks the queue for the next banner.
        try {
            delegate?.notificationBannerWillDisappear(this)
            popupWindow?.dismiss()
            showBanner = false
            delegate?.notificationBannerDidDisappear(this)
            NotificationBannerQueue.default.showNext {
                Logger.d(TAG, "Banner queue is empty $it")
            }
        } catch (err: Exception) {
            Logger.e(TAG, err.toString())
        }
    }

    /**
     * Display on window
     * @param placeOnQueue whether to add the banner to the queue instead of showing it now
     */
    fun show(placeOnQueue: Boolean) {
        if (context is Activity) {
            // isDestroyed exists only from API 17, so older versions check isFinishing alone.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) || context.isFinishing) {
                // The activity is either being destroyed or finished.
                return
            }
        }

        try {
            if (placeOnQueue) {
                // Only queued here; nothing is displayed by this call.
                NotificationBannerQueue.default.addBanner(this)
            } else {
                delegate?.notificationBannerWillAppear(this)
                showBanner = true
                // Not focusable, so the activity keeps input focus.
                popupWindow = PopupWindow(popupView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false)
                popupWindow?.let { window ->
                    window.animationStyle = R.style.topAnimation

                    // Deferred to rootView's message queue so the popup is shown once the view's
                    // window is available. Did-appear fires only after that.
                    rootView.post {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // From Lollipop the popup sits at the top with no offset. Older
                            // versions shift it down by the status bar height.
                            window.showAtLocation(rootView, Gravity.TOP, 0, 0)
                        } else {
                            // Get status bar height
                            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                            val statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
                            window.showAtLocation(rootView, Gravity.TOP,0, statusBarHeight)
                        }
                        delegate?.notificationBannerDidAppear(this)
                    }

                    // The 5 s countdown starts now, before the posted show has run.
                    autoDismiss(5000)
                }
            }
        } catch (ex: Exception) {
            Logger.e(TAG, "Show PopupWindow failed", ex)
        }
    }

    /**
     * Automatically dismiss after duration milli-seconds
     * @param duration milli-seconds
     */
    private fun autoDismiss(duration: Int) {
        if (duration > 0) {
            // Handler() binds to the calling thread's Looper, so show must be called on a thread
            // that has one.
            Handler().postDelayed({
                if (showBanner) dismiss()
            }, duration.toLong())
        }
    }

    /**
     * The flag is set before the popup is actually on screen and cleared on dismiss.
     */
    fun isShown(): Boolean {
        return showBanner
    }

    /// Sets the delegate notified of banner events.
    fun setDelegate(newDelegate: NotificationBannerDelegate?) {
        delegate = newDelegate
    }

    fun getDelegate(): NotificationBannerDelegate? {
        return delegate
    }

    companion object {
        private const val TAG = "BaseNotificationBanner"
    }
}

/*
 * Onboarding step for push notifications that never requests a runtime permission. The allow
 * button opens the system notification settings for this app, and each onResume checks whether
 * notifications are now enabled. If they are, it posts COMPLETION and finishes. Otherwise the
 * first resume shows Initial and any later resume shows Detailed with the skip link. For example,
 * a user who returns from settings without enabling sees the detailed tips. startActivity launches
 * the screen and registers the bus listener as in the other onboarding screens.
 */
package com.weltevan.mic.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import com.weltevan.mic.R
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.mic.bl.permissions.PermissionTracking
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils

class OnboardingPushNotificationPermissionActivity : OnboardingInitialDetailedActivity() {

    companion object {
        fun startActivity(any: Any) {
            (ToolApplication.app.currentActivity
                    ?: ToolApplication.app).apply {
                val intent = Intent(this, OnboardingPushNotificationPermissionActivity::class.java)
                addNewTaskFlagIfNeeded(this, intent)
                startActivity(intent)
                finishActivityIfNeeded(this)
                BusProvider.getBus().register(any)
            }
        }
    }

    override fun getTrackingScreenID(): String {
        return "post_subscription_notifications"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_push_notifications_layout)

        // The state is set in onResume()

        findViewById<Button>(R.id.allowNotifications).setOnClickListener {
            // When notifications are already enabled the tap does nothing here, because onResume
            // completes the step.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                val intent = Intent()
                // This action opens the app notification settings screen. The package is sent
                // under both the plain and the provider key forms, with the uid alongside.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                startActivity(intent)
            }
        }

        findViewById<TextView>(R.id.skipThisStep).setOnClickListener {
            PermissionTracking.NotificationsPermissonSkipped.track()
            BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingPushNotificationsPermission.SKIP)
            finish()
        }
    }

    /**
     * Distinguishes the first resume from returns such as coming back from settings. The value
     * resets to true if the activity is recreated.
     */
    private var firstLoad: Boolean = true

    override fun onResume() {
        super.onResume()

        // This also runs on the very first resume, so a user with notifications already enabled
        // sees the screen finish immediately.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            PermissionTracking.NotificationsPermissonGranted.track()

            BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingPushNotificationsPermission.COMPLETION)
            finish()
        } else {
            // The first resume shows the initial controls, later ones the detailed controls
            if (firstLoad) {
                state = State.Initial
                firstLoad = false
            } else {
                state = State.Detailed
            }
        }
    }

    override fun showDetailedControls() {
        findViewById<TextView>(R.id.appPermissionsLabel).visibility = View.GONE

        // The tip text is passed to FontUtils.underline together with the literal phrase "Are you
        // sure" and the dark colour.
        val tip1 = SpannableString(getString(R.string.push_notification_disable_tip1))
        findViewById<TextView>(R.id.pushNotificationTip1).text =
                FontUtils.underline(this, tip1, getString(R.string.push_notification_disable_tip1), "Are you sure", R.color.dark)
        findViewById<TextView>(R.id.pushNotificationTip1).typeface =
                ResourcesCompat.getFont(this, R.font.apercu_medium)
        findViewById<TextView>(R.id.pushNotificationTip2).text = getString(R.string.push_notification_disable_tip2)
        // The 19 sp size here and 26 sp in Initial are both reapplied on each switch, so toggling
        // states restores each layout.
        findViewById<TextView>(R.id.pushNotificationTip2).textSize = 19f

        findViewById<TextView>(R.id.skipThisStep).visibility = View.VISIBLE
    }

    override fun showInitialControls() {
        findViewById<TextView>(R.id.appPermissionsLabel).visibility = View.VISIBLE

        findViewById<TextView>(R.id.pushNotificationTip1).text = getString(R.string.push_notification_enable_tip1)
        findViewById<TextView>(R.id.pushNotificationTip1).typeface =
                ResourcesCompat.getFont(this, R.font.apercu_regular)
        findViewById<TextView>(R.id.pushNotificationTip2).text = getString(R.string.push_notification_enable_tip2)
        findViewById<TextView>(R.id.pushNotificationTip2).textSize = 26f

        // INVISIBLE hides the skip link while keeping its space until a later resume shows
        // Detailed.
        findViewById<TextView>(R.id.skipThisStep).visibility = View.INVISIBLE
    }
}

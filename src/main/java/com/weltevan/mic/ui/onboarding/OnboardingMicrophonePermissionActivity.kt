/*
 * Asks for RECORD_AUDIO as a post-subscription onboarding step, then posts COMPLETION or SKIP on
 * the event bus and finishes. The screen opens in Initial state. Tapping allow completes at once
 * if the permission is already held; otherwise it requests the permission.
 * onRequestPermissionsResult then completes on a grant or switches to Detailed, which reveals the
 * skip link and reworded tips. startActivity launches the screen from the current activity or the
 * application and registers the listener for these events.
 */
package com.weltevan.mic.ui.onboarding

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.weltevan.mic.R
import com.weltevan.mic.bl.onboarding.PostSubscriptionOnboardingHelper
import com.weltevan.mic.bl.permissions.PermissionTracking
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.FontUtils
import com.weltevan.toolbox.util.PermissionUtil

class OnboardingMicrophonePermissionActivity : OnboardingInitialDetailedActivity() {

    companion object {
        fun startActivity(any: Any) {
            (ToolApplication.app.currentActivity
                    ?: ToolApplication.app).apply {
                val intent = Intent(this, OnboardingMicrophonePermissionActivity::class.java)
                addNewTaskFlagIfNeeded(this, intent)
                startActivity(intent)
                finishActivityIfNeeded(this)
                BusProvider.getBus().register(any)
            }
        }
    }

    override fun getTrackingScreenID(): String {
        return "post_subscription_microphone"
    }

    override fun prefersStatusBarHidden(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_microphone_layout)

        // This must follow setContentView, because the setter's show methods look up views that
        // exist only once the layout is inflated.
        state = State.Initial

        findViewById<Button>(R.id.allowMicrophone).setOnClickListener {
            // When the permission is already held, tapping posts COMPLETION and closes. Otherwise
            // completion is handled in onRequestPermissionsResult.
            if (!PermissionUtil.checkHasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                PermissionUtil.requestAudioPermission(this)
            } else {
                PermissionTracking.MicrophonePermissonGranted.track()
                BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingMicrophonePermission.COMPLETION)
                finish()
            }
        }

        // The link becomes usable after Detailed makes it visible, and it posts SKIP instead of
        // COMPLETION.
        findViewById<TextView>(R.id.skipThisStep).setOnClickListener {
            PermissionTracking.MicrophonePermissonSkipped.track()
            BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingMicrophonePermission.SKIP)
            finish()
        }
    }

    override fun showDetailedControls() {
        // GONE drops the label and its space, whereas the skip link below only toggles between
        // INVISIBLE and VISIBLE.
        findViewById<TextView>(R.id.appPermissionsLabel).visibility = View.GONE

        val tip1 = SpannableString(getString(R.string.micropho_disable_tip1))
        // The tip text is passed to FontUtils.underline together with the literal phrase "Are you
        // sure" and the dark colour.
        findViewById<TextView>(R.id.microphoneTip1).text =
                FontUtils.underline(this, tip1, getString(R.string.micropho_disable_tip1), "Are you sure", R.color.dark)
        findViewById<TextView>(R.id.microphoneTip1).typeface =
                ResourcesCompat.getFont(this, R.font.apercu_medium)
        findViewById<TextView>(R.id.microphoneTip2).text = getString(R.string.micropho_disable_tip2)
        // Sizes are in sp: 19 here against 26 in Initial. Both show methods set the same
        // properties so that switching in either direction fully restores a layout.
        findViewById<TextView>(R.id.microphoneTip2).textSize = 19f

        findViewById<TextView>(R.id.skipThisStep).visibility = View.VISIBLE
    }

    override fun showInitialControls() {
        findViewById<TextView>(R.id.appPermissionsLabel).visibility = View.VISIBLE

        findViewById<TextView>(R.id.microphoneTip1).text = getString(R.string.micropho_enable_tip1)
        findViewById<TextView>(R.id.microphoneTip1).typeface =
                ResourcesCompat.getFont(this, R.font.apercu_regular)
        findViewById<TextView>(R.id.microphoneTip2).text = getString(R.string.micropho_enable_tip2)
        findViewById<TextView>(R.id.microphoneTip2).textSize = 26f

        // INVISIBLE keeps the link's space, so the layout does not shift when Detailed shows it.
        findViewById<TextView>(R.id.skipThisStep).visibility = View.INVISIBLE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 100) {
            // The isNotEmpty check covers a cancelled request, for which Android delivers empty
            // result arrays.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                PermissionUtil.onRequestAudioPermissionsResult(this, permissions[0])
            }
        }

        // The actual permission is rechecked whatever the request code, so any grant leads to
        // completion. For example, a first tap that gets denied lands in Detailed, and a later tap
        // that gets granted finishes the step.
        if (PermissionUtil.checkHasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionTracking.MicrophonePermissonGranted.track()

            BusProvider.getBus().post(PostSubscriptionOnboardingHelper.OnboardingMicrophonePermission.COMPLETION)
            finish()
        } else {
            // A refusal moves the screen to Detailed, where skipping becomes visible as the way
            // forward.
            state = State.Detailed
        }
    }

}

/*
 * Shows whether notifications and microphone access are currently allowed, as two buttons whose
 * background and label switch between an allowed and a denied look. Tapping a denied button opens
 * the system notification settings or asks for the audio permission. Leaving by the next button or
 * by back posts a completion event on the bus. The buttons are refreshed on each start, after each
 * permission result, and whenever a permission event arrives while the activity is registered on
 * the bus between onCreate and onDestroy.
 */
package com.weltevan.mic.ui.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.weltevan.mic.R
import com.weltevan.mic.bl.permissions.PermissionManager
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.PermissionUtil
import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.permissions_view.*

@Suppress("PropertyName")
class PermissionActivity : BaseActivity(), View.OnClickListener {

	companion object {
		fun startActivity(context: Context) {
			val notificationIntent = Intent(context, PermissionActivity::class.java)
			addNewTaskFlagIfNeeded(context, notificationIntent)
			context.startActivity(notificationIntent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.permissions_view)
		// Paired with the unregister in onDestroy, so receivePermissionChanged only fires while
		// this activity exists.
		BusProvider.bus.register(this)
	}

	override fun onDestroy() {
		BusProvider.bus.unregister(this)
		super.onDestroy()
	}

	override fun onStart() {
		super.onStart()
		// Runs on every onStart, so returning from the system settings screen shows whatever the
		// user changed there.
		updateButton()

		pushAccessButton.setOnClickListener(this)
		micAccessButton.setOnClickListener(this)
		nextButton.setOnClickListener(this)
	}

	private fun updateButton() {
		// Notifications are read live from the system instead of being cached, so the button
		// always matches the current setting.
		if(NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			pushAccessButton.setBackgroundResource(R.drawable.permission_access_button_bg)
			pushAccessButton.text = resources.getString(R.string.notification_allowed)
		}
		else {
			pushAccessButton.setBackgroundResource(R.drawable.permission_deny_button_bg)
			pushAccessButton.text = resources.getString(R.string.notification_denied)
		}
		if(PermissionUtil.checkHasPermission(this, Manifest.permission.RECORD_AUDIO)) {
			micAccessButton.setBackgroundResource(R.drawable.permission_access_button_bg)
			micAccessButton.text = resources.getString(R.string.microphone_allowed)
		}
		else {
			micAccessButton.setBackgroundResource(R.drawable.permission_deny_button_bg)
			micAccessButton.text = resources.getString(R.string.microphone_denied)
		}
	}

	override fun onClick(v: View) {
		when(v.id) {
			R.id.pushAccessButton -> {
				// Tapping while notifications are already enabled does nothing.
				if(!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
					// Open the app's notification settings so the user can enable them
					val intent = Intent()
					intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
					intent.putExtra("app_package", packageName)
					intent.putExtra("app_uid", applicationInfo.uid)
					intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
					startActivity(intent)
				}
			}
			// The outcome of this request arrives in onRequestPermissionsResult, which refreshes
			// the buttons.
			R.id.micAccessButton -> if(!PermissionUtil.checkHasPermission(this, Manifest.permission.RECORD_AUDIO))
				PermissionUtil.requestAudioPermission(this)
			R.id.nextButton -> {
				// The next button and back both post the same event, so anything waiting on this
				// screen is told it ended however the user leaves.
				BusProvider.bus.post(PermissionManager.CompletionEvent.COMPLETION)
				finish()
			}
		}
	}

	override fun onBackPressed() {
		BusProvider.bus.post(PermissionManager.CompletionEvent.COMPLETION)
		super.onBackPressed()
	}

	override fun prefersStatusBarHidden(): Boolean {
		return false
	}

	override fun getTrackingScreenID(): String = "mic_app_permissions"

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Only a denial in the first result of request code 100 goes to PermissionUtil; an empty
		// grantResults, as from a cancelled request, is skipped.
		if (requestCode == 100) {
			if (grantResults.isNotEmpty()) {
				if (grantResults[0] == PackageManager.PERMISSION_DENIED)
					PermissionUtil.onRequestAudioPermissionsResult(this, permissions[0])
			}
		}
		// The refresh runs for every request code, not only the audio request.
		updateButton()
	}

	// Any PermissionEvent triggers a full refresh; the event's content is not read.
	@Subscribe
	fun receivePermissionChanged(event: PermissionManager.PermissionEvent) {
		updateButton()
	}
}

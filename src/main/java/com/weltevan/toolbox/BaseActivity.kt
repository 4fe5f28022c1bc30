package com.weltevan.toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.weltevan.toolbox.hpsclient.tracking.TrackingService
import com.weltevan.toolbox.notification.NetworkIndicatorOffsetProvider

/**
 * Root of the app's screens: reports the screen to tracking each time it comes to the front,
 * hides the status bar for screens that prefer it, and gives the network indicator its offsets.
 */
open class BaseActivity : AppCompatActivity(), NetworkIndicatorOffsetProvider {

    companion object {
        /**
         * Android lets a context that is not an Activity start an activity only in a new task.
         */
        @JvmStatic
        fun addNewTaskFlagIfNeeded(context: Context, intent: Intent) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        /**
         * Finishes the screen that started the next one; the application context has none.
         */
        @JvmStatic
        fun finishActivityIfNeeded(context: Context) {
            if (context is Activity) {
                context.finish()
            }
        }
    }

    /**
     * The ID reported when the screen appears; null reports nothing.
     */
    open fun getTrackingScreenID(): String? = null

    open fun prefersStatusBarHidden(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (prefersStatusBarHidden()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onResume() {
        super.onResume()
        TrackingService.sharedInstance.trackScreenAppearance(getTrackingScreenID())
    }

    override fun networkIndicatorCustomOffsetRight(): Int = 0

    override fun networkIndicatorCustomOffsetTop(): Int = 0
}

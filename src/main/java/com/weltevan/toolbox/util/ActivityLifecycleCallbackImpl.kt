/*
 * A count of started activities turns start and stop callbacks into app-level events. FOREGROUND
 * is posted when the count rises from 0 to 1, and BACKGROUND when it falls back to 0, so moving
 * between screens posts nothing. The resume and destroy callbacks keep the application's
 * currentActivity pointing at the screen in front.
 */
package com.weltevan.toolbox.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.weltevan.toolbox.ToolApplication

/**
 * Keeps ToolApplication.currentActivity on the screen in front and posts AppStatusEvent on the
 * bus when the app goes to the background or comes back.
 */
class ActivityLifecycleCallbackImpl : Application.ActivityLifecycleCallbacks {

    enum class AppStatusEvent {
        FOREGROUND,
        BACKGROUND
    }

    private var startedActivities = 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) {
            BusProvider.bus.post(AppStatusEvent.FOREGROUND)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // A screen that is not a FragmentActivity sets currentActivity to null instead of leaving
        // the previous screen there.
        ToolApplication.app.currentActivity = activity as? FragmentActivity
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start, for example for a screen started before these callbacks were registered.
        if (startedActivities > 0) {
            startedActivities--
            if (startedActivities == 0) {
                BusProvider.bus.post(AppStatusEvent.BACKGROUND)
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed screen is still the current one, because the next
        // screen's resume normally arrives before the previous screen's destroy.
        if (ToolApplication.app.currentActivity === activity) {
            ToolApplication.app.currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

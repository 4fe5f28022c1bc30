/*
 * Gives an implementing view shared loading, failure and success feedback. It uses its own context
 * as the activity when it is a ViewGroup inside an Activity, and null otherwise.
 */
package com.weltevan.streaming.modules.common

import android.app.Activity
import android.view.ViewGroup
import com.weltevan.streaming.R
import com.weltevan.streaming.activities.MobileStreamingActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.ToastUtils

interface LoadingPresentable {

    val activity: Activity?
        get() {
            return if (this is ViewGroup && context is Activity)
                context as Activity
            else
                null
        }

    fun showLoading() {
        ToolApplication.app.startWait(activity)
    }

    fun hideLoading() {
        ToolApplication.app.endWait()
    }

    fun showFailure() {
        // The label text is resolved through the streaming activity's application context, while
        // the toast is attached to this view's activity.
        ToastUtils.showError(MobileStreamingActivity.activity?.getApplicationContext()!!.getString(R.string.failed),
            activity, R.drawable.profile_delete_icon)
    }

    fun showSuccess() {
        ToastUtils.showMessage(MobileStreamingActivity.activity?.getApplicationContext()!!.getString(R.string.done), activity,
            R.drawable.checkmark_icon)
    }
}

/*
 * Places a network indicator view on the content frame of the activity passed in and reports each
 * step to its delegate. Showing hides any indicator already held, then creates a new one whose
 * taps go to didTapOnIndicator. It sizes the view from network_indicator_size, places it at the
 * right edge with margins the activity supplies, adds it to android.R.id.content and shows it,
 * between willShowIndicator and didShowIndicator. Hiding hides the held view and forgets it,
 * between willHideIndicator and didHideIndicator; with nothing held it skips both calls. The
 * context must be a BaseActivity.
 */
package com.weltevan.toolbox.notification

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.R
import com.weltevan.toolbox.util.Logger
import com.weltevan.toolbox.widget.banner.NetworkIndicatorView

class NetworkIndicatorPresenter(
		val delegate: NetworkIndicatorPresenterDelegate) {

	private var networkIndicatorView: NetworkIndicatorView? = null

	fun showNetworkIndicatorView(style: NetworkIndicatorView.Style, context: Context?) {
		Logger.d(TAG, "Showing Network Indicator...")
		// A null context returns before any delegate call, so willShowIndicator is not made.
		if (context == null) return

		// Clean up current
		if (networkIndicatorView != null) {
			Logger.d(TAG, "Showing Network Indicator... Hiding previous")
			// Only hidden here; the field is then pointed at the new view.
			networkIndicatorView?.hide()
		}

		// Create new
		networkIndicatorView = NetworkIndicatorView(style, context).apply { setOnClickListener { delegate.didTapOnIndicator(this@NetworkIndicatorPresenter) } }

		// To Delegate
		delegate.willShowIndicator(this)

		// Throws ClassCastException when the context is not a BaseActivity, after
		// willShowIndicator has already been called.
		val activity = context as BaseActivity
		val window = activity.window
		val contentFrameLayout = window.decorView.findViewById(android.R.id.content) as FrameLayout

		// Layout Params
		val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
			width = activity.resources.getDimensionPixelOffset(R.dimen.network_indicator_size)
			height = activity.resources.getDimensionPixelOffset(R.dimen.network_indicator_size)
			// Right gravity makes rightMargin count from the frame's right edge.
			gravity = Gravity.RIGHT
			rightMargin = networkIndicatorOffsetRight(context)
			topMargin = networkIndicatorOffsetTop(context)
		}
		networkIndicatorView?.layoutParams = params

		contentFrameLayout.addView(networkIndicatorView)

		networkIndicatorView?.show()
		delegate.didShowIndicator(this)
		Logger.d(TAG, "Showing Network Indicator... Done")
	}

	fun hideNetworkIndicatorView() {
		Logger.d(TAG, "Hiding Network Indicator...")
		val indicator = networkIndicatorView
		if (indicator == null) {
			Logger.d(TAG, "Hiding Network Indicator... Skipped: it's not shown")
			return
		}
		delegate.willHideIndicator(this)
		indicator.hide()
		// Cleared so a second hide call takes the skip path without delegate calls.
		networkIndicatorView = null
		delegate.didHideIndicator(this)
		Logger.d(TAG, "Hiding Network Indicator... Done")
	}

	private fun networkIndicatorOffsetRight(context: Context): Int = (context as BaseActivity).networkIndicatorCustomOffsetRight()

	private fun networkIndicatorOffsetTop(context: Context): Int = (context as BaseActivity).networkIndicatorCustomOffsetTop()

	companion object {
		const val TAG = "NetworkIndicatorPresenter"
	}
}

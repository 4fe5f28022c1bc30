/*
 * Shows a full-screen success screen with a large bull image, slides the ready text up into place,
 * then posts a start-subscription event on the bus. onCreate posts startAnimationRunnable, and the
 * end of its slide schedules startSubscribeRunnable. With the fixed timings the event goes out
 * about 3 s after the first post: 900 ms delay, 600 ms slide, then a 1500 ms wait. onDestroy
 * cancels these steps only during a configuration change.
 */
package com.weltevan.hatool.ui.subscription

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator

import com.weltevan.hatool.R
import com.weltevan.hatool.bl.assessment.subscription.SubscriptionHelper
import com.weltevan.toolbox.BaseActivity
import com.weltevan.toolbox.ToolApplication
import com.weltevan.toolbox.util.BusProvider
import com.weltevan.toolbox.util.MemoryUtils
import kotlinx.android.synthetic.main.hat_success_bull.*

class SuccessBullActivity : BaseActivity() {

	// Kept so onDestroy can cancel the slide; it stays null until the first slide has been
	// started.
	private var translateTopAnimatorSet: AnimatorSet? = null

	// The event carries this activity together with the start handler.
	private val startSubscribeRunnable = Runnable {
		BusProvider.getBus().post(
				SubscriptionHelper.SubscribeEvent(SubscriptionHelper.SubscribeHandler.StartSubscribeHandler, this@SuccessBullActivity))
	}

	private val startAnimationRunnable = Runnable {
		startTranslateTopAnimation(readyView, 900, 600) {
			// Start the subscription flow shortly after the text has appeared
			readyView.postDelayed(startSubscribeRunnable, 1500)
		}
	}

	companion object {
		/**
		 * A null context falls back to the application context, so callers may pass null.
		 */
		fun startActivity(currentContext: Context?) {
			var context = currentContext

			if (context == null) {
				context = ToolApplication.app
			}

			val intent = Intent(context, SuccessBullActivity::class.java)
			addNewTaskFlagIfNeeded(context, intent)

			context.startActivity(intent)
			finishActivityIfNeeded(context)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.hat_success_bull)

		val bitmap = BitmapFactory.decodeResource(resources, R.drawable.success_bull_large)

		successBullLarge.setImageBitmap(bitmap)

		// Posting defers the slide until the view has been laid out, so readyView.height, used as
		// the start offset, is its measured value rather than zero.
		readyView.post(startAnimationRunnable)
	}

	private fun startTranslateTopAnimation(target: View, startDelay: Long, animationDuration: Long, onCompleted: () -> Unit) {
		// Slides from one view height below its end spot to the padding dimension. For example, a
		// 200 px tall view starts at 200 and moves to the padding value, overshooting a little
		// before it settles.
		val translateTopAnimator = ObjectAnimator.ofFloat(target,
				"translationY", readyView.height.toFloat(), resources.getDimension(R.dimen.ready_view_padding_top))

		val set = AnimatorSet()
		set.playTogether(translateTopAnimator)
		set.interpolator = OvershootInterpolator()
		set.duration = animationDuration
		set.startDelay = startDelay
		set.addListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator) {
				// Made visible and moved to the start offset here so it does not flash at its
				// resting position before the slide begins.
				readyView.visibility = View.VISIBLE
				readyView.translationY = readyView.height.toFloat()
			}

			override fun onAnimationEnd(animation: Animator) {
				onCompleted()
			}

			override fun onAnimationCancel(animation: Animator) {
			}

			override fun onAnimationRepeat(animation: Animator) {
			}

		})
		translateTopAnimatorSet = set
		set.start()
	}

	override fun onDestroy() {
		confetti.cancelAnimation()
		// Only a configuration change drops the pending subscription start: the recreated screen posts its own.
		if (isChangingConfigurations) {
			readyView.removeCallbacks(startAnimationRunnable)
			translateTopAnimatorSet?.cancel()
			readyView.removeCallbacks(startSubscribeRunnable)
		}
		super.onDestroy()
		// Releases the bitmap decoded in onCreate only after the base class has finished its own
		// teardown.
		MemoryUtils.recycleImageViewBitMap(successBullLarge)
	}

	override fun getTrackingScreenID(): String {
		return "hat_success_bull_animation"
	}

	override fun prefersStatusBarHidden(): Boolean {
		return true
	}
}

/*
 * Loading overlay that inflates a layout holding a Lottie animation and cancels that animation
 * when the view is detached from its window.
 */
package com.weltevan.mic.ui.call.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.weltevan.mic.R

class CallLoadingView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
  init {
    LayoutInflater.from(context).inflate(R.layout.call_loading_layout, this)
  }

  /**
   * The animation is cancelled before the base class runs its own detach.
   */
  override fun onDetachedFromWindow() {
    findViewById<LottieAnimationView>(R.id.callLoader).cancelAnimation()
    super.onDetachedFromWindow()
  }
}

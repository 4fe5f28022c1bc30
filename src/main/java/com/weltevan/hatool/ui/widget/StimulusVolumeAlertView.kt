/*
 * Shows one alert at a time in a panel whose text view and two buttons come from an inflated
 * layout. Each public show method returns early if the panel is already visible. Otherwise it
 * fills the text, sets zero, one or two buttons and their click actions, then calls showAlert to
 * play the entry animation. hideAlert plays the exit animation and removes the panel when it ends.
 * Two flags keep either animation from being started again while it runs.
 */
package com.weltevan.hatool.ui.widget

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.weltevan.hatool.R
import com.weltevan.toolbox.util.FontUtils
import kotlinx.android.synthetic.main.stimulus_volume_alert_view.view.*
import java.io.Serializable

class StimulusVolumeAlertView : LinearLayout, Serializable {

  /**
   * Each flag is true from its animation's start callback to its end callback, and it blocks a
   * second call of the same kind during that time.
   */
  private var hideAnimationRunning = false
  private var showAnimationRunning = false

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context,
      attrs,
      defStyleAttr) {
    // Inflating into this view makes alertTextView, alertButtonOne and alertButtonTwo children of
    // this panel, so the synthetic properties below resolve to them.
    LayoutInflater.from(context).inflate(R.layout.stimulus_volume_alert_view, this)
  }

  constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // The buttons start hidden, so a panel shown before any show method sets them up has text
    // only.
    alertButtonOne.visibility = View.GONE
    alertButtonTwo.visibility = View.GONE
  }

  /** The warning level alert has only text and no buttons. */
  fun enterWarningZoneAlertMessage() {
    // A new alert arriving while one is showing is dropped, not queued.
    if (visibility == View.VISIBLE) {
      // An alert is already visible.
      return
    }

    val tvString = context.getString(R.string.stimulus_volume_alert_text)
    val result = SpannableString(tvString)

    // Highlight the 'Slow down!' word.
    FontUtils.highlightStrings(result,
        tvString,
        arrayOf("Slow down!"),
        R.font.apercu_bold,
        android.R.color.white,
        context)

    alertTextView.text = result

    // These clear buttons that a previous button-based alert may have left visible.
    alertButtonOne.visibility = View.GONE
    alertButtonTwo.visibility = View.GONE

    showAlert()
  }

  private fun showAlert() {
    // Visibility only becomes VISIBLE in onAnimationStart, so the panel appears together with its
    // animation.
    if (visibility != View.VISIBLE && !showAnimationRunning) {
      val animation = AnimationUtils.loadAnimation(context, R.anim.translate_to_top)
      animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
          visibility = View.VISIBLE
          showAnimationRunning = true
        }

        override fun onAnimationEnd(p0: Animation?) {
          showAnimationRunning = false
        }

        override fun onAnimationRepeat(p0: Animation?) = Unit
      })

      // Any animation still attached, such as an unfinished hide, is cancelled before it is
      // replaced by the show animation.
      if (this.animation != null) {
        this.animation.cancel()
      }

      this.animation = animation
      this.animation.startNow()
      requestLayout()
    }
  }

  fun hideAlert() {
    // The panel stays visible for the whole exit animation and becomes GONE only in
    // onAnimationEnd.
    if (visibility != View.GONE && !hideAnimationRunning) {
      val animation = AnimationUtils.loadAnimation(context, R.anim.translate_to_bottom)
      animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
          visibility = View.GONE
          hideAnimationRunning = false
        }

        override fun onAnimationStart(animation: Animation?) {
          hideAnimationRunning = true
        }

        override fun onAnimationRepeat(animation: Animation?) = Unit
      })

      if (this.animation != null) {
        this.animation.cancel()
      }

      this.animation = animation
      this.animation.startNow()
      requestLayout()
    }
  }

  fun showTooLowLevelAlert(minimumLevel: Int) {
    if (visibility == View.VISIBLE) {
      // An alert is already visible.
      return
    }

    alertButtonOne.visibility = View.VISIBLE
    alertButtonTwo.visibility = View.GONE

    // With a single OK button, the alert only dismisses itself, and minimumLevel is formatted into
    // the message.
    alertButtonOne.text = context.getString(R.string.ok)
    alertTextView.text =
        context.getString(R.string.too_low_minimum_volume_alert_text, minimumLevel)

    // Setting a listener replaces the one from any earlier alert, so the button only runs the
    // current alert's action.
    alertButtonOne.setOnClickListener { hideAlert() }

    showAlert()
  }

  fun showLowLevelAlert(minVolume: Int, yesHandler: () -> Unit, noHandler: () -> Unit) {
    if (visibility == View.VISIBLE) {
      // An alert is already visible.
      return
    }

    alertButtonOne.visibility = View.VISIBLE
    alertButtonTwo.visibility = View.VISIBLE

    alertButtonOne.text = context.getString(R.string.yes)
    alertButtonTwo.text = context.getString(R.string.no)
    alertTextView.text = context.getString(R.string.low_minimum_volume_alert_text, minVolume)

    // These listeners only call the handlers and do not hide the panel, so the caller must call
    // hideAlert when a handler should close it.
    alertButtonOne.setOnClickListener { yesHandler.invoke() }
    alertButtonTwo.setOnClickListener { noHandler.invoke() }

    showAlert()
  }

  fun showMinThreshDifferentVolumeAlert(oldVolume: Int,
      newVolume: Int,
      yesHandler: () -> Unit,
      noHandler: () -> Unit) {
    if (visibility == View.VISIBLE) {
      // An alert is already visible.
      return
    }

    alertButtonOne.visibility = View.VISIBLE
    alertButtonTwo.visibility = View.VISIBLE

    alertButtonOne.text = context.getString(R.string.yes)
    alertButtonTwo.text = context.getString(R.string.no)
    alertTextView.text =
        context.getString(R.string.minthresh_alert_text, newVolume, oldVolume, newVolume)

    alertButtonOne.setOnClickListener { yesHandler.invoke() }
    alertButtonTwo.setOnClickListener { noHandler.invoke() }

    showAlert()
  }

  fun showTheVeryFirstToneAlert(yesHandler: () -> Unit, noHandler: () -> Unit) {
    if (visibility == View.VISIBLE) {
      // An alert is already visible.
      return
    }

    alertButtonOne.visibility = View.VISIBLE
    alertButtonTwo.visibility = View.VISIBLE

    alertButtonOne.text = context.getString(R.string.yes)
    alertButtonTwo.text = context.getString(R.string.no)
    alertTextView.text = context.getString(R.string.first_tone_alert_text)

    alertButtonOne.setOnClickListener { yesHandler.invoke() }
    alertButtonTwo.setOnClickListener { noHandler.invoke() }

    showAlert()
  }

  /**
   * Returning true consumes every touch that reaches the panel, so taps do not pass through to
   * views behind it.
   */
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return true
  }

}
